// Stand-in for play-services-cast-framework's CastSession: a session with a cast device. Here one
// exists only once a test's CastContext.connectTestSession has connected it; nothing ends it.
package com.google.android.gms.cast.framework

import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastSession internal constructor(val castDevice: CastDevice?) {
    /**
     * Fixed at true in this stub; the library's session reports its live connection state.
     */
    val isConnected: Boolean = true

    val remoteMediaClient = RemoteMediaClient()
}
