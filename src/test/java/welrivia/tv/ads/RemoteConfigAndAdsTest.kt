/*
 * Covers three things: the typed reads RemoteConfigStore gives from its defaults, the retry timing
 * of the shared InterstitialManager when its ad never fills, and which screens put a BannerAd in
 * their banner container. The retry test resets the manager's static state first. It then advances
 * the main looper by whole seconds to catch each retry exactly on time. The banner test switches
 * the UI mode to television partway through, so the last three screens are built after the switch.
 */
package welrivia.tv.ads

import ads.interstitial.InterstitialManager
import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.ViewGroup
import app.config.RemoteConfigStore
import com.zenvovel.ads.banner.BannerAd
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import welrivia.tv.AppDriver
import welrivia.tv.R
import welrivia.tv.activities.ItemsActivity
import welrivia.tv.activities.MainActivity
import welrivia.tv.activities.WebViewActivity
import welrivia.tv.database.entities.ListEntity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class RemoteConfigAndAdsTest {

    @Test
    fun defaultsFileGivesTypedValuesAndAbsentOrMistypedValuesGiveNull() {
        val units = RemoteConfigStore.getJsonObject()
        for (name in listOf("splash", "interstitial", "banner_main", "banner_items", "banner_web_view", "in_stream")) {
            assertTrue(name, units.has(name))
        }
        // Key 4 holds the number 30, which reads as Long, Int or Double alike. Key 2 holds a JSON
        // object.
        assertEquals(30L, RemoteConfigStore.getValue(4, Long::class))
        assertEquals(30, RemoteConfigStore.getValue(4, Int::class))
        assertEquals(30.0, RemoteConfigStore.getValue(4, Double::class))
        assertFalse((RemoteConfigStore.getValue(2, JSONObject::class) as JSONObject).getBoolean("show"))
        // Key 3 has no value: every type reads null, so the callers' fallbacks apply.
        for (type in listOf(Boolean::class, Long::class, String::class, JSONObject::class)) {
            assertNull(RemoteConfigStore.getValue(3, type))
        }
        // A type that does not match the stored value gives null rather than an error. This covers
        // key 1 read as Long and the number under key 4 read as JSONObject.
        assertNull(RemoteConfigStore.getValue(1, Long::class))
        assertNull(RemoteConfigStore.getValue(4, JSONObject::class))
    }

    @Test
    fun noFillIsRetriedAfterTheConfiguredDelayThenThreeTimesAsLong() {
        InterstitialManager.interstitialAd = null
        // retryCount is private, so reflection sets it to zero. A count left over from earlier
        // would shift which retry gets the longer delay.
        InterstitialManager::class.java.getDeclaredField("retryCount").apply { isAccessible = true }.setInt(InterstitialManager, 0)
        var failures = 0
        fun waitFailure() { InterstitialManager.onDismissed = { failures++ } }

        waitFailure()
        webView() // PromoDialogActivity.onCreate creates the shared interstitial and loads it
        AppDriver.idle()
        assertEquals(1, failures)
        // The stand-in never fills: retries come 30 s apart (key 4), and 90 s apart after three.
        for ((expected, delay) in listOf(2 to 30L, 3 to 30L, 4 to 30L, 5 to 90L)) {
            waitFailure()
            // Advancing one second short of the delay must leave the count unchanged, and the last
            // second must fire the retry. Round 5 waits 89 s and then 1 s, three times the 30 s of
            // rounds 2 to 4.
            ShadowLooper.idleMainLooper(delay - 1, TimeUnit.SECONDS)
            assertEquals(expected - 1, failures)
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            AppDriver.idle()
            assertEquals(expected, failures)
        }
    }

    @Test
    fun bannersOnPhoneScreensButNotOnTelevision() {
        assertEquals(1, bannersIn(AppDriver.launch(), R.id.banner))
        assertEquals(1, bannersIn(items(), R.id.banner))
        assertEquals(1, bannersIn(webView(), R.id.banner))
        val uiModeManager = RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        // In television mode, MainActivity is started directly rather than through the launcher
        // intent.
        assertEquals(0, bannersIn(AppDriver.start(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)), R.id.banner))
        assertEquals(0, bannersIn(items(), R.id.banner))
        assertEquals(0, bannersIn(webView(), R.id.banner))
    }

    /**
     * Counts only direct children of the container that are BannerAd views, so a banner nested
     * deeper would not be counted.
     */
    private fun bannersIn(activity: Activity, id: Int): Int {
        val container = activity.findViewById<ViewGroup>(id)
        return (0 until container.childCount).count { container.getChildAt(it) is BannerAd }
    }

    private fun webView() = AppDriver.start(
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", "https://example.org/")
    )

    private fun items() = AppDriver.start(
        Intent(RuntimeEnvironment.getApplication(), ItemsActivity::class.java)
            .putExtra("list", ListEntity("Banner list", "https://example.org/banner.m3u"))
    )
}
