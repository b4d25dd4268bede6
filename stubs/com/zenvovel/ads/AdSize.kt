// Stand-in for the ad SDK com.zenvovel.ads (not served; ad services are not rebuilt): a banner size,
// here the container's width and no height, since the stand-in banner stays empty.
package com.zenvovel.ads

import android.view.ViewGroup

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun getAnchoredAdaptiveBannerAdSize(container: ViewGroup) = AdSize(container.width, 0)
    }
}
