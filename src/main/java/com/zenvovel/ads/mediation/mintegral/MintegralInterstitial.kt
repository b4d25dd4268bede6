/*
 * Loads and shows a Mintegral interstitial and forwards its callbacks to the mediation listener.
 * load checks placementId and unitId, initializes the shared SDK and calls MintegralUtils.update.
 * It then picks an RTB or a waterfall MBInterstitial, depending on whether a bid token is present,
 * and starts loading it with interstitialListener. The listener is told the ad is loaded from
 * onResourceLoadSuccess, and show displays the ad only when the wrapper reports it ready. One
 * wrapper is kept per adapter instance, and destroy releases it so load can run again.
 */
package com.zenvovel.ads.mediation.mintegral

import android.app.Activity
import android.content.Context
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.zenvovel.ads.AdError
import com.zenvovel.ads.AdException
import com.zenvovel.ads.mediation.InterstitialAdapter
import com.zenvovel.ads.mediation.mintegral.interstitial.MBInterstitial
import com.zenvovel.ads.mediation.mintegral.interstitial.MBInterstitialRtb
import com.zenvovel.ads.mediation.mintegral.interstitial.MBInterstitialWaterfall
import com.zenvovel.ads.models.Extras

class MintegralInterstitial : InterstitialAdapter() {

    /**
     * Set as soon as loading starts, so a repeated load returns early even while the first is
     * still in progress.
     */
    private var interstitial: MBInterstitial? = null

    private val interstitialListener = object : NewInterstitialListener {
        override fun onAdClicked(ids: MBridgeIds?) {
            logger.d("Interstitial clicked")
            listener?.onAdClicked()
        }

        // Both close callbacks report a dismissal, so the listener hears of it whichever one the
        // SDK sends.
        override fun onAdClose(ids: MBridgeIds?, info: RewardInfo?) {
            logger.d("Interstitial closed")
            listener?.onAdDismissed()
        }

        override fun onAdCloseWithNIReward(ids: MBridgeIds?, info: RewardInfo?) {
            logger.d("Interstitial closed")
            listener?.onAdDismissed()
        }

        // A single SDK show event produces both the shown and the impression callbacks.
        override fun onAdShow(ids: MBridgeIds?) {
            logger.d("Interstitial shown")
            listener?.onAdShown()
            listener?.onAdImpression()
        }

        override fun onEndcardShow(ids: MBridgeIds?) { /* Not needed */ }

        // Campaign success is ignored; the ad counts as loaded only once its resources have
        // loaded.
        override fun onLoadCampaignSuccess(ids: MBridgeIds?) { /* Not needed */ }

        // Every resource failure is mapped to NO_FILL, and the SDK message is only logged.
        override fun onResourceLoadFail(ids: MBridgeIds?, s: String?) {
            logger.d("Interstitial failed to load: $s")
            listener?.onAdFailedToLoad(AdError.NO_FILL)
        }

        override fun onResourceLoadSuccess(ids: MBridgeIds?) {
            logger.d("Interstitial loaded")
            listener?.onAdLoaded()
        }

        // Show failures map to RENDER_ERROR so the listener can tell them apart from load
        // failures.
        override fun onShowFail(ids: MBridgeIds?, s: String?) {
            logger.d("Interstitial failed to show: $s")
            listener?.onAdFailedToShow(AdError.RENDER_ERROR)
        }

        override fun onVideoComplete(ids: MBridgeIds?) { /* Not needed */ }
    }

    private fun createInterstitial(
        context: Context,
        placementId: String,
        unitId: String,
        bidToken: String?
    ): MBInterstitial = when {
        // isNullOrEmpty treats "" like null, so an empty token also selects the waterfall wrapper.
        bidToken.isNullOrEmpty() -> MBInterstitialWaterfall(context, placementId, unitId)
        else -> MBInterstitialRtb(context, placementId, unitId, bidToken)
    }

    override fun destroy() {
        interstitial?.destroy()
        interstitial = null
    }

    override suspend fun load(
        context: Context,
        extras: Extras
    ) {
        if (interstitial != null) return

        val bidToken = extras.getString("bidToken")
        val placementId = extras.getString("placementId")
            ?: throw AdException(AdError.INVALID_PARAMS)

        val unitId = extras.getString("unitId")
            ?: throw AdException(AdError.INVALID_PARAMS)

        // Initialization must finish before the wrapper is created; missing appId or appKey throws
        // here.
        MintegralAdapter.initialize(context, extras)
        MintegralUtils.update(context)

        logger.d("Loading interstitial with placement id $placementId and unit id $unitId (bidToken = $bidToken)")

        interstitial = createInterstitial(context, placementId, unitId, bidToken).apply {
            load(interstitialListener)
        }
    }

    /**
     * If no wrapper exists or it is not ready, show does nothing and no listener callback is sent.
     */
    override fun show(activity: Activity) {
        interstitial?.apply {
            if (isReady()) {
                logger.d("Showing interstitial ad")
                show()
            }
        }
    }

}
