package ads.interstitial

/**
 * The interstitial's delayed retry: removes the pending retry task, then loads the ad again.
 */
internal class InterstitialReloadTask : Runnable {
    override fun run() {
        // Clears any other queued retry so reloads do not pile up.
        InterstitialManager.mainHandler.removeCallbacks(InterstitialManager.retryTask)
        val ad = InterstitialManager.interstitialAd
        if (ad != null) {
            ad.loadAd()
        }
    }
}
