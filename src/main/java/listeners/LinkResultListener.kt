/*
 * Turns the outcome of the splash's link lookup into the splash's next step. A success whose link
 * yields an update intent starts that intent for a result under the splash's REQ_CODE. A success
 * without such an intent, a null link, or a failure all load the interstitial, if the splash has
 * one.
 */
package listeners

import android.content.Intent
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import welrivia.tv.activities.SplashActivity

/**
 * Result of the splash's link lookup. Either way the splash interstitial is loaded next (its
 * listener then leaves for the main screen); when the link asks for a newer app version, the
 * update screen is opened first and the splash's onActivityResult loads the ad on return.
 */
class LinkResultListener(private val activity: SplashActivity) :
    OnSuccessListener<PendingDynamicLinkData?>, OnFailureListener {

    override fun onSuccess(data: PendingDynamicLinkData?) {
        loadAd(data?.getUpdateAppIntent(activity))
    }

    override fun onFailure(e: Exception) {
        // The exception is not examined, so any failure takes the same path as a missing link.
        loadAd(null)
    }

    private fun loadAd(updateIntent: Intent?) {
        if (updateIntent != null) {
            activity.startActivityForResult(updateIntent, activity.REQ_CODE)
        } else {
            activity.interstitialAd?.loadAd()
        }
    }
}
