/*
 * Shows a web page, taken from the "url" intent extra, in a WebView with a progress bar. On
 * devices that are not TVs it also shows a banner ad whose unit id is read from remote config.
 * After the first page, link requests never load in place: a known link prefix is handed to its
 * matching installed app, and any other link is dropped. Back and the up button walk back through
 * the WebView history before leaving. Pause, resume and destroy are passed on to both the WebView
 * and the banner.
 */
package welrivia.tv.activities

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewbinding.ViewBindings
import app.playback.listeners.PromoDialogActivity
import ui.binding.WebViewBinding
import welrivia.tv.R
import com.zenvovel.ads.AdSize
import com.zenvovel.ads.banner.BannerAd
import app.config.RemoteConfigStore

class WebViewActivity : PromoDialogActivity() {

    private lateinit var binding: WebViewBinding
    private lateinit var progressBar: ProgressBar
    private lateinit var webView: WebView

    private lateinit var frameLayout: FrameLayout
    /**
     * Stays null on TV devices, so every later use goes through a safe call.
     */
    private var bannerAd: BannerAd? = null

    /**
     * True until the first page finishes or the first link request is seen. While it is true,
     * shouldOverrideUrlLoading lets the request load in the WebView.
     */
    private var initialLoad = true

    private val remoteConfig = RemoteConfigStore

    /**
     * Steps back one page in the web history. Only when there is no history does the activity
     * itself go back.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack()
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated with no parent. It is set as content only after all three required children are
        // found.
        val view = layoutInflater.inflate(R.layout.activity_webview, null, false)

        // Every view of the layout is required; a missing one fails with its resource name
        val banner = ViewBindings.findChildViewById<FrameLayout>(view, R.id.banner)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.banner)
            )
        val bar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.progressBar)
            )
        val web = ViewBindings.findChildViewById<WebView>(view, R.id.webView)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.webView)
            )

        // The root is cast to CoordinatorLayout, so the layout's root must be one or this throws
        // ClassCastException.
        binding = WebViewBinding(view as CoordinatorLayout, banner, bar, web).also {
            progressBar = it.progressBar
            webView = it.webView

            setContentView(it.root)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val uiModeManager =
            getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        // On a television UI mode no banner is created. Elsewhere the ad unit id is the
        // "banner_web_view" string from the remote config object.
        if (uiModeManager.currentModeType != Configuration.UI_MODE_TYPE_TELEVISION) remoteConfig.getJsonObject().getString(
            "banner_web_view"
        ).also {
            frameLayout = binding.container

            bannerAd = BannerAd(this).apply {
                // The size is worked out from the same container the ad is then added to.
                adSize = AdSize.getAnchoredAdaptiveBannerAdSize(frameLayout)
                adUnitId = it

                frameLayout.addView(this)
                loadAd()
            }
        }

        val url = intent.getStringExtra("url")

        // Zoom is off and JavaScript and DOM storage are on. Overview mode with a wide viewport
        // lays the page out at its viewport width, then zooms out to fit the screen.
        webView.settings.also {
            it.setSupportZoom(false)
            it.domStorageEnabled = true
            it.javaScriptEnabled = true
            it.loadWithOverviewMode = true
            it.useWideViewPort = true
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                progressBar.visibility = View.GONE
                // Ends the initial-load window, so from here every link request is intercepted.
                initialLoad = false
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request turns into the string "null". That matches no prefix below, so it
                // is dropped once the initial load is over.
                val url = request?.url.toString()

                // Only the first request after creation loads in the WebView, and only if it comes
                // before the first page finishes. Clearing the flag here means a second such
                // request is intercepted.
                if (initialLoad) {
                    initialLoad = false

                    return false
                }

                url.also {
                    var packageName = applicationContext.packageName

                    // The app's own links stay with this package; known links go to their installed apps
                    packageName =
                        if (it.contains("https://blueplaytv.page.link/") || it.contains("https://play.welrivia.website/")) packageName
                        else if (it.contains("https://t.me/") && isPackageEnabled(
                                this@WebViewActivity,
                                "org.telegram.messenger"
                            )
                        ) "org.telegram.messenger"
                        else if (
                            it.contains("https://play.google.com/") && isPackageEnabled(
                                this@WebViewActivity,
                                "com.android.vending"
                            ) ||
                            it.contains("market://details?id=welrivia.tv") && isPackageEnabled(
                                this@WebViewActivity,
                                "com.android.vending"
                            )
                        ) "com.android.vending"
                        else if (it.contains("whatsapp://send?text")) {
                            // A share link goes to its app only when that package is enabled.
                            // Otherwise packageName becomes blank and the link is dropped.
                            if (isPackageEnabled(
                                    this@WebViewActivity,
                                    "com.whatsapp"
                                )
                            ) "com.whatsapp"
                            else ""
                        }
                        else ""

                    if (packageName.isNotBlank()) Intent(
                        Intent.ACTION_VIEW, Uri.parse(it)
                    ).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // Setting the package limits resolution to that one app. If it has no
                        // matching activity, startActivity throws ActivityNotFoundException.
                        `package` = packageName

                        startActivity(this)
                    }

                    // Returning true keeps the WebView from loading the link in every case,
                    // whether or not an app was started.
                    return true
                }
            }
        }

        // The "url" extra is a precondition: without it the !! throws. The page is loaded after
        // the client is set, so the first load goes through the initialLoad handling above.
        webView.loadUrl(url!!)
    }

    /**
     * The WebView is removed from its parent before destroy, as WebView.destroy expects, and its
     * children are cleared. The banner is destroyed afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()

        (webView.parent as ViewGroup).also {
            it.removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        }

        bannerAd?.destroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The up arrow reuses onBackPressed, so it also steps back in the web history first.
            onBackPressed()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // The WebView and banner are paused together with the activity and resumed in onResume.
        webView.onPause()
        bannerAd?.pause()
    }

    override fun onResume() {
        super.onResume()

        webView.onResume()
        bannerAd?.resume()
    }

    companion object {
        /**
         * Returns false when the package is not installed, because NameNotFoundException is caught
         * and the default is kept. Otherwise it returns the enabled flag from the package's
         * ApplicationInfo.
         */
        private fun isPackageEnabled(activity: WebViewActivity, packageName: String): Boolean {
            val packageManager = activity.applicationContext.packageManager

            var enabled = false

            try {
                enabled = packageManager.getApplicationInfo(packageName, 0).enabled
            } catch (e: PackageManager.NameNotFoundException) {
            }

            return enabled
        }
    }
}
