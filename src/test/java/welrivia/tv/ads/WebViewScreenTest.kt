/*
 * Checks how WebViewActivity handles its page. It loads the URL from its url extra, and its
 * WebViewClient decides for each request whether the page or another app gets the link. Back and
 * up go back through the WebView's history while there is any, and leave the screen once there is
 * none.
 */
package welrivia.tv.ads

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import welrivia.tv.AppDriver
import welrivia.tv.R
import welrivia.tv.activities.WebViewActivity

@RunWith(RobolectricTestRunner::class)
class WebViewScreenTest {

    private fun open(): WebViewActivity = AppDriver.start(
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", "https://example.org/start")
    ) as WebViewActivity

    /**
     * A main-frame GET request with a user gesture and no headers, which is enough for
     * shouldOverrideUrlLoading to read its URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun loadsItsUrlKeepsTheFirstRequestAndRoutesLaterOnes() {
        val screen = open()
        val web = screen.findViewById<WebView>(R.id.webView)
        assertEquals("https://example.org/start", shadowOf(web).lastLoadedUrl)
        val client = shadowOf(web).webViewClient
        val started = shadowOf(screen)

        // The first request on the client returns false, so the WebView loads it itself. Later
        // requests return true and are either routed to another app or dropped.
        assertFalse("the first request stays in the page", client.shouldOverrideUrlLoading(web, request("https://example.org/next")))

        // The app's own play link is sent to the app's package.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://play.welrivia.website/?name=a&url=b")))
        assertEquals("welrivia.tv", started.nextStartedActivity.`package`)

        // The channel link is consumed but starts nothing until the package it targets is
        // installed in the shadow package manager.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://t.me/channel")))
        assertNull("not installed: dropped", started.nextStartedActivity)
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = "org.telegram.messenger"
            applicationInfo = ApplicationInfo().apply { packageName = "org.telegram.messenger"; enabled = true }
        })
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://t.me/channel")))
        assertEquals("org.telegram.messenger", started.nextStartedActivity.`package`)

        assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.org/other")))
        assertNull("other links are dropped", started.nextStartedActivity)
    }

    @Test
    fun backAndUpWalkThePageHistoryBeforeLeaving() {
        val screen = open()
        val web = shadowOf(screen.findViewById<WebView>(R.id.webView))
        // With history, the back press calls goBack once and the screen stays. Without history, up
        // is handled and finishes the screen.
        web.setCanGoBack(true)
        screen.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(screen.isFinishing)
        web.setCanGoBack(false)
        assertTrue(screen.onOptionsItemSelected(RoboMenuItem(android.R.id.home)))
        assertTrue(screen.isFinishing)
    }
}
