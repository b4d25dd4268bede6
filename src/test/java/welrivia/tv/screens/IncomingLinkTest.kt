/*
 * Checks what MainActivity does with links it receives as VIEW intents. A list link made by the
 * items screen's share action adds that list exactly once. A play link hands one item straight to
 * the player, and an intent without a usable link changes nothing. Each link is first resolved
 * through the package manager, so the manifest's filter is tested too. Results are read back
 * through the home view model's status and its list DAO, using the package-level helpers
 * startMain, homeViewModel and waitUntil.
 */
package welrivia.tv.screens

import android.content.Intent
import android.net.Uri
import android.view.View
import app.config.Status
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welrivia.tv.AppDriver
import welrivia.tv.LocalServer
import welrivia.tv.R
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.MainActivity
import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License
import welrivia.tv.database.entities.ListEntity
import kotlin.concurrent.thread

/** Links opened from outside (a browser, a messenger) reach MainActivity through its VIEW filter. */
@RunWith(RobolectricTestRunner::class)
class IncomingLinkTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The VIEW intent a browser sends for [link], aimed at the activity the system resolves it to. */
    private fun viewIntent(link: String): Intent {
        // BROWSABLE is the category a browser adds, so resolving this exact intent tests the
        // filter a browser would hit.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // When no filter accepts the link, resolveActivity gives null and the !! fails the test
        // right here.
        val target = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        return intent
    }

    /** The dynamic link (the stand-in's long form) that carries [deepLink]. */
    private fun dynamicLink(deepLink: Uri) = Uri.parse("https://play.welrivia.website/").buildUpon()
        .appendQueryParameter("link", deepLink.toString()).appendQueryParameter("apn", "welrivia.tv").build().toString()

    /**
     * Round trip: share a list, open the link that comes out, and expect one download and a list
     * stored under the shared name.
     */
    @Test
    fun aPlaylistSharedFromTheItemsScreenIsAddedWhenItsLinkIsOpened() {
        // use closes the server when the block ends, even after a failed assert; the nanoTime
        // suffix keeps this path apart from any other served in the run.
        LocalServer().use { server ->
            val path = "/shared-${System.nanoTime()}.m3u"
            server.serve(path, "#EXTM3U\n#EXTINF:-1 group-title=\"News\",One\nhttp://127.0.0.1/one.m3u8\n")
            val list = ListEntity("Shared list", server.url(path))
            val items = AppDriver.start(Intent(app, ItemsActivity::class.java).putExtra("list", list))
            shadowOf(items).clickMenuItem(R.id.share)
            AppDriver.idle()
            // The share action starts a chooser whose EXTRA_INTENT holds the real share intent;
            // that intent's EXTRA_TEXT is the link a user would send on.
            val chooser = shadowOf(app).nextStartedActivity
            val link = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

            val main = startMain(viewIntent(link))
            val status = homeViewModel(main).getStatus()
            // status is the LiveData itself, so each poll reads its latest value while waitUntil
            // keeps the main looper running.
            waitUntil("the list to be added") { status.value?.status == Status.READY }
            assertEquals("List added", status.value!!.message)
            // Exactly one fetch of the playlist: adding the list neither skipped nor repeated the
            // download.
            assertEquals(1, server.requestsFor(path).size)
            var stored: ListEntity? = null
            // The lookup runs on its own thread, joined before the assert, which keeps database
            // access off the main thread; stored is written there and read only after join.
            thread { stored = homeViewModel(main).repository.listDao.findByUrl(list.url) }.join()
            assertEquals("Shared list", stored!!.name)

            // A link without a name: the list takes the playlist's own name.
            server.serve("/unnamed.m3u", "#EXTM3U name=\"Own name\"\n#EXTINF:-1,One\nhttp://127.0.0.1/one.m3u8\n")
            val unnamed = Uri.parse("https://play.welrivia.website/?action=add_list").buildUpon()
                .appendQueryParameter("url", server.url("/unnamed.m3u")).build()
            val again = startMain(viewIntent(dynamicLink(unnamed)))
            waitUntil("the unnamed list to be added") { homeViewModel(again).getStatus().value?.status == Status.READY }
            thread { stored = homeViewModel(again).repository.listDao.findByUrl(server.url("/unnamed.m3u")) }.join()
            assertEquals("Own name", stored!!.name)
        }
    }

    @Test
    fun aPlayLinkStartsThePlayerWithItsItemAndTheLicenceOnlyWhenItHasAUrl() {
        // Builds a deep link with action=play plus the given pairs in order, where a key may
        // repeat. It then opens the link, requires that MainActivity starts VideoPlayerActivity
        // and finishes, and decodes the item sent as JSON in the item extra.
        fun play(vararg query: Pair<String, String>): ItemEntity {
            val deep = Uri.parse("https://play.welrivia.website/").buildUpon().appendQueryParameter("action", "play")
            query.forEach { deep.appendQueryParameter(it.first, it.second) }
            val main = startMain(viewIntent(dynamicLink(deep.build())))
            val started = shadowOf(app).nextStartedActivity
            assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
            assertTrue(main.isFinishing)
            return Gson().fromJson(started.getStringExtra("item"), ItemEntity::class.java)
        }
        // The "no separator" header has no :: and is expected to be dropped, while the other two
        // keep their order.
        val item = play("name" to "Clip", "url" to "https://cdn.example/clip.mpd",
            "headers" to "User-Agent::Tester", "headers" to "no separator", "headers" to "Referer::https://ref.example/",
            "licence_scheme" to "widevine", "licence_url" to "https://lic.example/wv")
        assertEquals("Clip", item.title)
        assertEquals("https://cdn.example/clip.mpd", item.url)
        assertEquals(listOf(Header("User-Agent", "Tester"), Header("Referer", "https://ref.example/")), item.headers)
        assertEquals(License("widevine", "https://lic.example/wv"), item.license)

        // A scheme without licence_url gives no licence at all, and no headers give an empty list
        // rather than null.
        val plain = play("name" to "Plain", "url" to "https://cdn.example/plain.m3u8", "licence_scheme" to "widevine")
        assertNull(plain.license)
        assertEquals(emptyList<Header>(), plain.headers)
    }

    @Test
    fun withoutALinkNothingIsAddedOrPlayed() {
        // One intent has no action or data; the other is a VIEW of the bare address with no link
        // parameter.
        for (intent in listOf(Intent(), viewIntent("https://play.welrivia.website/"))) {
            val main = startMain(intent)
            // A fixed idle gives any queued work time to run before the checks that nothing
            // happened.
            AppDriver.idle(500)
            assertNull(homeViewModel(main).getStatus().value)
            assertFalse(main.findViewById<View>(R.id.frameLayoutStatus).isShown)
            assertNull(shadowOf(app).nextStartedActivity)
            assertFalse(main.isFinishing)
        }
    }
}
