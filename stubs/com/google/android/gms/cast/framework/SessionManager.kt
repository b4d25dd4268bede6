// Stand-in for play-services-cast-framework's SessionManager: holds the current cast session, which
// only a test's CastContext.connectTestSession creates (no cast device can be found here).
package com.google.android.gms.cast.framework

/**
 * Only the current session here, without the library's session listeners or endCurrentSession.
 */
class SessionManager internal constructor() {
    var currentCastSession: CastSession? = null
        internal set
}
