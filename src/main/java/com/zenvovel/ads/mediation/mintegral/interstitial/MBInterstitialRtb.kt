/*
 * Wraps a bid-based Mintegral interstitial handler behind MBInterstitial. load creates the handler
 * once, then calls loadFromBid with the stored token. Later loads do nothing until destroy drops
 * the reference. With no handler, isReady is false and show returns false.
 */
package com.zenvovel.ads.mediation.mintegral.interstitial

import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener

internal class MBInterstitialRtb(
    private val context: Context,
    private val placementId: String,
    private val unitId: String,
    private val bidToken: String,
) : MBInterstitial {

    private var interstitial: MBBidNewInterstitialHandler? = null

    override fun destroy() {
        interstitial = null
    }

    override fun isReady(): Boolean =
        interstitial?.isBidReady() ?: false

    override fun load(listener: NewInterstitialListener) {
        if (interstitial != null) return

        // The listener is attached before loadFromBid, so callbacks raised by the load reach it.
        interstitial = MBBidNewInterstitialHandler(context, placementId, unitId).apply {
            setInterstitialVideoListener(listener)
            loadFromBid(bidToken)
        }
    }

    override fun show(): Boolean {
        val interstitial = interstitial ?: return false
        // A true result only means a handler existed and showFromBid was called, not that the ad
        // appeared.
        interstitial.showFromBid()
        return true
    }

}
