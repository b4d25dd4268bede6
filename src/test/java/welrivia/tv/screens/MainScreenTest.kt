/*
 * Provides package-level helpers for driving screens under Robolectric, shared with
 * IncomingLinkTest, and tests the main screen. findView walks a view tree; textView,
 * toolbarButton, openDrawer and tapDrawerItem build on it to reach the drawer's rows. waitUntil
 * alternates AppDriver idling with short sleeps so work on other threads can finish. The tests
 * check the main screen's layout and status strip, the theme item cycling night modes across
 * activity recreation, the review item, and the links item opening the web screen.
 */
package welrivia.tv.screens

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.webkit.WebView
import androidx.appcompat.app.AppCompatDelegate
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import app.config.Prefs
import app.config.Status
import app.config.StatusData
import app.playback.listeners.ReviewCompleteListener
import com.google.android.gms.tasks.Tasks
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.review.testing.FakeReviewManager
import com.zenvovel.ads.banner.BannerAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import viewmodels.HomeViewModel
import welrivia.tv.AppDriver
import welrivia.tv.R
import welrivia.tv.activities.MainActivity
import welrivia.tv.activities.WebViewActivity
import welrivia.tv.ui.fragments.HomeFragment

/** The first view under [root] (itself included) that [match] accepts. */
fun findView(root: View, match: (View) -> Boolean): View? {
    // Depth-first, parent before children: the root itself is tested first, then each child
    // subtree in index order.
    if (match(root)) return root
    // The first subtree that yields a match returns straight out of findView, so later siblings
    // are never visited.
    if (root is ViewGroup) for (i in 0 until root.childCount) findView(root.getChildAt(i), match)?.let { return it }
    return null
}

/** The shown text view reading [text] under [root]. */
fun textView(root: View, text: String) =
    findView(root) { it is TextView && it.isShown && it.text.toString() == text } as TextView?
        ?: throw AssertionError("no \"$text\" shown")

/** Idles the main looper (with short sleeps for other threads) until [condition] holds. */
fun waitUntil(what: String, seconds: Int = 20, condition: () -> Boolean) {
    // The deadline is checked only after a failed condition, so a condition already true returns
    // at once; with seconds = 20, end is now + 20000 ms.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
        // Idling runs the main looper's posted work; the 5 ms sleep then yields to background
        // threads whose results the condition may be waiting for.
        AppDriver.idle(20)
        Thread.sleep(5)
    }
}

/**
 * ViewModelProvider keyed by the activity returns the same HomeViewModel for repeated calls on one
 * activity.
 */
fun homeViewModel(activity: FragmentActivity) = ViewModelProvider(activity)[HomeViewModel::class.java]

/** Opens the drawer with the toolbar's button; Robolectric draws no frames, so the slide is stepped as frames would. */
fun openDrawer(activity: Activity): DrawerLayout {
    val drawer = findView(activity.window.decorView) { it is DrawerLayout } as DrawerLayout
    toolbarButton(activity).performClick()
    // Forty rounds of idling plus computeScroll push the drawer's settle animation on to its open
    // state, which isDrawerOpen then reports.
    repeat(40) { AppDriver.idle(20); drawer.computeScroll() }
    return drawer
}

/** Opens the drawer and taps its row labelled [label]. */
fun tapDrawerItem(activity: Activity, label: String) {
    openDrawer(activity)
    // The label's text view sits inside the menu row; its parent carries the click handler, and
    // performClick returns true only when a listener handled the click.
    val row = textView(activity.findViewById<NavigationView>(R.id.nav_view), label).parent as View
    assertTrue(row.performClick())
    AppDriver.idle()
}

/**
 * The first ImageButton found depth-first in the toolbar is taken as its drawer button.
 */
fun toolbarButton(activity: Activity) =
    findView(activity.findViewById(R.id.toolbar)) { it is ImageButton } as ImageButton

/**
 * setClassName replaces any component on the given intent but keeps its action and data, so a VIEW
 * intent is sent explicitly to MainActivity.
 */
fun startMain(intent: Intent = Intent()) = AppDriver.start(
    intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity::class.java.name)) as MainActivity

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * One launch checks the layout, the drawer and every status-strip state, then the back key.
     */
    @Test
    fun mainScreenHasToolbarDrawerHomeListStatusStripAndBanner() {
        // Removing the stored theme and committing synchronously makes this launch use the default
        // theme.
        Prefs.editor.remove("theme").commit()
        val main = AppDriver.launch() as MainActivity
        assertEquals("welrivia.tv", main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
        // The home list is the navigation graph's start.
        assertEquals(R.id.nav_home, Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination!!.id)
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        assertTrue(host.childFragmentManager.primaryNavigationFragment is HomeFragment)
        // On a phone the banner sits in its container.
        assertTrue(main.findViewById<FrameLayout>(R.id.banner).getChildAt(0) is BannerAd)

        // The toolbar's drawer button opens the drawer with its three items.
        assertEquals("Open navigation drawer", toolbarButton(main).contentDescription)
        assertTrue(openDrawer(main).isDrawerOpen(main.findViewById<View>(R.id.nav_view)))
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        // textView throws if a label is missing or hidden, so these calls are the assertions.
        textView(nav, "Theme system"); textView(nav, "Rate the app"); textView(nav, "Links")

        // The status strip follows the repository's status: error = full bar that takes taps,
        // lock screen = spinner, ready = hidden.
        val strip = main.findViewById<FrameLayout>(R.id.frameLayoutStatus)
        val progress = strip.findViewById<ProgressBar>(R.id.progressBar)
        // This is the LiveData the strip observes; setValue on the main thread notifies active
        // observers at once, so each check below needs no idling.
        val status = homeViewModel(main).repository.status
        assertFalse(strip.isShown)
        status.value = StatusData("Saving", "wait", Status.LOCK_SCREEN, Color.CYAN)
        assertTrue(strip.isShown)
        assertEquals("Saving", strip.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(progress.isIndeterminate)
        assertEquals(Color.CYAN, progress.indeterminateTintList!!.defaultColor)
        status.value = StatusData("Oops", "broken", Status.ERROR, Color.RED)
        // Only the error state leaves a click listener on the strip.
        assertTrue(strip.isShown && strip.hasOnClickListeners())
        assertEquals("broken", strip.findViewById<TextView>(R.id.message).text.toString())
        assertFalse(progress.isIndeterminate)
        assertEquals(100, progress.progress)
        assertEquals(Color.RED, progress.progressTintList!!.defaultColor)
        status.value = StatusData("Ready", "done", Status.READY, Color.GREEN)
        assertFalse(strip.isShown)

        // Back closes the whole task.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    /**
     * Starts from no stored theme and the follow-system default, then taps the theme item three
     * times. After each tap it waits for the activity to be recreated, then checks the default
     * mode, the masked uiMode value, and the item's label and icon.
     */
    @Test
    fun themeItemCyclesDarkLightThenSystemAndShowsTheStoredTheme() {
        Prefs.editor.remove("clickCount").remove("theme").commit()
        // The default night mode is process-wide and outlives a test, so it is reset before the
        // first launch.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Read through controller.get() every time, so after each recreation the item comes from
        // the current activity.
        fun modeItem() = controller.get().findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_mode)
        assertEquals("Theme system", modeItem().title.toString())
        // Robolectric's system is in day mode: tap 1 goes dark, tap 2 light, tap 3 back to the system.
        val taps = listOf(
            listOf(AppCompatDelegate.MODE_NIGHT_YES, 32, "Theme dark", R.drawable.ic_dark),
            listOf(AppCompatDelegate.MODE_NIGHT_NO, 16, "Theme light", R.drawable.ic_light),
            listOf(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, 16, "Theme system", R.drawable.ic_brightness))
        for ((mode, night, label, icon) in taps) {
            val before = controller.get()
            // Tapping by the current title follows the label as it changes.
            tapDrawerItem(before, modeItem().title.toString())
            // Recreation swaps the activity the controller holds; the wait ends when
            // controller.get() returns a new instance.
            waitUntil("the screen to be recreated") { controller.get() !== before }
            AppDriver.idle(300)
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
            assertEquals(night, controller.get().resources.configuration.uiMode and 0x30)
            assertEquals(label, modeItem().title.toString())
            assertEquals(icon, shadowOf(modeItem().icon).createdFromResId)
        }
        // The stored count reads 0 after the taps; the -1 fallback would show the key was never
        // written.
        assertEquals(0, Prefs.preferences.getInt("clickCount", -1))
    }

    @Test
    fun reviewItemLaunchesPlaysReviewOnlyWhenTheRequestSucceeds() {
        val main = startMain()
        tapDrawerItem(main, "Rate the app")
        // Robolectric has no Play Store: Play's library fails the request and nothing is launched.
        assertFalse(ReviewManagerFactory.create(main).requestReviewFlow().isSuccessful)
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing)
        // A granted review (made by the library's fake) is launched through Play's real manager.
        val info = FakeReviewManager(main).requestReviewFlow().result
        ReviewCompleteListener(ReviewManagerFactory.create(main), main).onComplete(Tasks.forResult(info))
        // Launching through the real manager starts its dialog wrapper activity, the visible sign
        // that the listener began the review flow.
        assertEquals(PlayCoreDialogWrapperActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun linksItemOpensTheWebScreenOnItsUrl() {
        val main = startMain()
        tapDrawerItem(main, "Links")
        // The result of AppDriver.follow is expected to be the activity that main just started.
        val web = AppDriver.follow(main)
        assertTrue(web is WebViewActivity)
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        assertEquals("https://links.example/profile", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
