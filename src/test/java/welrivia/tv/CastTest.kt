/*
 * Checks the Cast integration under Robolectric. It covers the options the app's cast provider
 * supplies, the media-route button on the main, items and player screens, and how a player hands
 * its item to the cast controller when a session connects. Screens are built with AppDriver and
 * the player helpers defined in PlayerTest.kt. A handover is seen in two places: the next activity
 * started, and the Gson JSON stored under the "item" preference. The @After step takes down every
 * player started, so none of them outlives its test.
 */
package welrivia.tv

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.mediarouter.app.MediaRouteActionProvider
import app.config.Prefs
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaTrack
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welrivia.tv.activities.CastControllerActivity
import welrivia.tv.activities.CastPlayerActivity
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.MainActivity
import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License
import welrivia.tv.database.entities.ListEntity

@RunWith(RobolectricTestRunner::class)
class CastTest {
    /**
     * A getter, so each use reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = closePlayers()
    /**
     * The control category built for this receiver id; every route selector the app builds must
     * contain it.
     */
    private val castCategory = CastMediaControlIntent.categoryForCast("CC1AD845")

    private fun menuOf(activity: Activity): Menu {
        // Idles first so pending work on the screen has run before the menu is read.
        AppDriver.idle()
        // Depth-first search for the first Toolbar under the decor view; the !! fails the test if
        // the screen has none.
        fun find(view: View): Toolbar? = view as? Toolbar
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(activity.window.decorView)!!.menu
    }

    private fun assertCastButton(menu: Menu) {
        @Suppress("DEPRECATION")
        val provider = MenuItemCompat.getActionProvider(menu.findItem(R.id.media_route_menu_item)) as MediaRouteActionProvider
        assertTrue(provider.routeSelector.hasControlCategory(castCategory))
    }

    @Test
    fun menusAndPlayerCarryACastButtonForTheAppsReceiver() {
        // The options come from the provider named in the manifest.
        val options = MainApplication.castContext!!.castOptions
        // The receiver id must come from the string resource, and both the expanded controller and
        // the notification must open CastPlayerActivity.
        assertEquals(app.getString(R.string.cast_app_id), options.receiverApplicationId)
        assertEquals(CastPlayerActivity::class.java.name, options.castMediaOptions!!.expandedControllerActivityClassName)
        assertEquals(CastPlayerActivity::class.java.name, options.castMediaOptions!!.notificationOptions!!.targetActivityClassName)

        assertCastButton(menuOf(AppDriver.start(Intent(app, MainActivity::class.java))))
        val list = ListEntity("Demo", "http://127.0.0.1:9/list.m3u")
        // ItemsActivity takes its list from the "list" extra.
        assertCastButton(menuOf(AppDriver.start(Intent(app, ItemsActivity::class.java).putExtra("list", list))))
        // get() returns the activity from the controller that startPlayer has recorded for
        // closing.
        val player = startPlayer(playItemIntent(ItemEntity(url = "http://127.0.0.1:9/a.mp4"))).get()
        assertTrue(player.mediaRouteButton.routeSelector.hasControlCategory(castCategory))
    }

    @Test
    fun connectingHandsThePlayingItemToTheCastController() {
        val item = ItemEntity(title = "Match", url = "http://127.0.0.1:9/live/match.m3u8", logo = "http://127.0.0.1:9/logo.png",
            headers = testHeaders, license = License("wideVine", "http://127.0.0.1:9/licence"))
        val player = startPlayer(playItemIntent(item)).get()
        // Clearing the stored item means the assertion below sees only what the connection wrote.
        Prefs.putString("item", "")
        val session = MainApplication.castContext!!.connectTestSession(castDevice("Living Room TV"))
        // Connecting while the player is open makes the player start the cast controller.
        val next = shadowOf(player).nextStartedActivity
        assertEquals(CastControllerActivity::class.java.name, next.component!!.className)
        // The stored JSON must equal the item serialised whole, headers and licence included.
        assertEquals(Gson().toJson(item), Prefs.getString("item"))

        AppDriver.start(next)
        // Starting the controller must send exactly one load request; single() fails on none or on
        // several.
        val request = session.remoteMediaClient.loadRequests.single()
        val info = request.mediaInfo!!
        assertEquals(item.url, info.contentId)
        // A URL ending in .m3u8 is sent with the HLS MIME type.
        assertEquals("application/x-mpegURL", info.contentType)
        assertEquals("Match", info.metadata!!.getString(MediaMetadata.KEY_TITLE))
        assertEquals(item.logo, info.metadata!!.images.single().url.toString())
        val custom = info.customData!!
        assertEquals("wideVine", custom.getString("licenseScheme"))
        assertEquals("http://127.0.0.1:9/licence", custom.getString("licenseUrl"))
        // Index 1 is the second of testHeaders, X-Token; index 0 is User-Agent.
        val header = custom.getJSONArray("headers").getJSONObject(1)
        assertEquals("X-Token" to "abc", header.getString("key") to header.getString("value"))
        assertEquals(MediaTrack.TYPE_TEXT, info.mediaTracks!!.single().type)
        assertEquals(true, request.autoplay)
    }

    @Test
    fun whileCastingItemsGoToTheControllerAndAPlayerOpenedAnywayStaysIdle() {
        // A player closed before the connection no longer hands its item over.
        val closed = startPlayer(playItemIntent(ItemEntity(url = "http://127.0.0.1:9/a.mp4")))
        // This player is fully destroyed before the session connects, so nothing may be started.
        closed.pause().stop().destroy()
        val castContext = MainApplication.castContext!!
        castContext.connectTestSession(castDevice("Living Room TV"))
        assertNull(shadowOf(app).nextStartedActivity)

        // While a session is connected, the play helper targets the controller instead of the
        // player.
        assertEquals(CastControllerActivity::class.java.name, playItemIntent(ItemEntity(url = "http://127.0.0.1:9/b.mp4")).component!!.className)

        // Opened from a bare URL while casting: no local player; a later connection hands its item over,
        // and losing audio focus leaves it alone.
        val controller = startPlayer(Intent(app, VideoPlayerActivity::class.java).setData(Uri.parse("http://127.0.0.1:9/c.mp4")))
        // Opened anyway while casting, the player view gets no ExoPlayer.
        assertNull(controller.get().playerView.player)
        castContext.connectTestSession(castDevice("Kitchen TV"))
        assertEquals(CastControllerActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("http://127.0.0.1:9/c.mp4", Gson().fromJson(Prefs.getString("item"), ItemEntity::class.java).url)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The listener is taken from the last audio-focus request the player made; the test
        // expects no crash and no change.
        shadowOf(audio).lastAudioFocusRequest.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        // Destroyed here, so closePlayers later finds it destroyed and does nothing more to it.
        controller.pause().stop().destroy()
    }
}
