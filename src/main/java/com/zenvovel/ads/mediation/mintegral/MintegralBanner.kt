/*
 * Loads one Mintegral banner view per adapter instance and forwards its SDK callbacks to the
 * mediation listener. load checks placementId and unitId and makes sure the shared SDK is
 * initialized. It then builds an MBBannerView with bannerListener attached and loads it with or
 * without a bid token. onLoadSuccessed reports the stored view, and reports nothing if no view is
 * stored. destroy releases and clears the view so that a later load can build a new one.
 */
package com.zenvovel.ads.mediation.mintegral

import android.content.Context
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.BannerSize
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds
import com.zenvovel.ads.AdError
import com.zenvovel.ads.AdException
import com.zenvovel.ads.mediation.BannerAdapter
import com.zenvovel.ads.models.Extras

class MintegralBanner : BannerAdapter() {

    /**
     * Non-null from the start of load until destroy; while it is set, load returns early.
     */
    private var bannerView: MBBannerView? = null

    private val bannerListener = object : BannerAdListener {
        override fun closeFullScreen(ids: MBridgeIds?) { /* Not needed */ }

        override fun onClick(ids: MBridgeIds?) {
            logger.d("Banner clicked")
            listener?.onAdClicked()
        }

        override fun onCloseBanner(ids: MBridgeIds?) { /* Not needed */ }

        override fun onLeaveApp(ids: MBridgeIds?) { /* Not needed */ }

        // Every load failure is reported as NO_FILL; the SDK message is only logged.
        override fun onLoadFailed(ids: MBridgeIds?, s: String?) {
            logger.d("Banner failed to load: $s")
            listener?.onAdFailedToLoad(AdError.NO_FILL)
        }

        override fun onLoadSuccessed(ids: MBridgeIds?) {
            val banner = bannerView ?: return

            logger.d("Banner loaded")
            listener?.onAdLoaded(banner)
        }

        override fun onLogImpression(ids: MBridgeIds?) {
            logger.d("Banner impression")
            listener?.onAdImpression()
        }

        override fun showFullScreen(ids: MBridgeIds?) { /* Not needed */ }
    }

    // Picks the Mintegral banner type from the requested height
    private fun getBannerSize() = when {
        (adSize?.height ?: -1) >= 250 -> BannerSize(2, 0, 0)
        (adSize?.height ?: -1) >= 90 -> BannerSize(1, 0, 0)
        (adSize?.height ?: -1) >= 50 -> BannerSize(4, 0, 0)
        else -> BannerSize(3, 0, 0)
    }

    override fun destroy() {
        bannerView?.release()
        bannerView = null
    }

    override suspend fun load(
        context: Context,
        extras: Extras
    ) {
        // A second load on the same instance is ignored until destroy clears the view.
        if (bannerView != null) return

        val bidToken = extras.getString("bidToken")
        val placementId = extras.getString("placementId")
            ?: throw AdException(AdError.INVALID_PARAMS)

        val unitId = extras.getString("unitId")
            ?: throw AdException(AdError.INVALID_PARAMS)

        // Runs before the view is built and throws if appId or appKey is missing from the same
        // extras.
        MintegralAdapter.initialize(context, extras)

        logger.d("Loading banner with placement id $placementId and unit id $unitId (bidToken = $bidToken)")

        bannerView = MBBannerView(context).apply {
            init(getBannerSize(), placementId, unitId)
            setAllowShowCloseBtn(false)
            setBannerAdListener(bannerListener)
            setRefreshTime(0)

            // isNullOrEmpty treats "" like null, so an empty token also takes the plain load()
            // path.
            if (bidToken.isNullOrEmpty())
                load()
            else
                loadFromBid(bidToken)
        }
    }

    /**
     * The elvis to Unit makes pause and resume return Unit whether or not a view exists.
     */
    override fun pause() = bannerView?.onPause() ?: Unit

    override fun resume() = bannerView?.onResume() ?: Unit
}
