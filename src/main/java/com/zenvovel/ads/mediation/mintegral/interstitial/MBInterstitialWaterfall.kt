/*
 * Wraps a waterfall Mintegral interstitial handler behind MBInterstitial. load builds the handler
 * once and starts it, and later loads are ignored until destroy clears the field. isReady and show
 * both report false while no handler exists.
 */
package com.zenvovel.ads.mediation.mintegral.interstitial

import android.content.Context
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener

internal class MBInterstitialWaterfall(
    private val context: Context,
    private val placementId: String,
    private val unitId: String,
) : MBInterstitial {

    private var interstitial: MBNewInterstitialHandler? = null

    override fun destroy() {
        interstitial = null
    }

    override fun isReady(): Boolean =
        interstitial?.isReady() ?: false

    override fun load(listener: NewInterstitialListener) {
        if (interstitial != null) return

        // The listener is set before load, so callbacks raised by the load are delivered to it.
        interstitial = MBNewInterstitialHandler(context, placementId, unitId).apply {
            setInterstitialVideoListener(listener)
            load()
        }
    }

    override fun show(): Boolean {
        val interstitial = interstitial ?: return false
        // Returning true only confirms that show was requested on an existing handler.
        interstitial.show()
        return true
    }

}
