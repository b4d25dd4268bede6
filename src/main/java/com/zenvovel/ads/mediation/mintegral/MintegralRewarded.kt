/*
 * Adapts the Mintegral rewarded video SDK to the mediation RewardedAdapter contract. load reads
 * bidToken, placementId and unitId from extras, initializes the SDK and pushes privacy flags. It
 * then builds either a bid-based or a waterfall MBRewarded and starts it with one shared listener.
 * That listener turns SDK callbacks into adapter events, and on close it sends an optional reward
 * before dismissal. show forwards only to a held, ready ad, and destroy drops it so a later load
 * can build a new one.
 */
package com.zenvovel.ads.mediation.mintegral

import android.app.Activity
import android.content.Context
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener
import com.zenvovel.ads.AdError
import com.zenvovel.ads.AdException
import com.zenvovel.ads.logging.BaseLogger
import com.zenvovel.ads.mediation.RewardedAdapter
import com.zenvovel.ads.mediation.mintegral.rewarded.MBRewarded
import com.zenvovel.ads.mediation.mintegral.rewarded.MBRewardedRtb
import com.zenvovel.ads.mediation.mintegral.rewarded.MBRewardedWaterfall
import com.zenvovel.ads.models.Extras
import com.zenvovel.ads.rewarded.models.Reward

internal class MintegralRewarded : RewardedAdapter() {

    private var rewarded: MBRewarded? = null

    /**
     * One listener object serves every ad this adapter creates. It forwards to the nullable
     * listener, so with no receiver attached each event is simply dropped.
     */
    private val rewardedListener = object : RewardVideoListener {

        override fun onAdShow(ids: MBridgeIds) {
            logger.d("Rewarded shown")
            // A show callback produces both events, always shown first and impression second.
            listener?.apply {
                onAdShown()
                onAdImpression()
            }
        }

        override fun onAdClose(ids: MBridgeIds, info: RewardInfo?) {
            // The reward is reported only when the video was watched to the end. A missing or
            // non-numeric amount becomes 0, e.g. "10" gives 10 and "ten" gives 0.
            val reward = Reward(
                amount = info?.rewardAmount?.toIntOrNull() ?: 0,
                type = info?.rewardName,
                isExplicit = true,
            )
            logger.d("Interstitial closed")
            // Completion is reported before dismissal, so a receiver sees the reward before the ad
            // is gone.
            if (info?.isCompleteView == true) listener?.onAdCompleted(reward)
            listener?.onAdDismissed()
        }

        override fun onEndcardShow(ids: MBridgeIds) {}

        override fun onLoadSuccess(ids: MBridgeIds) {}

        override fun onShowFail(ids: MBridgeIds, message: String?) {
            logger.d("Rewarded failed to show: $message")
            listener?.onAdFailedToShow(AdError.RENDER_ERROR)
        }

        override fun onVideoAdClicked(ids: MBridgeIds) {
            logger.d("Rewarded clicked")
            listener?.onAdClicked()
        }

        override fun onVideoComplete(ids: MBridgeIds) {
            // Do nothing
        }

        override fun onVideoLoadFail(ids: MBridgeIds, message: String?) {
            logger.d("Rewarded failed to load: $message")
            // Every load failure maps to NO_FILL whatever the message says; the message only
            // reaches the log.
            listener?.onAdFailedToLoad(AdError.NO_FILL)
        }

        override fun onVideoLoadSuccess(ids: MBridgeIds) {
            logger.d("Rewarded loaded")
            listener?.onAdLoaded()
        }

    }

    private fun createRewarded(
        context: Context,
        placementId: String,
        unitId: String,
        bidToken: String?,
    ) = when {
        // A null or empty token falls back to waterfall, e.g. "" gives MBRewardedWaterfall and
        // "abc" gives MBRewardedRtb.
        !bidToken.isNullOrEmpty() -> MBRewardedRtb(context, placementId, unitId, bidToken)
        else -> MBRewardedWaterfall(context, placementId, unitId)
    }

    override fun destroy() {
        rewarded?.destroy()
        // Clearing the field reopens the guard at the top of load.
        rewarded = null
    }

    override suspend fun load(context: Context, extras: Extras) {
        // While an ad is held, further loads are ignored until destroy.
        if (rewarded != null) return

        val bidToken = extras.getString("bidToken")
        // bidToken may be absent, but a missing placementId or unitId throws before the SDK is
        // initialized.
        val placementId = extras.getString("placementId") ?: throw AdException(AdError.INVALID_PARAMS)
        val unitId = extras.getString("unitId") ?: throw AdException(AdError.INVALID_PARAMS)

        MintegralAdapter.initialize(context, extras)

        // Consent and COPPA flags are refreshed on every load, ahead of the ad request.
        MintegralUtils.update(context)

        logger.d("Loading rewarded with placement id $placementId and unit id $unitId " +
                "(bidToken = $bidToken)")

        rewarded = createRewarded(context, placementId, unitId, bidToken).apply {
            load(rewardedListener)
        }
    }

    override fun show(activity: Activity) {
        val rewarded = rewarded ?: return
        // With no ad or an unready ad, show returns with no callback at all.
        if (!rewarded.isReady()) return

        logger.d("Showing rewarded ad")
        rewarded.show()
    }

}
