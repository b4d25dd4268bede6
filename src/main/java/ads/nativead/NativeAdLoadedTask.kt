/*
 * Delivers a loaded native ad on whatever thread runs it. It stores the data and view binder on
 * the ad, then notifies the ad's listener if one is set.
 */
package ads.nativead

import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo

/**
 * 原生广告加载完成后执行的任务：先保存广告数据 [LevelPlayNativeAd.e] 与视图绑定器
 * [LevelPlayNativeAd.f]，再通知监听器。
 */
internal class NativeAdLoadedTask(
    private val ad: LevelPlayNativeAd,
    private val adData: AdapterNativeAdData,
    private val viewBinder: AdapterNativeAdViewBinder,
    private val adInfo: AdInfo?,
) : Runnable {
    override fun run() {
        ad.e = adData
        ad.f = viewBinder
        // The fields are assigned before the callback, so the listener finds them already set on
        // the ad.
        val listener: LevelPlayNativeAdListener? = ad.c
        if (listener != null) {
            listener.onAdLoaded(ad, adInfo)
        }
    }
}
