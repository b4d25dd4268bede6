/*
 * Shows a remotely configured promotional dialog and manages a shared interstitial ad. The JSON
 * config is read once per instance into dialogConfig. onStart decides from it and a stored
 * timestamp whether to build and show the dialog, and the button listeners send its action strings
 * back to handleAction. onCreate starts loading an ad if none exists, and onBackPressed asks the
 * manager to show it.
 */
package app.playback.listeners

import ads.interstitial.InterstitialManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import welrivia.tv.R
import com.zenvovel.ads.interstitial.InterstitialAd
import app.config.Prefs
import app.config.RemoteConfigStore
import org.json.JSONObject
import utils.currentTime
import kotlin.system.exitProcess

open class PromoDialogActivity : AppCompatActivity() {

    val interstitialManager = InterstitialManager
    /**
     * This is evaluated at construction, so this instance never sees later config changes. A null
     * result gives an empty object, so every optX read below returns its default.
     */
    val dialogConfig = RemoteConfigStore.getValue(2, JSONObject::class) as JSONObject? ?: JSONObject()

    /**
     * The positive and negative button listeners call this. "finish" ends the whole process at
     * once, and unknown or empty actions only dismiss the dialog.
     */
    fun handleAction(dialog: DialogInterface, action: String) {
        when (action) {
            "update" -> this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=welrivia.tv")))
            "finish" -> exitProcess(0)
            "openLink" -> {
                // getString throws JSONException when the config has no "link", so "openLink"
                // needs that key.
                this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dialogConfig.getString("link"))))
                dialog.dismiss()
            }
            else -> dialog.dismiss()
        }
    }

    override fun onBackPressed() {
        // The ad is requested before super handles the back press.
        interstitialManager.showAd(this)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The manager's ad is shared, so a new one is created and loaded only while it is null.
        // Any pending retryTask is removed from mainHandler before the ad is replaced.
        interstitialManager.run {
            if (interstitialAd == null) {
                mainHandler.removeCallbacks(retryTask)
                interstitialAd = InterstitialAd(this@PromoDialogActivity, adUnitInterstitial).apply {
                    setListener(listener)
                    loadAd()
                }
            }
        }
    }

    /**
     * Runs each time the activity becomes visible; the stored "showDialog" time keeps it from
     * reappearing on every start. A missing key reads as false, 0 or empty ("cancelable" as true).
     */
    final override fun onStart() {
        super.onStart()
        dialogConfig.run {
            val show = optBoolean("show")
            // min supported version
            val versionName = optString("version")
            // This is a plain String.compareTo against the built-in "1.0.17". A version of
            // "1.0.17" compares as 0 and counts as compatible, and a blank version is always
            // compatible.
            val compatible = if (!versionName.isBlank()) {
                "1.0.17".compareTo(versionName) <= 0
            } else true

            if (show && compatible) {
                val dialogInterval = optLong("interval")
                // For example, with a stored 1000 and an interval of 500, the dialog shows only
                // once currentTime() reaches 1500. On first run the stored value is 0, so only the
                // interval matters.
                if (Prefs.preferences.getLong("showDialog", 0L) + dialogInterval <= currentTime()) {
                    val dialogBuilder = AlertDialog.Builder(this@PromoDialogActivity).apply {
                        optBoolean("cancelable", true).let {
                            setCancelable(it)
                        }
                    }
                    val message = optString("message")
                    val title = optString("title")
                    val type = optString("type")
                    val positiveButton = optString("positiveButton")
                    val negativeButton = optString("negativeButton")
                    // Blank fields are simply left off, and the dialog is still built and shown
                    // when all of them are blank.
                    if (!message.isBlank()) dialogBuilder.setMessage(message)
                    if (!title.isBlank()) dialogBuilder.setTitle(title)
                    if (!positiveButton.isBlank()) dialogBuilder.run {
                        setPositiveButton(positiveButton, PositiveButtonListener(this@PromoDialogActivity))
                    }
                    if (!negativeButton.isBlank()) dialogBuilder.run {
                        setNegativeButton(negativeButton, NegativeButtonListener(this@PromoDialogActivity))
                    }
                    dialogBuilder.run {
                        create().run dialog@{
                            // Only "webView" replaces the content; any other type shows a plain
                            // alert.
                            when (type) {
                                "webView" -> {
                                    val link = optString("link")
                                    (this@PromoDialogActivity.layoutInflater.inflate(R.layout.dialog_webview, null) as CoordinatorLayout).run {
                                        findViewById<AppCompatImageButton>(R.id.btnClose).setOnClickListener(DismissClickListener(this@dialog))
                                        findViewById<AppCompatButton>(R.id.btnNewTab).setOnClickListener(OpenLinkClickListener(link, this@PromoDialogActivity, this@dialog))
                                        findViewById<WebView>(R.id.webView).run {
                                            loadUrl(link)
                                            settings.run {
                                                setSupportZoom(false)
                                                domStorageEnabled = true
                                                javaScriptEnabled = true
                                                loadWithOverviewMode = true
                                                useWideViewPort = true
                                            }
                                        }
                                        // The view is attached before show() below, so it is part
                                        // of the dialog when the dialog is displayed.
                                        this@dialog.setView(this)
                                    }
                                }
                            }
                            show()
                        }
                    }
                    // The timestamp is saved right after showing, whatever the user then does, so
                    // the interval counts from display time.
                    Prefs.editor.putLong("showDialog", currentTime()).apply()
                }
            }
        }
    }
}
