/*
 * Pushes the app's current privacy state into the Mintegral SDK: personalized-ad consent as 1 or
 * 0, and the child-directed COPPA flag. Each setter wraps its SDK call in runCatching, so a
 * failure in the first does not stop the second.
 */
package com.zenvovel.ads.mediation.mintegral

import android.content.Context
import com.zenvovel.ads.AdSettings
import com.zenvovel.ads.consent.ConsentManager

internal object MintegralUtils {

    /**
     * The default argument is read from ConsentManager at each call, so update always sends the
     * current answer.
     */
    private fun setConsent(
        context: Context,
        consent: Boolean = ConsentManager.canRequestPersonalizedAds(context),
    ) = runCatching {
        MintegralAdapter.sdk.setConsentStatus(context,
            when (consent) {
                true -> 1
                else -> 0
            }
        )
    }

    private fun setCoppaStatus(
        context: Context,
        isChild: Boolean = AdSettings.isChildDirected(context),
    ) = runCatching {
        MintegralAdapter.sdk.setCoppaStatus(context, isChild)
    }

    fun update(context: Context) {
        setConsent(context)
        setCoppaStatus(context)
    }

}
