// Stand-in for ExoPlayer's IMA extension loader (com.google.android.exoplayer2.ext.ima.ImaAdsLoader,
// extension-ima 2.19.1), which is not served, nor is the IMA SDK behind it. An ExoPlayer AdsLoader that
// requests no ads: start() reports an ad playback state with no ad groups, so AdsMediaSource publishes
// the content timeline and the content plays (until its AdsLoader reports a state, AdsMediaSource
// keeps the player buffering).
package com.google.android.exoplayer2.ext.ima

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ads.AdPlaybackState
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException

class InStreamAdsLoader : AdsLoader {

    override fun start(
        adsMediaSource: AdsMediaSource,
        adTagDataSpec: DataSpec,
        adsId: Any,
        adViewProvider: AdViewProvider,
        eventListener: AdsLoader.EventListener,
    ) {
        // The ad tag and view provider are ignored here; ExoPlayer's IMA loader would request ads
        // from that tag and show them over the view provider's overlay.
        eventListener.onAdPlaybackState(AdPlaybackState(adsId))
    }

    override fun setPlayer(player: Player?) {}

    override fun release() {}

    override fun setSupportedContentTypes(vararg contentTypes: Int) {}

    override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {}

    override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {}

    override fun handlePrepareError(
        adsMediaSource: AdsMediaSource,
        adGroupIndex: Int,
        adIndexInAdGroup: Int,
        exception: IOException,
    ) {}
}
