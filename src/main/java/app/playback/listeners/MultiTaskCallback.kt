/*
 * Supplies a DRM session manager based on the license attached to the player activity's current
 * item. The license scheme picks one of two paths. ClearKey fetches its keys up front and serves
 * them locally. Widevine requests keys over HTTP through the given data source factory, and any
 * unrecognised scheme is handled the same way. A new manager is built on every get call.
 */
package app.playback.listeners

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License

import java.util.UUID

import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.runBlocking

class MultiTaskCallback(private val type: Int, private val first: Any?, private val second: Any?) :
    DrmSessionManagerProvider {

    /**
     * The first argument must be a VideoPlayerActivity and the second a
     * DefaultHttpDataSource.Factory. The item must also carry a license, otherwise the casts or
     * the !! throw.
     */
    override fun get(mediaItem: MediaItem): DrmSessionManager {
        val activity = first as VideoPlayerActivity
        val httpDataSourceFactory = second as DefaultHttpDataSource.Factory
        val item: ItemEntity = activity.item
        val license: License = item.license!!
        val (scheme, licenseUrl) = license
        val uuid: UUID
        val callback: MediaDrmCallback
        // Prefix matching ignores case, so ClearKey and CLEARKEY both qualify.
        if (scheme.startsWith("clearKey", true)) {
            uuid = C.CLEARKEY_UUID
            // runBlocking holds the calling thread until the fetch returns, so the keys exist
            // before the local callback is built.
            val keys = runBlocking(EmptyCoroutineContext) { ClearKeyFetcher(licenseUrl).fetch() }
            callback = LocalMediaDrmCallback(keys)
        } else if (scheme.startsWith("wideVine", true)) {
            uuid = C.WIDEVINE_UUID
            callback = HttpMediaDrmCallback(licenseUrl, false, httpDataSourceFactory)
        } else {
            uuid = C.WIDEVINE_UUID
            callback = HttpMediaDrmCallback(licenseUrl, false, httpDataSourceFactory)
        }
        // Multi-session is enabled, and clear samples may play before any keys are loaded.
        return DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(uuid, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .setMultiSession(true)
            .setPlayClearSamplesWithoutKeys(true)
            .build(callback)
    }
}
