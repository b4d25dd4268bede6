// Stand-in for the ad SDK com.zenvovel.ads (not served; ad services are not rebuilt): an
// interstitial that never fills. loadAd() reports onInterstitialFailed(NO_FILL) on the main thread,
// so every screen waiting on an ad moves on; isAvailable stays false and showAd() shows nothing.
package com.zenvovel.ads.interstitial

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.zenvovel.ads.AdError

class InterstitialAd(private val activity: Activity, private val adUnitId: String) {

    interface Listener {
        fun onInterstitialLoaded(ad: InterstitialAd) {}
        fun onInterstitialFailed(ad: InterstitialAd, error: AdError) {}
        fun onInterstitialShown(ad: InterstitialAd) {}
        fun onInterstitialClicked(ad: InterstitialAd) {}
        fun onInterstitialDismissed(ad: InterstitialAd) {}
    }

    private var adListener: Listener? = null
    private var destroyed = false
    private val handler = Handler(Looper.getMainLooper())

    val isAvailable: Boolean
        get() = false

    fun setListener(listener: Listener?) {
        adListener = listener
    }

    fun loadAd() {
        handler.post {
            if (!destroyed) adListener?.onInterstitialFailed(this, AdError.NO_FILL)
        }
    }

    fun showAd(activity: Activity = this.activity) {}

    fun destroy() {
        destroyed = true
        adListener = null
        handler.removeCallbacksAndMessages(null)
    }
}
