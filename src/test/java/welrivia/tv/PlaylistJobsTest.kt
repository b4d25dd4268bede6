/*
 * Robolectric tests that drive the app's own screens with clicks, typed text and simulated finger
 * drags to add, refuse, delete, open, filter and refresh playlists fetched from a LocalServer.
 * They then check three things: what the status strip shows, what the repository's DAOs hold, and
 * which labels the lists and grids show. Each test serves its playlist before launching the
 * activity. It registers recordStrip after launch, so that the screen's own status observer is
 * already in place. Because Room, the jobs and the server run on other threads, every check goes
 * through PlaylistWait. PlaylistWait polls while running the main looper and blocks for database
 * reads off the main thread.
 */
package welrivia.tv

import android.app.Activity
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.config.StatusData
import app.tracks.ItemsFragment
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import viewmodels.HomeViewModel
import welrivia.tv.PlaylistWait.await
import welrivia.tv.PlaylistWait.offMain
import welrivia.tv.PlaylistWait.waitFor
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.MainActivity
import welrivia.tv.activities.VideoPlayerActivity
import welrivia.tv.database.AppDatabase
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License
import welrivia.tv.database.entities.ListEntity

/**
 * The playlist jobs driven from the app's own screens, against playlists served by [LocalServer]
 * (on a screen wide enough for three grid columns).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w640dp-h800dp")
class PlaylistJobsTest {
    /**
     * Used to resolve the expected string resources and, through its shadow, to read which
     * activity an item click started.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance per test method, so every test gets its own server, which
     * stopServer closes afterwards.
     */
    private val server = LocalServer()

    /**
     * When no database has been opened yet, instance is null and there is nothing to clear.
     */
    @Before
    fun emptyDatabase() {
        // The database object outlives a test (and so does the Application that view models are
        // made with, so its file is not this test's): each test starts from empty tables.
        AppDatabase.instance?.let { db -> offMain { db.clearAllTables() } }
    }

    /**
     * Runs after every test, including failed ones, so the next test gets its own server.
     */
    @After
    fun stopServer() = server.close()

    @Test
    fun addPlaylistByUrl() {
        val url = server.url("/tv.m3u")
        server.serve("/tv.m3u", PLAYLIST)
        val main = AppDriver.launch() as MainActivity
        val home = ViewModelProvider(main)[HomeViewModel::class.java]
        // Recording starts before the add, so the first entry is the saving spinner rather than an
        // earlier state.
        val strip = recordStrip(main, home.getStatus())

        addThroughSheets(main, "My TV", url)

        // Exactly two entries are expected: the spinner while saving, then the ready message,
        // which is read even though the strip is hidden by then.
        waitFor("ready") { strip.size == 2 }
        assertEquals(listOf(saving(), "hidden | ${text(R.string.ready)} | ${text(R.string.list_added)}"), strip)
        val list = offMain { home.repository.listDao.findByUrl(url) }!!
        // The sheet's name wins over the file's; http:// is kept as it is.
        assertEquals(ListEntity("My TV", url, "https://img.example/list.png", "Ann", "https://ann.example"), list)
        // The expected order has Movies before News, although News comes first in the file.
        assertEquals(listOf("Movies", "News"), home.repository.groupTitleDao.observeByListId(list.id).await().map { it.name })
        // The line that is not an entry leaves no item, while the headers, licence and manifest
        // type are kept on the matching items.
        assertEquals(playlistItems(list.id), home.repository.itemDao.observeByListId(list.id).await())
        waitFor("home row") { homeRows(main) == listOf("My TV") }
    }

    @Test
    fun addFromARedirectLinkTakesTheUrlAndNameOfTheAddressItResolvesTo() {
        // The redirect path is served empty; only the url query parameter in the link points at
        // the real playlist.
        server.serve("/tv.m3u", PLAYLIST)
        server.serve("/redirect.example/tv", "")
        val main = AppDriver.launch() as MainActivity
        val home = ViewModelProvider(main)[HomeViewModel::class.java]
        val strip = recordStrip(main, home.getStatus())
        // An address with a url last and no name: the playlist's own name is used.
        addThroughSheets(main, "", server.url("/redirect.example/tv?url=" + Uri.encode(server.url("/tv.m3u"))))
        waitFor("ready") { strip.size == 2 }
        assertEquals(listOf("Sample TV" to server.url("/tv.m3u")), home.repository.listDao.getAll().await().map { it.name to it.url })
        // An address without a url: an error on the strip.
        strip.clear()
        addThroughSheets(main, "", server.url("/redirect.example/tv?name=Other"))
        waitFor("error") { strip.size == 2 }
        // Only the prefix is fixed, because the rest of the error message is not asserted here.
        assertTrue(strip[1], strip[1].startsWith("full bar 100 | ${text(R.string.something_went_wrong)} | "))
    }

    @Test
    fun addErrorsShowOnTheStripAndStoreNothing() {
        server.serve("/tv.m3u", PLAYLIST)
        // The only entry has no url line after it, so parsing yields no items and the add is
        // refused as empty.
        server.serve("/empty.m3u", "#EXTM3U\n#EXTINF:-1,Title without url\n")
        val main = AppDriver.launch() as MainActivity
        val home = ViewModelProvider(main)[HomeViewModel::class.java]
        val strip = recordStrip(main, home.getStatus())
        // A stored list is needed for the duplicate case, and it is the only name expected to
        // survive all the refused adds.
        addThroughSheets(main, "Kept", server.url("/tv.m3u"))
        waitFor("ready") { strip.size == 2 }

        val error = text(R.string.something_went_wrong)
        // Each url is paired with text its error must contain; the empty string matches any
        // message, since every string contains it.
        val cases = listOf(
            server.url("/tv.m3u") to text(R.string.list_already_exists),
            server.url("/missing.m3u") to "404",
            "not a url" to "",
            server.url("/empty.m3u") to text(R.string.list_empty)
        )
        for ((url, message) in cases) {
            strip.clear()
            addThroughSheets(main, "Refused", url)
            waitFor("error for $url") { strip.size == 2 }
            // Each new job starts with the spinner, also right after an error's full bar.
            assertEquals(url, saving(), strip[0])
            assertTrue("$url: ${strip[1]}", strip[1].startsWith("full bar 100 | $error | ") && message in strip[1])
            // On error the strip gets a click listener; the test checks only that one is set.
            assertTrue(main.findViewById<View>(R.id.frameLayoutStatus).hasOnClickListeners())
            // A url without a scheme is tried as https://.
            if (url == "not a url") assertEquals("https://not a url", home.repository.listUrl)
        }
        assertEquals(listOf("Kept"), home.repository.listDao.getAll().await().map { it.name })
    }

    @Test
    fun deletePlaylistBySwipingItsRow() {
        val url = server.url("/tv.m3u")
        server.serve("/tv.m3u", PLAYLIST)
        val main = AppDriver.launch() as MainActivity
        val home = ViewModelProvider(main)[HomeViewModel::class.java]
        addThroughSheets(main, "Gone", url)
        waitFor("home row") { homeRows(main) == listOf("Gone") }
        val id = offMain { home.repository.listDao.findByUrl(url) }!!.id

        // Only one list exists, so the first attached child is its row.
        val rows = homeList(main)
        val row = rows.getChildAt(0)
        val y = (row.top + row.bottom) / 2f
        // The drag goes from 90% to 5% of the width at the row's vertical middle, which makes a
        // leftward swipe across the whole row.
        drag(rows, rows.width * 0.9f, y, rows.width * 0.05f, y)

        // findByUrl is a blocking query, so every poll runs it off the main thread.
        waitFor("list deleted") { offMain { home.repository.listDao.findByUrl(url) } == null }
        // Deleting the list must also leave no groups or items under its old id.
        assertEquals(emptyList<Any>(), home.repository.groupTitleDao.observeByListId(id).await())
        assertEquals(emptyList<Any>(), home.repository.itemDao.observeByListId(id).await())
        waitFor("no home rows") { homeRows(main).isEmpty() }
    }

    @Test
    fun openPlaylistFilterItAndPlayAnItem() {
        server.serve("/tv.m3u", PLAYLIST)
        val items = openList(server.url("/tv.m3u"))
        val id = items.viewModel.list.value!!.id
        assertEquals("My TV", items.title)
        // The first tab is always "all", followed by one tab per group.
        waitFor("tabs") { tabTitles(items) == listOf("all", "Movies", "News") }
        // The grid is ordered by title, so the News item comes last even though it is first in the
        // file.
        waitFor("all items") { grid(items) == listOf("Film One", "Film Two", "Morning, live") }

        // Index 1 is the Movies tab, the first group after "all".
        items.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view.performClick()
        waitFor("Movies tab") { grid(items) == listOf("Film One", "Film Two") }

        val search = items.findViewById<SearchView>(R.id.searchView)
        // The collapsed SearchView is expanded first so that its text field takes input; only
        // "Morning, live" contains "live".
        search.findViewById<View>(androidx.appcompat.R.id.search_button).performClick()
        search.findViewById<EditText>(androidx.appcompat.R.id.search_src_text).setText("live")
        waitFor("search") { grid(items) == listOf("Morning, live") }

        gridView(items).getChildAt(0).performClick()
        // Robolectric's shadow application records started intents, so this returns the one the
        // grid click launched.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        // The player receives the item as JSON under "item"; index 2 is the News item, which
        // carries both headers.
        assertEquals(playlistItems(id)[2], Gson().fromJson(started.getStringExtra("item"), ItemEntity::class.java))
    }

    @Test
    fun refreshByButtonAndBySwipeReplacesGroupsAndItems() {
        server.serve("/tv.m3u", PLAYLIST)
        val items = openList(server.url("/tv.m3u"))
        val repository = items.viewModel.repository
        val id = items.viewModel.list.value!!.id
        // Recorded after openList, so only refresh jobs appear here and not the initial add.
        val strip = recordStrip(items, items.viewModel.status)
        waitFor("all items") { grid(items).size == 3 }

        // Replacing the served body after the list is stored means the refresh must download again
        // to show the new group.
        server.serve("/tv.m3u", "#EXTM3U\n#EXTINF:-1 group-title=\"Sport\",Match\nhttps://media.example/match.m3u8\n")
        items.findViewById<View>(R.id.fab_refresh).performClick()
        waitFor("button refresh") { strip.size == 2 && tabTitles(items) == listOf("all", "Sport") && grid(items) == listOf("Match") }
        // After a refresh, the ready message is the list's name instead of the "list added" text.
        assertEquals(listOf(saving(), "hidden | ${text(R.string.ready)} | My TV"), strip)

        strip.clear()
        // A failed refresh must keep the items stored by the previous successful one.
        server.serve("/tv.m3u", "not found", status = 404)
        swipeDown(items)
        waitFor("failed refresh") { strip.size == 2 }
        assertTrue(strip[1], strip[1].startsWith("full bar 100 | ${text(R.string.something_went_wrong)} | ") && "404" in strip[1])
        assertEquals(listOf("Match"), repository.itemDao.observeByListId(id).await().map { it.title })

        strip.clear()
        server.serve("/tv.m3u", "#EXTM3U\n#EXTINF:-1 group-title=\"Kids\",Cartoon\nhttps://media.example/cartoon.m3u8\n")
        swipeDown(items)
        waitFor("swipe refresh") { tabTitles(items) == listOf("all", "Kids") && grid(items) == listOf("Cartoon") }
        assertEquals(saving(), strip[0])
        assertEquals(listOf("Kids"), repository.groupTitleDao.observeByListId(id).await().map { it.name })
        // Four fetches: the initial add, the button refresh, the failed swipe and the successful
        // swipe.
        assertEquals(4, server.requestsFor("/tv.m3u").size)
    }

    // --- driving the screens ---

    /** FAB -> chooser sheet "add list" -> add-list sheet: types the name and url and taps add. */
    private fun addThroughSheets(main: MainActivity, name: String, url: String) {
        // Each step idles afterwards so that the sheet fragment opened by the click is committed
        // before it is looked up by tag.
        main.findViewById<View>(R.id.fab_add).performClick()
        AppDriver.idle()
        sheet(main, "BottomSheetFabFragment").findViewById<View>(R.id.addList).performClick()
        AppDriver.idle()
        val sheet = sheet(main, "AddListSheetFragment")
        sheet.findViewById<EditText>(R.id.name).setText(name)
        sheet.findViewById<EditText>(R.id.url).setText(url)
        sheet.findViewById<View>(R.id.addListByUrl).performClick()
        AppDriver.idle()
    }

    /**
     * This fails with an exception if no fragment has the tag or if its view is not yet created.
     */
    private fun sheet(activity: FragmentActivity, tag: String) =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    /** Adds the list from the home screen, then taps its row: the items screen opens. */
    private fun openList(url: String): ItemsActivity {
        val main = AppDriver.launch() as MainActivity
        addThroughSheets(main, "My TV", url)
        waitFor("home row") { homeRows(main) == listOf("My TV") }
        homeList(main).getChildAt(0).performClick()
        // The row click opens the items screen; the cast fails the test if another activity comes
        // up.
        return AppDriver.follow(main) as ItemsActivity
    }

    /**
     * The home screen's rows are the root view of the nav host's first child fragment.
     */
    private fun homeList(main: MainActivity): RecyclerView =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.first().requireView() as RecyclerView

    private fun homeRows(main: MainActivity) = labels(homeList(main))

    private fun tabTitles(items: ItemsActivity): List<String> {
        val tabs = items.findViewById<TabLayout>(R.id.tabLayout)
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** The current page's ItemsFragment. */
    private fun page(items: ItemsActivity): ItemsFragment? {
        val pager = items.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewPager)
        // ViewPager2's FragmentStateAdapter tags a page's fragment as "f" plus its item id; here
        // that id is taken to be the current position.
        return items.supportFragmentManager.findFragmentByTag("f${pager.currentItem}") as ItemsFragment?
    }

    private fun gridView(items: ItemsActivity) = page(items)!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewItems)

    /**
     * While the page or its view is not created yet, an empty list is returned, so waitFor keeps
     * polling instead of throwing.
     */
    private fun grid(items: ItemsActivity) = if (page(items)?.view == null) emptyList() else labels(gridView(items))

    /**
     * Only attached children are read, so rows outside the visible area are not counted.
     */
    private fun labels(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.label).text.toString() }

    /** Pulls the current page's grid down by most of its height. */
    private fun swipeDown(items: ItemsActivity) {
        val refresh = page(items)!!.swipeRefresh
        // The drag runs from 5 px below the top to 5 px above the bottom, far enough to pass the
        // pull-to-refresh threshold.
        drag(refresh, refresh.width / 2f, 5f, refresh.width / 2f, refresh.height - 5f)
        // Refreshing turns on when the finger is lifted past the threshold, but the listener has
        // not run yet.
        assertTrue(refresh.isRefreshing)
        // SwipeRefreshLayout calls its listener when the spinner's move into place ends, which a
        // view learns while it is drawn; Robolectric draws no frames, so end it as a frame would.
        val spinner = (0 until refresh.childCount).map(refresh::getChildAt).single { it !is RecyclerView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** A finger put down on [view] at (x0, y0), moved in steps to (x1, y1) and lifted. */
    private fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float, steps: Int = 10) {
        // Every event in the gesture shares this down time, as MotionEvent expects for a single
        // touch sequence.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, y: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            // Running the main looper between events lets the view handle each move before the
            // next one arrives.
            AppDriver.idle(20)
        }
        touch(MotionEvent.ACTION_DOWN, x0, y0)
        // Positions are interpolated linearly; with 10 steps, step 5 is halfway, for example 0.475
        // of the width in the row swipe above.
        for (i in 1..steps) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps)
        touch(MotionEvent.ACTION_UP, x1, y1)
    }

    /**
     * What the status strip of [activity] shows after each status [status] delivers: the strip's own
     * observer was registered first, so this one reads the strip once it is drawn.
     */
    private fun recordStrip(activity: Activity, status: LiveData<StatusData?>): MutableList<String> {
        val strip = activity.findViewById<FrameLayout>(R.id.frameLayoutStatus)
        val progress = strip.findViewById<ProgressBar>(R.id.progressBar)
        val seen = mutableListOf<String>()
        status.observeForever { data ->
            if (data == null) return@observeForever
            // A hidden strip is reported as hidden no matter what state the bar is in.
            val state = when {
                strip.visibility != View.VISIBLE -> "hidden"
                progress.isIndeterminate -> "spinner"
                else -> "full bar ${progress.progress}"
            }
            seen += "$state | ${strip.findViewById<TextView>(R.id.title).text} | ${strip.findViewById<TextView>(R.id.message).text}"
        }
        return seen
    }

    /**
     * The expected strip text at the start of every save or refresh job.
     */
    private fun saving() = "spinner | ${text(R.string.saving_list)} | ${text(R.string.please_dont_lock_screen)}"

    private fun text(id: Int) = app.getString(id)
}

/** Two groups, a bad line, an item without licence, one with headers and one with a licence. */
private val PLAYLIST = """
    #EXTM3U name="Sample TV" image="https://img.example/list.png" author="Ann" author-url="https://ann.example"
    #EXTINF:-1 tvg-logo="https://img.example/news.png" group-title="News",Morning, live
    #EXTVLCOPT:http-user-agent=TestAgent/1.0
    https://media.example/news.m3u8|Referer=https://ref.example
    this line is not an entry
    #EXTINF:-1 group-title="Movies",Film One
    #KODIPROP:inputstream.adaptive.manifest_type=mpd
    #KODIPROP:inputstream.adaptive.license_type=clearkey
    #KODIPROP:inputstream.adaptive.license_key=https://keys.example/one
    https://media.example/one.mpd
    #EXTINF:-1 group-title="Movies",Film Two
    http://media.example/two.mp4
""".trimIndent()

/** PLAYLIST's items as the grid and the player read them, in the grid's order (by title). */
private fun playlistItems(listId: Long) = listOf(
    ItemEntity("mpd", "Movies", null, License("clearKey", "https://keys.example/one"), null, "Film One",
        "https://media.example/one.mpd", listId),
    ItemEntity(null, "Movies", null, null, null, "Film Two", "http://media.example/two.mp4", listId),
    ItemEntity(null, "News", listOf(Header("User-Agent", "TestAgent/1.0"), Header("Referer", "https://ref.example")),
        null, "https://img.example/news.png", "Morning, live", "https://media.example/news.m3u8", listId)
)

/** Waits for the playlist tests: Room, the jobs and the server work on their own threads. */
internal object PlaylistWait {
    /** Polls until [done] holds, running the main looper and giving the other threads time. */
    fun waitFor(what: String, timeoutMillis: Long = 15_000, done: () -> Boolean) {
        // Wall-clock deadline; with the default of 15 000 ms the loop gives up after about 15
        // seconds.
        val end = System.currentTimeMillis() + timeoutMillis
        while (!done()) {
            // Throws IllegalStateException naming what was awaited, which fails the test.
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            AppDriver.idle(20)
            // The short sleep gives the database, job and server threads time to run between
            // polls.
            Thread.sleep(5)
        }
    }

    /** Runs a blocking Room call off the main thread, where Room allows it. */
    fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** The first value of a Room LiveData that satisfies [done]. */
    fun <T> LiveData<T>.await(done: (T) -> Boolean = { true }): T {
        // The empty observer only keeps the LiveData active; Room's LiveData does not run its
        // query while nothing observes it.
        val observer = Observer<T> { }
        observeForever(observer)
        try {
            // A null value counts as not ready, so this waits until the first query result
            // satisfies done.
            waitFor("database") { value?.let(done) == true }
            return value!!
        } finally {
            // The observer is removed even after a timeout, so no observer is left behind for the
            // next test.
            removeObserver(observer)
        }
    }
}
