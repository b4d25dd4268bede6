// Out of the build. Library code that R8 inlined into VideoPlayerActivity, moved here verbatim with the
// imports only it uses; VideoPlayerActivity calls each block's public API instead (named above it).
// Last, the Player.Listener overrides under minified names that have no ExoPlayer 2.19.1 counterpart or
// can't be pinned to one (every Player.Listener method is a default no-op in 2.19.1).
package welrivia.tv.activities

import android.os.Build
import android.os.Looper
import android.util.Log
import androidx.core.view.c_2
import b8.c1_2
import b8.i0
import b8.k1_2
import b8.l0_2
import b8.m0_2
import b8.r0_2
import com.applovin.exoplayer2.a0_2
import e9.o0_2
import java.util.Collections
import v0.j0_2
import v9.l_2
import y9.g0
import y9.q_2

// onCreate: ImaAdsLoader.Builder(appContext).build() of the IMA extension (not served); its call line
// (adsLoader = the ImaAdsLoader constructor) now builds the in-stream stand-in, InStreamAdsLoader()
        val adsLoaderBuilder = g8.b_2.a_2()
            appContext,
            g8.c_2.a_2(10000, -1, -1, true, true, -1),
            adsLoaderBuilder,
        )

// onCreate: WindowCompat.setDecorFitsSystemWindows(window, false), WindowInsetsControllerCompat(window,
// binding.root) with hide(systemBars()) and BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    if (Build.VERSION.SDK_INT >= 30) {
                        j0_2.a(window, false)
                    } else {
                        v0.i0.a(window, false)
                    }
                    val insetsController: c_2.e_2 =
                        if (Build.VERSION.SDK_INT >= 30) {
                            c_2.d_2(getWindow().insetsController)
                        } else {
                            val view = binding.root
                            if (Build.VERSION.SDK_INT >= 26) {
                                c_2.c_3(window, view)
                            } else {
                                c_2.b_2(window, view)
                            }
                        }
                    insetsController.a()
                    insetsController.b()

// onCreate: trackSelector.setParameters(buildUponParameters().setPreferredAudioLanguages()
// .setPreferredTextLanguages())
                    val parameters = trackSelector.c()
                    parameters.d()
                    parameters.n = v9.n_2.a_2.a(arrayOf<String>())
                    parameters.s = v9.n_2.a_2.a(arrayOf<String>())
                    trackSelector.i(parameters)

// onStart: DefaultHttpDataSource.Factory.setDefaultRequestProperties(filteredMap)
                    val requestProperties = httpDataSourceFactory.a
                    synchronized(requestProperties) {
                        requestProperties.b = null
                        requestProperties.a.clear()
                        requestProperties.a.putAll(filteredMap)
                    }

// onStart: ExoPlayer.Builder(applicationContext).setBandwidthMeter(...).setTrackSelector(...).build()
                    val playerBuilder = b8.x_2(applicationContext)
                    y9.a_2.d(!playerBuilder.s)
                    playerBuilder.g = b8.r_2(defaultHttpDataSourceFactory, 0)
                    y9.a_2.d(!playerBuilder.s)
                    playerBuilder.e = b8.q_2(trackSelector)
                    y9.a_2.d(!playerBuilder.s)
                    playerBuilder.s = true


// onStart: ImaAdsLoader.setPlayer(exoPlayer)
                    y9.a_2.d(Looper.myLooper() == Looper.getMainLooper())
                    y9.a_2.d(exoPlayer.s == Looper.getMainLooper())
                    adsLoader.j = exoPlayer
                    adsLoader.i = true

// onStart: exoPlayer.setMediaSource(adsMediaSource)
                    exoPlayer.U()
                    val mediaSources = Collections.singletonList(adsMediaSource)
                    exoPlayer.U()
                    exoPlayer.U()
                    exoPlayer.E()
                    exoPlayer.getCurrentPosition()
                    exoPlayer.H++
                    val holders = exoPlayer.o
                    if (!holders.isEmpty()) {
                        val size = holders.size
                        for (index in size - 1 downTo 0) {
                            exoPlayer.o.removeAt(index)
                        }
                        exoPlayer.M = exoPlayer.M.cloneAndRemove(size)
                    }
                    val holderList = ArrayList<c1_2.c_2>()
                    for (index in 0 until mediaSources.size) {
                        val holder = c1_2.c_2(mediaSources[index], exoPlayer.p)
                        holderList.add(holder)
                        holders.add(index, i0.d_2(holder.a.o, holder.b))
                    }
                    exoPlayer.M = exoPlayer.M.a(holderList.size)
                    val timeline = k1_2(exoPlayer.o, exoPlayer.M)
                    if (!timeline.p() && -1 >= timeline.h) {
                        throw r0_2()
                    }
                    val firstIndex = timeline.a(exoPlayer.G)
                    val playbackInfo = exoPlayer.H(
                        exoPlayer.j0,
                        timeline,
                        exoPlayer.I(timeline, firstIndex, -9223372036854775807L)
                    )
                    var state = playbackInfo.e
                    if (firstIndex != -1 && state != 1) {
                        state = if (!timeline.p() && firstIndex < timeline.h) 2 else 4
                    }
                    val newPlaybackInfo = playbackInfo.f(state)
                    val startPositionUs = g0.H(-9223372036854775807L)
                    val shuffleOrder = exoPlayer.M
                    val internalPlayer = exoPlayer.k
                    internalPlayer.j.obtainMessage(
                        17,
                        l0_2.a_2(holderList, shuffleOrder, firstIndex, startPositionUs)
                    ).a()
                    exoPlayer.S(
                        newPlaybackInfo,
                        0,
                        1,
                        false,
                        !exoPlayer.j0.b.a.equals(newPlaybackInfo.b.a) && !exoPlayer.j0.a.p(),
                        4,
                        exoPlayer.D(newPlaybackInfo),
                        -1
                    )

// releasePlayer: ImaAdsLoader.release()
        val adsPlayer = adsLoader.l
        if (adsPlayer != null) {
            adsPlayer.b(adsLoader.d)
            adsLoader.l = null
            adsLoader.f()
        }
        adsLoader.j = null
        val sourceLoaders = adsLoader.f
        for (loader in sourceLoaders.values) {
            loader.release()
        }
        sourceLoaders.clear()
        val tagLoaders = adsLoader.e
        for (loader in tagLoaders.values) {
            loader.release()
        }
        tagLoaders.clear()

// releasePlayer: exoPlayer.stop()
        exoPlayer.U()
        exoPlayer.U()
        val playWhenReady = exoPlayer.playWhenReady
        exoPlayer.A.e(1, playWhenReady)
        exoPlayer.P(null)
        exoPlayer.d0 = rb.i0.g

// releasePlayer: exoPlayer.release()
        val playerHash = Integer.toHexString(System.identityHashCode(exoPlayer))
        val deviceInfo = g0.e
        val registeredModules = synchronized(m0_2::class.java) { m0_2.b }
        Log.i(
            "ExoPlayerImpl",
            "Release $playerHash [ExoPlayerLib/2.17.1] [$deviceInfo] [$registeredModules]"
        )
        exoPlayer.U()
        if (g0.a < 21) {
            val audioTrack = exoPlayer.P
            if (audioTrack != null) {
                audioTrack.release()
                exoPlayer.P = null
            }
        }
        exoPlayer.z.a()
        val volumeManager = exoPlayer.B
        val volumeReceiver = volumeManager.e
        if (volumeReceiver != null) {
            try {
                volumeManager.a.unregisterReceiver(volumeReceiver)
            } catch (e: RuntimeException) {
                q_2.c("StreamVolumeManager", "Error unregistering stream volume receiver", e)
            }
            volumeManager.e = null
        }
        val audioFocusManager = exoPlayer.A
        audioFocusManager.c = null
        audioFocusManager.a()
        if (!exoPlayer.k.z()) {
            exoPlayer.l.d(10, a0_2(9))
        }
        exoPlayer.l.c()
        exoPlayer.i.b()
        exoPlayer.t.h(exoPlayer.r)
        val idlePlaybackInfo = exoPlayer.j0.f(1)
        exoPlayer.j0 = idlePlaybackInfo
        val resetPlaybackInfo = idlePlaybackInfo.a(idlePlaybackInfo.b)
        exoPlayer.j0 = resetPlaybackInfo
        resetPlaybackInfo.q = resetPlaybackInfo.s
        exoPlayer.j0.r = 0L
        exoPlayer.r.release()
        exoPlayer.K()
        val surface = exoPlayer.R
        if (surface != null) {
            surface.release()
            exoPlayer.R = null
        }
        exoPlayer.d0 = rb.i0.g

// onPlayerError: exoPlayer.stop()
            exoPlayer.U()
            exoPlayer.U()
            val playWhenReady = exoPlayer.playWhenReady
            exoPlayer.A.e(1, playWhenReady)
            exoPlayer.P(null)
            exoPlayer.d0 = rb.i0.g

// Player.Listener overrides with no 2.19.1 form (onPositionDiscontinuity(), onSeekProcessed(), c(),
// V(TrackGroupArray, TrackSelectionArray)) or not pinned down (R, b0, d: Boolean; A: Int)
    override fun onPositionDiscontinuity() {}
    override fun onSeekProcessed() {}
    override fun R(enabled: Boolean) {}
    override fun c() {}
    override fun A(value: Int) {}
    override fun b0(enabled: Boolean) {}
    override fun V(first: o0_2, second: l_2) {}
    override fun d(enabled: Boolean) {}
