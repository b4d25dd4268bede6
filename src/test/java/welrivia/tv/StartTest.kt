/*
 * Checks where the launcher intent leads. On a phone, the splash hands over to MainActivity, whose
 * described view tree shows the toolbar title and the add button. In television UI mode, the
 * splash skips its interstitial, starts MainActivity straight away and finishes itself.
 */
package welrivia.tv

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import welrivia.tv.activities.MainActivity
import welrivia.tv.activities.SplashActivity

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherReachesTheMainScreenAfterTheSplashAd() {
        val screen = AppDriver.launch()
        assertEquals(MainActivity::class.java, screen.javaClass)
        val text = AppDriver.describe(screen)
        assertTrue(text, text.contains("Toolbar: welrivia.tv"))
        assertTrue(text, text.contains("FloatingActionButton"))
    }

    @Test
    fun onTelevisionTheSplashOpensTheMainScreenAtOnce() {
        val uiModeManager = RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // The mode is set on the UiModeManager shadow before the splash is created, so the splash
        // already sees television mode when it runs.
        shadowOf(uiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        val app = RuntimeEnvironment.getApplication()
        val splash = AppDriver.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // No interstitial is made or waited for.
        assertNull((splash as SplashActivity).interstitialAd)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // isFinishing shows that the splash removed itself after starting the main screen.
        assertTrue(splash.isFinishing)
    }
}
