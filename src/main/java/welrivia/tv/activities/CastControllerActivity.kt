/*
 * Reads an item saved as JSON in preferences when the activity is created, builds a Cast media
 * load request from it, and sends that request to the current Cast session's remote media client.
 * The license scheme, license URL and headers go in the request's custom data, while the title and
 * logo become movie metadata. A missing item only turns into empty values, so a request with an
 * empty URL is still built; the load is skipped only when there is no cast context, session or
 * client.
 */
package welrivia.tv.activities

import android.net.Uri
import android.os.Bundle
import android.util.Log

import welrivia.tv.MainApplication
import welrivia.tv.database.entities.ItemEntity
import app.config.Prefs

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity
import com.google.android.gms.common.images.WebImage
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class CastControllerActivity : ExpandedControllerActivity() {
    val logTag = "CastSenderActivity"
    var item : ItemEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val itemJson: String? = Prefs.preferences.getString("item", null)
        item = if (itemJson != null) {
            Gson().fromJson(itemJson, ItemEntity::class.java)
        } else {
            null
        }
        // A missing item or field falls back to an empty list or empty string, so nothing below
        // sees null.
        val headers = item?.headers ?: listOf()
        val urlPlaying: String = item?.url ?: ""
        val licenseScheme: String = item?.license?.scheme ?: ""
        val licenseUrl: String = item?.license?.url ?: ""
        val logo: String = item?.logo ?: ""
        val title: String = item?.title ?: ""

        // Try to add the license and header saved from prefs to the cast Json
        var jsonCastOptions = JSONObject()
        try {
            jsonCastOptions.put("licenseScheme", licenseScheme)
            jsonCastOptions.put("licenseUrl", licenseUrl)
            // Gson serializes the headers and JSONArray parses them back, so the receiver gets a
            // real JSON array; if a JSONException is thrown, only the fields put before it stay in
            // the object.
            jsonCastOptions.put("headers", JSONArray(Gson().toJson(headers)))
        } catch (e: JSONException) {
            Log.d(logTag, "Failed to add license to Json object.")
        }

        val movieMetadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        movieMetadata.putString(MediaMetadata.KEY_TITLE, title)
        movieMetadata.addImage(WebImage(Uri.parse(logo)))

        // The content type follows the item's content type, else its URL, as the player's getMediaType does.
        val contentType = item?.contentType
        // The leading dot makes the stored type read as a file extension, so "m3u8" becomes
        // ".m3u8" and maps to HLS.
        val mediaType = if (contentType.isNullOrEmpty()) Util.inferContentType(Uri.parse(urlPlaying))
            else Util.inferContentType(".$contentType")
        // Every type other than HLS or DASH, including an unknown one, is sent as MP4.
        val castContentType = when (mediaType) {
            C.CONTENT_TYPE_HLS -> "application/x-mpegURL"
            C.CONTENT_TYPE_DASH -> "application/dash+xml"
            else -> "application/mp4"
        }

        // The stream is always marked live and declares a single subtitle text track with id 0.
        val mediaInfo = MediaInfo.Builder(urlPlaying)
            .setStreamType(MediaInfo.STREAM_TYPE_LIVE)
            .setContentType(castContentType)
            .setCustomData(jsonCastOptions)
            .setMetadata(movieMetadata)
            .setMediaTracks(listOf(MediaTrack.Builder(0L, MediaTrack.TYPE_TEXT).setSubtype(MediaTrack.SUBTYPE_SUBTITLES).build()))
            .build()

        val loadRequestData = MediaLoadRequestData.Builder()
            .setMediaInfo(mediaInfo)
            .setAutoplay(true)
            .build()

        // Each safe call stops at the first null, so with no active session nothing is loaded and
        // no error is raised.
        val remoteMediaClient = MainApplication.castContext?.sessionManager?.currentCastSession?.remoteMediaClient
        remoteMediaClient?.load(loadRequestData)
    }
}
