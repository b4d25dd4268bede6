/*
 * Shows an interstitial when one is ready and drives reloading. The listener resets the retry
 * state after a load, schedules the shared retryTask on mainHandler after a failure, and reloads
 * right after dismissal. onDismissed is a one-shot callback: it is run and then cleared when a
 * show cannot happen, when a load fails, or when the ad closes.
 */
package ads.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.config.RemoteConfigStore
import com.zenvovel.ads.AdError
import com.zenvovel.ads.interstitial.InterstitialAd
import java.util.concurrent.TimeUnit

object InterstitialManager {

    var interstitialAd: InterstitialAd? = null
    val adUnitInterstitial = RemoteConfigStore.getJsonObject().getString("interstitial")
    internal val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    internal val retryTask = InterstitialReloadTask()
    /**
     * Falls back to 30 seconds when the config returns no Long.
     */
    private val retryDelaySeconds = RemoteConfigStore.getValue(4, Long::class) as Long? ?: 30L
    private var retryCount = 0

    var onDismissed: (() -> Unit)? = null

    fun showAd(activity: Activity) {
        if (interstitialAd != null && interstitialAd!!.isAvailable) {
            interstitialAd?.showAd(activity)
        } else {
            onDismissed?.invoke()
            onDismissed = null
        }
    }

    val listener = object : InterstitialAd.Listener {
        override fun onInterstitialLoaded(ad: InterstitialAd) {
            retryCount = 0
            mainHandler.removeCallbacks(retryTask)
        }

        override fun onInterstitialFailed(ad: InterstitialAd, error: AdError) {
            // After three quick retries, wait three times as long
            val delay = if (retryCount == 3) {
                // With the default 30s, failures one to three each wait 30s. From the fourth
                // failure until a load succeeds, each wait is 90s.
                retryDelaySeconds * 3
            } else {
                retryCount++
                retryDelaySeconds
            }
            // Removing first keeps at most one retry pending.
            mainHandler.removeCallbacks(retryTask)
            mainHandler.postDelayed(retryTask, TimeUnit.SECONDS.toMillis(delay))

            onDismissed?.invoke()
            onDismissed = null
        }

        override fun onInterstitialDismissed(ad: InterstitialAd) {
            mainHandler.removeCallbacks(retryTask)
            interstitialAd?.loadAd()
            onDismissed?.invoke()
            onDismissed = null
        }
    }
}
