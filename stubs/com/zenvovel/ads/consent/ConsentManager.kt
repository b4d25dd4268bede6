// Stand-in for the ad SDK com.zenvovel.ads (not served; ad services are not rebuilt): no consent
// form is ever required, since no ads are served.
package com.zenvovel.ads.consent

import android.app.Activity

object ConsentManager {
    @JvmStatic
    fun requestIfRequired(activity: Activity) {}
}
