/*
 * Plays items in VideoPlayerActivity under Robolectric against a LocalServer. It checks what
 * reaches the server and which sources, DRM callbacks and track parameters ExoPlayer was built
 * with. The top-level helpers are shared with CastTest. playItemIntent turns an item into the
 * intent the app's play helper starts, startPlayer builds a player and records it, and
 * closePlayers takes each recorded player back down its lifecycle. runUntil advances the fake main
 * clock until a condition holds, and field reads private state of library objects by reflection.
 * The player registry is global, so each test closes its players, and its own server, in @After.
 */
package welrivia.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.AudioManager
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import adapters.TrackSelectorPagerAdapter
import app.config.Prefs
import app.playback.listeners.MultiTaskCallback
import app.playback.playItem
import app.tracks.TrackListFragment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.LocalMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.gms.cast.CastDevice
import com.google.android.material.tabs.TabLayout
import androidx.lifecycle.Lifecycle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License
import java.io.Serializable
import java.util.concurrent.TimeUnit

/**
 * Two headers in a fixed order; CastTest reads the second one by index.
 */
val testHeaders = listOf(Header("User-Agent", "WelriviaTest/1.0"), Header("X-Token", "abc"))

/** Hands [item] to the app's play helper from a screen, as the app's callers do; returns the intent it started. */
fun playItemIntent(item: ItemEntity): Intent {
    // A bare host activity gives the play helper a screen to start from; the intent it then starts
    // is what the helper built.
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    playItem(item, host)
    // The result is null if the helper started nothing, and a caller that reads it then fails.
    return shadowOf(host).nextStartedActivity
}

/**
 * Players started by the running test. Each test closes them before it ends: a player left running is
 * recreated when a later test changes the night mode, and its release would wait on a dead thread.
 */
private val startedPlayers = mutableListOf<ActivityController<VideoPlayerActivity>>()

fun startPlayer(intent: Intent): ActivityController<VideoPlayerActivity> =
    Robolectric.buildActivity(VideoPlayerActivity::class.java, intent).setup().also { startedPlayers += it }

fun closePlayers() {
    for (player in startedPlayers) {
        // The state is read once. A resumed player is paused, stopped and destroyed; a started one
        // is only stopped and destroyed; a destroyed one is left alone.
        val state = player.get().lifecycle.currentState
        if (state.isAtLeast(Lifecycle.State.RESUMED)) player.pause()
        if (state.isAtLeast(Lifecycle.State.STARTED)) player.stop()
        if (state.isAtLeast(Lifecycle.State.CREATED)) player.destroy()
    }
    // Cleared so the next test starts with an empty registry.
    startedPlayers.clear()
}

/** Lets the fake clock run (ExoPlayer only advances with it) until [done] holds. */
fun runUntil(what: String, done: () -> Boolean) {
    // The deadline uses the wall clock, 15 s, because the fake clock only moves when the loop
    // advances it.
    val deadline = System.currentTimeMillis() + 15_000
    while (!done()) {
        // Fails with the caller's description once the deadline has passed.
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS)
        // The 2 ms real sleep per step gives work on other threads, such as loading from the
        // server, real time to run.
        Thread.sleep(2)
    }
}

/** Reads a private field up the class chain (library objects the app's own calls built). */
fun Any.field(name: String): Any? {
    var type: Class<*>? = javaClass
    while (type != null) {
        // The first match wins, so a field in a subclass hides one of the same name higher up.
        type.declaredFields.firstOrNull { it.name == name }?.let { it.isAccessible = true; return it.get(this) }
        type = type.superclass
    }
    // error() throws IllegalStateException, naming the field and the class the search started
    // from.
    error("no field $name in $javaClass")
}

/** A cast device as the cast dialog would hand it over (its constructor is internal to Play services). */
fun castDevice(name: String): CastDevice = CastDevice::class.java.declaredConstructors.single().run {
    isAccessible = true
    // The arguments must match that constructor's parameters in number and order. The third is the
    // device name, which the error panel later shows.
    newInstance("id", "127.0.0.1", name, "model", "1", 8009, emptyList<Any>(), 0, 0, null, null, 0, null, null, null, false, null)
} as CastDevice

/**
 * Header names are compared ignoring case, as HTTP treats them.
 */
fun LocalServer.Request.header(key: String) = headers.entries.firstOrNull { it.key.equals(key, true) }?.value

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own server and
     * port.
     */
    private val server = LocalServer()

    @After
    fun close() {
        closePlayers()
        server.close()
    }

    /** ADTS AAC frames (silence): a stream the extractors recognise; no decoder is needed to prepare it. */
    private fun adts(frames: Int = 20): ByteArray {
        // Each frame is a 7-byte header followed by 100 zero bytes, 107 bytes in all.
        val length = 7 + 100
        // The shifts spread the frame length over the header: 107 shr 11 = 0, 107 shr 3 = 13, and
        // ((107 and 7) shl 5) or 0x1F = 96 or 31 = 127.
        val header = byteArrayOf(0xFF.toByte(), 0xF1.toByte(), 0x50, (0x80 or (length shr 11)).toByte(),
            (length shr 3).toByte(), ((length and 7 shl 5) or 0x1F).toByte(), 0xFC.toByte())
        // The header is copied to the start of each 107-byte slot and the rest stays zero, so 20
        // frames make 2140 bytes.
        return ByteArray(frames * length).also { out -> repeat(frames) { header.copyInto(out, it * length) } }
    }

    /**
     * One segment and an end tag make a finished playlist, so playback can reach STATE_ENDED.
     */
    private fun mediaPlaylist(segment: String) =
        "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXTINF:1.0,\n$segment\n#EXT-X-ENDLIST\n"

    /** The content source the player was given (inside the in-stream ads source). */
    private fun VideoPlayerActivity.contentSource(): Any {
        // Follows the player's private fields down to the holder of the first media source in its
        // list.
        val holders = exoPlayer.field("internalPlayer")!!.field("mediaSourceList")!!.field("mediaSourceHolders") as List<*>
        // Unwraps two layers to the content source inside the ads source, so the assertions see
        // the progressive, HLS or DASH source itself.
        return holders[0]!!.field("mediaSource")!!.field("mediaSource")!!.field("contentMediaSource")!!
    }

    /**
     * The callback of the content source's DRM session manager, so a test can run key requests on
     * it directly.
     */
    private fun VideoPlayerActivity.drmCallback() = contentSource().field("drmSessionManager")!!.field("callback") as MediaDrmCallback

    private fun VideoPlayerActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun assertHeadersOn(path: String) {
        val requests = server.requestsFor(path)
        // Fails if the path was never requested, so the header checks below cannot pass on an
        // empty list.
        assertTrue("no request for $path", requests.isNotEmpty())
        requests.forEach {
            // The path is the assertion message, so a failure names the request that lacked the
            // header.
            assertEquals(path, "WelriviaTest/1.0", it.header("User-Agent"))
            assertEquals(path, "abc", it.header("X-Token"))
        }
    }

    @Test
    fun playsAProgressiveItemOrABareUrlThroughTheInStreamAdsSource() {
        server.serve("/media/Clip.AAC", adts(), "audio/aac")
        // requestsFor drops the query, so the request for "?t=1" counts under "/media/Clip.AAC".
        val controller = startPlayer(playItemIntent(ItemEntity(title = "Clip", url = server.url("/media/Clip.AAC?t=1"), headers = testHeaders)))
        val player = controller.get()
        // Without an ad playback state from the in-stream loader, the ads source would keep the player buffering.
        runUntil("ready") { player.exoPlayer.playbackState >= Player.STATE_READY }
        assertHeadersOn("/media/Clip.AAC")
        assertTrue(player.contentSource() is ProgressiveMediaSource)
        assertEquals("audio/aac", player.exoPlayer.currentMediaItem!!.localConfiguration!!.mimeType)
        assertEquals("Clip", player.text(R.id.textViewTitle))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.containerRewFF).visibility)
        // Pausing and stopping releases the player and detaches it from the view.
        controller.pause().stop()
        assertNull(player.playerView.player)
        assertEquals(true, player.exoPlayer.field("playerReleased"))
        // Back in the foreground it plays again with a new player.
        val requests = server.requestsFor("/media/Clip.AAC").size
        controller.start().resume()
        runUntil("ready again") { player.exoPlayer.playbackState >= Player.STATE_READY }
        assertTrue(server.requestsFor("/media/Clip.AAC").size > requests)

        // The item as a Serializable extra.
        val serial = ItemEntity(title = "Serial", url = server.url("/media/Clip.AAC"))
        // The cast selects the putExtra overload for Serializable values.
        val fromSerializable = startPlayer(Intent(app, VideoPlayerActivity::class.java).putExtra("item", serial as Serializable)).get()
        assertEquals("Serial", fromSerializable.text(R.id.textViewTitle))

        // Intent data as a bare URL: no headers, no title, the mime type defaults to MP4.
        server.serve("/live/stream", adts(), "application/octet-stream")
        val bare = startPlayer(Intent(app, VideoPlayerActivity::class.java).setData(Uri.parse(server.url("/live/stream")))).get()
        runUntil("bare URL ready") { bare.exoPlayer.playbackState >= Player.STATE_READY }
        assertTrue(server.requestsFor("/live/stream").isNotEmpty())
        assertEquals("application/mp4", bare.exoPlayer.currentMediaItem!!.localConfiguration!!.mimeType)
        assertEquals("", bare.text(R.id.textViewTitle))
    }

    @Test
    fun playsAnHlsItemAndPicksDashByContentType() {
        server.serve("/hls/index.m3u8", mediaPlaylist("seg0.aac"), "application/vnd.apple.mpegurl")
        server.serve("/hls/seg0.aac", adts(), "audio/aac")
        val player = startPlayer(playItemIntent(ItemEntity(title = "Live", url = server.url("/hls/index.m3u8"), headers = testHeaders))).get()
        // Waits for the end rather than for ready: the one-segment playlist can only end once its
        // segment has been fetched.
        runUntil("HLS segment played") { player.exoPlayer.playbackState == Player.STATE_ENDED }
        assertTrue(player.contentSource() is HlsMediaSource)
        assertHeadersOn("/hls/index.m3u8")
        // Segment requests must carry the item's headers too, not only the playlist request.
        assertHeadersOn("/hls/seg0.aac")
        assertEquals("Live", player.text(R.id.textViewTitle))
        // HLS and DASH hide the seek controls.
        assertEquals(View.GONE, player.findViewById<View>(R.id.containerRewFF).visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.containerProgress).visibility)

        // The item's content type wins over the URL.
        val dash = startPlayer(playItemIntent(ItemEntity(url = server.url("/dash/manifest.m3u8"), contentType = "mpd", headers = testHeaders))).get()
        runUntil("manifest request") { server.requestsFor("/dash/manifest.m3u8").isNotEmpty() }
        assertTrue(dash.contentSource() is DashMediaSource)
        assertHeadersOn("/dash/manifest.m3u8")
    }

    @Test
    fun licencesPickClearKeyOrWidevineAndNoLicenceGetsNoDrm() {
        // Served as-is; the ClearKey assertion compares the callback's answer with these exact
        // bytes.
        val keySet = """{"keys":[{"kty":"oct","k":"AAECAwQFBgcICQoLDA0ODw","kid":"EBESExQVFhcYGRobHB0eHw"}],"type":"temporary"}"""
        server.serve("/keys", keySet, "application/json")
        server.serve("/license", "LICENCE", "application/octet-stream")
        server.serve("/media/a.aac", adts(), "audio/aac")
        val keyRequest = ExoMediaDrm.KeyRequest("challenge".toByteArray(), "")

        val clearKey = startPlayer(playItemIntent(ItemEntity(url = server.url("/media/a.aac"), headers = testHeaders,
            license = License("clearKey", server.url("/keys"))))).get()
        // Exactly one GET for the key set has already happened when setup returns, before the
        // player is ready.
        assertEquals("GET", server.requestsFor("/keys").single().method)
        runUntil("clear key item ready") { clearKey.exoPlayer.playbackState >= Player.STATE_READY }
        // Key requests are answered locally with the fetched key set.
        val local = clearKey.drmCallback() as LocalMediaDrmCallback
        assertEquals(keySet, String(local.executeKeyRequest(C.CLEARKEY_UUID, keyRequest)))

        val wideVine = startPlayer(playItemIntent(ItemEntity(url = server.url("/media/a.aac"), headers = testHeaders,
            license = License("wideVine", server.url("/license"))))).get()
        runUntil("widevine item ready") { wideVine.exoPlayer.playbackState >= Player.STATE_READY }
        val remote = wideVine.drmCallback() as HttpMediaDrmCallback
        // For Widevine the request goes to the licence URL and the server's body comes back as the
        // response.
        assertEquals("LICENCE", String(remote.executeKeyRequest(C.WIDEVINE_UUID, keyRequest)))
        // Exactly one POST, and it carries the item's headers like every other request.
        assertEquals("POST", server.requestsFor("/license").single().method)
        assertHeadersOn("/license")

        val clear = startPlayer(playItemIntent(ItemEntity(url = server.url("/media/a.aac")))).get()
        // With no licence the content source holds the DRM_UNSUPPORTED manager itself, compared by
        // identity.
        assertSame(DrmSessionManager.DRM_UNSUPPORTED, clear.contentSource().field("drmSessionManager"))
    }

    @Test
    fun errorPanelShowsTheErrorOrTheCastDevice() {
        // 1200 bytes of text served as MP4, which fails as a source error while the player
        // prepares.
        server.serve("/media/broken.mp4", "not a video ".repeat(100), "video/mp4")
        val controller = startPlayer(playItemIntent(ItemEntity(url = server.url("/media/broken.mp4"))))
        val player = controller.get()
        runUntil("error panel") { player.containerPlayerError.visibility == View.VISIBLE }
        assertEquals("Source error", player.text(R.id.textViewError))
        controller.pause().stop().destroy()

        // A missing file fails only after retries on the fake clock, so the session is connected first.
        val casting = startPlayer(playItemIntent(ItemEntity(url = server.url("/media/gone.mp4")))).get()
        // Connected before the load fails, so the panel shows the device instead of the error.
        MainApplication.castContext!!.connectTestSession(castDevice("Living Room TV"))
        runUntil("cast error panel") { casting.containerPlayerError.visibility == View.VISIBLE }
        assertEquals("Playing on Living Room TV", casting.text(R.id.textViewError))
        // The local player stays idle while the device plays.
        assertEquals(Player.STATE_IDLE, casting.exoPlayer.playbackState)
    }

    @Test
    fun dragsStepBrightnessAndVolumeFocusLossPausesBackCloses() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A maximum of 25 is the scale the volume steps are checked against; 20 is the starting
        // level.
        shadowOf(audio).setStreamMaxVolume(25)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 20, 0)
        // 102 in the system's 0 to 255 brightness range is 0.4, which the player shows as 4 of 10.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 102)
        val player = startPlayer(playItemIntent(ItemEntity(url = server.url("/media/none.aac")))).get()
        // The default display's size places drags in the left or right half and near the edges.
        val metrics = Resources.getSystem().displayMetrics
        val (w, h) = metrics.widthPixels to metrics.heightPixels
        val start = SystemClock.uptimeMillis()
        // Sends a down, 12 moves of dy pixels each and, when lift is true, an up. All events share
        // the same down time.
        fun drag(x: Int, y: Int, dy: Int, lift: Boolean = true) {
            fun send(action: Int, y: Int) = player.playerView.dispatchTouchEvent(
                MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x.toFloat(), y.toFloat(), 0))
            send(MotionEvent.ACTION_DOWN, y)
            for (i in 1..12) send(MotionEvent.ACTION_MOVE, y + i * dy)
            if (lift) send(MotionEvent.ACTION_UP, y + 12 * dy)
        }
        // Left half, two steps up from the system brightness (4 of 10).
        drag(w / 2 - 30, h / 2 + 60, -10, lift = false)
        assertEquals(View.VISIBLE, player.buttonBrightness.visibility)
        assertEquals("6", player.buttonBrightness.text.toString())
        assertEquals(0.6f, player.window.attributes.screenBrightness, 0.001f)
        // Right half, two steps down from the music volume, in the device's range (0 to 25 here).
        drag(w / 2 + 30, h / 2 - 60, 10, lift = false)
        assertEquals("18", player.buttonVolume.text.toString())
        assertEquals(18, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // A lone up ends the open gesture and hides the level buttons.
        player.playerView.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals(View.GONE, player.buttonVolume.visibility)
        // Near the edges nothing changes.
        drag(40, h / 2 + 60, -10)
        drag(w / 2 + 30, 40, 10)
        assertEquals(0.6f, player.window.attributes.screenBrightness, 0.001f)
        assertEquals(18, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        assertTrue(player.exoPlayer.playWhenReady)
        // A transient loss clears playWhenReady; the player itself is kept.
        shadowOf(audio).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(player.exoPlayer.playWhenReady)

        player.findViewById<View>(R.id.imageButtonBack).performClick()
        // The back button finishes the activity.
        assertTrue(player.isFinishing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring: each label fits on one line of the dialog
    fun trackDialogAppliesResolutionLanguagesAndAutomatico() {
        // Empties the stored choice of each of the three pages, so the dialog does not start from
        // an earlier choice.
        listOf("VideoFragment", "AudioFragment", "SubtitleFragment").forEach { Prefs.putString(it, "") }
        // Both variants declare the same codecs and the same audio and subtitle groups, so every
        // rendition belongs to both.
        val codecs = "CODECS=\"avc1.640028,mp4a.40.2\",AUDIO=\"aud\",SUBTITLES=\"sub\""
        server.serve("/hls/master.m3u8", """
            #EXTM3U
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="Spanish",LANGUAGE="es",URI="a_es.m3u8"
            #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aud",NAME="English",LANGUAGE="en",URI="a_en.m3u8"
            #EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="sub",NAME="Spanish",LANGUAGE="es",URI="s_es.m3u8"
            #EXT-X-STREAM-INF:BANDWIDTH=3000000,RESOLUTION=1920x1080,$codecs
            v1080.m3u8
            #EXT-X-STREAM-INF:BANDWIDTH=1000000,RESOLUTION=1280x720,$codecs
            v720.m3u8
            """.trimIndent(), "application/vnd.apple.mpegurl")
        // The segment seg0.aac is not served in this test; the player is only waited on until its
        // tracks are mapped.
        listOf("v1080", "v720", "a_es", "a_en").forEach { server.serve("/hls/$it.m3u8", mediaPlaylist("seg0.aac")) }
        server.serve("/hls/s_es.m3u8", mediaPlaylist("sub.vtt"))
        val controller = startPlayer(playItemIntent(ItemEntity(url = server.url("/hls/master.m3u8"))))
        val player = controller.get()
        // The dialog's rows are built from this mapped track info, so it must exist before the
        // dialog opens.
        runUntil("mapped tracks") { player.trackSelector.currentMappedTrackInfo != null }

        /** Opens the dialog with the settings button and picks one row on each page. */
        fun choose(video: String, audio: String, subtitle: String): List<List<String>> {
            // Opens the dialog, then idles so it is shown.
            player.findViewById<View>(R.id.imageButtonSettings).performClick()
            ShadowLooper.idleMainLooper()
            val dialog = player.dialog
            assertTrue(dialog.isShowing)
            // Focusable once shown, so D-pad keys reach its pages and OK.
            assertEquals(0, dialog.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            val tabs = dialog.findViewById<TabLayout>(R.id.tabLayout)
            assertEquals(listOf("Video", "Audio", "Subtitles"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
            val pager = dialog.findViewById<ViewPager2>(R.id.viewPager)
            // For each page: select it, idle so its list is bound, read the labels, require one
            // line each, then click the wanted row. A label that is missing gives index -1,
            // getChildAt returns null and the test fails.
            val shown = listOf(video, audio, subtitle).mapIndexed { page, label ->
                pager.currentItem = page
                ShadowLooper.idleMainLooper()
                // The RecyclerView is reached through the adapter's fragments; only rows laid out
                // as children are read.
                val list = ((pager.adapter as TrackSelectorPagerAdapter).fragments[page] as TrackListFragment).newRecyclerView
                val rows = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
                rows.indices.forEach { assertEquals(rows[it], 1, (list.getChildAt(it) as TextView).lineCount) }
                list.getChildAt(rows.indexOf(label)).performClick()
                rows
            }
            // OK applies the choices and closes the dialog.
            dialog.findViewById<View>(R.id.btnOk).performClick()
            ShadowLooper.idleMainLooper()
            assertFalse(dialog.isShowing)
            return shown
        }

        // The audio and subtitle rows show Español and Inglés rather than the playlist's NAME
        // values, each page after an Automatico row.
        val rows = choose("1920x1080", "Inglés", "Español")
        assertEquals(listOf(listOf("Automatico", "1920x1080", "1280x720"), listOf("Automatico", "Español", "Inglés"),
            listOf("Automatico", "Español")), rows)
        var parameters = player.trackSelector.parameters
        // Choosing 1920x1080 makes it the minimum video size; en and es become the preferred
        // languages.
        assertEquals(1920 to 1080, parameters.minVideoWidth to parameters.minVideoHeight)
        assertEquals(listOf("en"), parameters.preferredAudioLanguages)
        assertEquals(listOf("es"), parameters.preferredTextLanguages)

        // Back closes the dialog; the settings button opens it again.
        player.findViewById<View>(R.id.imageButtonSettings).performClick()
        // cancel() is what Back does to a dialog.
        player.dialog.cancel()
        ShadowLooper.idleMainLooper()
        // Automatico on every page clears the choices: no minimum size and no preferred languages.
        choose("Automatico", "Automatico", "Automatico")
        parameters = player.trackSelector.parameters
        assertEquals(0 to 0, parameters.minVideoWidth to parameters.minVideoHeight)
        assertEquals(emptyList<String>(), parameters.preferredAudioLanguages)
        assertEquals(emptyList<String>(), parameters.preferredTextLanguages)

        // The screen is rebuilt (a night-mode change) while the dialog is open: its pages are restored.
        player.findViewById<View>(R.id.imageButtonSettings).performClick()
        ShadowLooper.idleMainLooper()
        // recreate() rebuilds the activity as a configuration change does; the open dialog's pages
        // must come back in the new fragment manager.
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.fragments.any { it is TrackListFragment })
    }

    @Test
    fun mediaTypeAndLicenceSchemeRules() {
        server.serve("/media/b.aac", adts(), "audio/aac")
        val player = startPlayer(playItemIntent(ItemEntity(url = server.url("/media/b.aac")))).get()
        // Content type first (as a file extension), else the URL.
        val types = mapOf(
            (null to "http://h/a.m3u8") to C.CONTENT_TYPE_HLS, (null to "http://h/a.mpd") to C.CONTENT_TYPE_DASH,
            ("" to "http://h/a.mp4") to C.CONTENT_TYPE_OTHER, ("m3u8" to "http://h/live") to C.CONTENT_TYPE_HLS,
            ("mpd" to "http://h/a.m3u8") to C.CONTENT_TYPE_DASH, ("mp4" to "http://h/a.m3u8") to C.CONTENT_TYPE_OTHER,
        )
        types.forEach { (item, type) ->
            player.item = ItemEntity(contentType = item.first, url = item.second)
            assertEquals(item.toString(), type, player.getMediaType(Uri.parse(item.second)))
        }
        // "clearKey…" in any case is ClearKey; any other scheme is Widevine with the licence URL.
        server.serve("/keys", "{}", "application/json")
        // "ClearKey-2" still counts as ClearKey, and "playready" goes to Widevine.
        val schemes = mapOf("clearkey" to C.CLEARKEY_UUID, "ClearKey-2" to C.CLEARKEY_UUID,
            "WIDEVINE" to C.WIDEVINE_UUID, "playready" to C.WIDEVINE_UUID)
        schemes.forEach { (scheme, uuid) ->
            player.item = ItemEntity(url = "http://h/a.mp4", license = License(scheme, server.url("/keys")))
            // The session manager is built outside playback, for an empty media item, and takes
            // its licence from player.item.
            val manager = MultiTaskCallback(0, player, DefaultHttpDataSource.Factory()).get(MediaItem.EMPTY)
            assertEquals(scheme, uuid, manager.field("uuid"))
            val callback = manager.field("callback")!!
            // Widevine keeps the licence URL as its default; ClearKey holds the fetched body,
            // "{}".
            if (uuid == C.WIDEVINE_UUID) assertEquals(server.url("/keys"), callback.field("defaultLicenseUrl"))
            else assertEquals("{}", String(callback.field("keyResponse") as ByteArray))
        }
        // A licence server that fails gives an empty key set, not a crash.
        player.item = ItemEntity(url = "http://h/a.mp4", license = License("clearKey", server.url("/missing")))
        val manager = MultiTaskCallback(0, player, DefaultHttpDataSource.Factory()).get(MediaItem.EMPTY)
        // After the failed fetch the key set is zero bytes.
        assertEquals(0, (manager.field("callback")!!.field("keyResponse") as ByteArray).size)
    }
}
