// Stand-in for play-services-cast-framework's RemoteMediaClient: the media channel of a cast session.
// There is no receiver to play anything, so load() keeps each request in loadRequests (oldest first),
// where a test can read what the app sent; the real load's PendingResult is not needed by the app.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaLoadRequestData

class RemoteMediaClient internal constructor() {
    private val requests = mutableListOf<MediaLoadRequestData>()

    val loadRequests: List<MediaLoadRequestData>
        get() = requests.toList()

    fun load(loadRequestData: MediaLoadRequestData) {
        requests.add(loadRequestData)
    }
}
