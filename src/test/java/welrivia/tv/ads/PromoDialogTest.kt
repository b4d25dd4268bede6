/*
 * Tests the promo dialog that WebViewActivity shows from the promo_dialog JSON in
 * RemoteConfigStore's config map. Each test edits that map in place, opens the screen, and
 * inspects Robolectric's latest or shown dialogs. The time of the last showing lives in Prefs
 * under showDialog; it is cleared before each test and reset inside a test whenever a second
 * showing is needed. The shipped JSON is put back after each test because the map outlives it.
 */
package welrivia.tv.ads

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import app.config.Prefs
import app.config.RemoteConfigStore
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import welrivia.tv.AppDriver
import welrivia.tv.R
import welrivia.tv.activities.WebViewActivity

@RunWith(RobolectricTestRunner::class)
class PromoDialogTest {
    /**
     * The cast works because the map behind config is mutable at run time, so every write here
     * changes what the whole process reads.
     */
    private val defaults = RemoteConfigStore.config as MutableMap<String, String>
    private val shipped = defaults["promo_dialog"]!!

    @Before
    fun clearLastShow() {
        Prefs.editor.remove("showDialog").commit()
    }

    @After
    fun restoreDefaults() {
        defaults["promo_dialog"] = shipped
    }

    /**
     * Starts from the shipped promo JSON each time, so any field not passed keeps its shipped
     * value.
     */
    private fun promo(vararg fields: Pair<String, Any>) {
        val json = JSONObject(shipped)
        fields.forEach { json.put(it.first, it.second) }
        defaults["promo_dialog"] = json.toString()
    }

    private fun openScreen() = AppDriver.start(
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", "https://example.org/")
    )

    private fun shownDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun shownWhenEnabledForThisVersionAndOncePerInterval() {
        openScreen()
        assertNull("shipped defaults show nothing", shownDialog())

        promo("show" to true, "version" to "1.0.0", "title" to "News")
        openScreen()
        assertNull("\"1.0.17\" sorts after \"1.0.0\": not for this version", shownDialog())

        // Version 2.0 sorts after the app's version, so the promo applies, and an interval of
        // 60_000 ms is one minute.
        promo("show" to true, "version" to "2.0", "interval" to 60_000, "title" to "News", "message" to "Read me")
        openScreen()
        val dialog = shownDialog()!!
        assertTrue(dialog.isShowing)
        assertEquals("Read me", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        assertTrue(Prefs.preferences.getLong("showDialog", 0) > 0)

        dialog.dismiss()
        openScreen()
        assertEquals("within the interval it stays hidden", 1, ShadowDialog.getShownDialogs().size)

        // Moving the last showing to 60_001 ms ago puts it one millisecond past the 60_000 ms
        // interval. The next screen therefore shows the dialog again, and the shown count reaches
        // 2.
        Prefs.editor.putLong("showDialog", System.currentTimeMillis() - 60_001).commit()
        openScreen()
        assertEquals(2, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun aMissingValueShowsNothingAndMissingKeysReadAsEmpty() {
        defaults.remove("promo_dialog")
        openScreen()
        assertNull(shownDialog())

        // This JSON has no version, interval or title, yet it still shows, because absent keys
        // read as empty.
        defaults["promo_dialog"] = """{"show": true, "message": "Only this", "positiveButton": "OK"}"""
        openScreen()
        val dialog = shownDialog()!!
        assertEquals("Only this", dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // A button without an action only dismisses.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun buttonsRunTheirActions() {
        promo("show" to true, "positiveButton" to "Open", "positiveAction" to "openLink",
            "negativeButton" to "Update", "negativeAction" to "update", "link" to "https://example.org/promo")
        val screen = openScreen()
        shownDialog()!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppDriver.idle()
        // The update action opens a market: URI for the app's package rather than the promo link.
        assertEquals("market://details?id=welrivia.tv", shadowOf(screen).nextStartedActivity.dataString)

        // Clearing the stored time lets the next screen show a fresh dialog straight away.
        Prefs.editor.remove("showDialog").commit()
        val again = openScreen()
        val dialog = shownDialog()!!
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        assertEquals("https://example.org/promo", shadowOf(again).nextStartedActivity.dataString)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun webViewTypeShowsThePageWithCloseAndOpenLink() {
        promo("show" to true, "type" to "webView", "link" to "https://example.org/page")
        val screen = openScreen()
        val dialog = shownDialog()!!
        val page = dialog.findViewById<android.webkit.WebView>(R.id.webView)!!
        // The webView type loads the link into the dialog's WebView. Its new-tab button hands the
        // same link to an ACTION_VIEW intent and closes the dialog.
        assertEquals("https://example.org/page", shadowOf(page).lastLoadedUrl)
        dialog.findViewById<Button>(R.id.btnNewTab)!!.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.org/page", opened.dataString)
        assertFalse(dialog.isShowing)

        Prefs.editor.remove("showDialog").commit()
        openScreen()
        val second = shownDialog()!!
        // The second dialog has a close button that dismisses it.
        assertNotNull(second.findViewById(R.id.btnClose))
        second.findViewById<android.view.View>(R.id.btnClose)!!.performClick()
        assertFalse(second.isShowing)
    }
}
