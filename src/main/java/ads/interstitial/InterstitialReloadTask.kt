package ads.interstitial

/**
 * 插屏广告的延迟重试任务：先移除待执行的重试任务，再重新加载广告。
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
