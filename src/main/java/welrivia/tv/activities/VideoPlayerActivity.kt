package welrivia.tv.activities

import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.c_2
import androidx.mediarouter.app.MediaRouteButton

import b8.c1_2
import b8.h1_2
import b8.i0
import b8.i1
import b8.k1_2
import b8.l0_2
import b8.m0_2
import b8.n_2
import b8.o_2
import b8.r0_2
import b8.u0_2
import b8.u1
import b8.v0_2
import b8.v1_2

import welrivia.tv.MainApplication
import welrivia.tv.R
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity

import com.applovin.exoplayer2.a0_2
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.gson.Gson

import e9.d0_2
import e9.o0_2
import e9.u_2

import app.config.RemoteConfigStore
import app.playback.listeners.ActionClickListener
import app.playback.listeners.ClickDispatchListener
import app.playback.listeners.ControlsTouchListener
import app.playback.listeners.MultiTaskCallback
import app.playback.listeners.MultiTypeCallback
import ui.binding.ButtonBinding
import ui.binding.PlayerBinding

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import kotlin.math.abs

import v0.d_2
import v0.j0_2

import v9.f_2
import v9.l_2

import x9.m_2
import x9.p_2
import x9.r_2

import y9.g0
import y9.q_2

class VideoPlayerActivity : AppCompatActivity(),
    AudioManager.OnAudioFocusChangeListener,
    GestureDetector.OnGestureListener,
    i1.c_2 {
    /**
     * In-stream ad tag taken from the remote config
     */
    val inStreamKey = RemoteConfigStore.getJsonObject().getString("in_stream")

    /**
     * Scroll distance used to determine brightness or volume level change
     */
    var scrollDistance = 0F

    /**
     * Global Screen brightness level
     */
    var brightnessLevel = 0

    /**
     * Global Volume level
     */
    var volumeLevel = 0

    /**
     *  View binding class
     */
    lateinit var binding: PlayerBinding

    /**
     *  System visibility before UI changed on window focus change
     */
    var savedUiVisibility: Int = 0

    /**
     * ExoPlayer instance
     */
    lateinit var exoPlayer: i0

    /**
     * Item to play, passed in the intent
     */
    lateinit var item: ItemEntity

    /**
     * The url used to play this video
     */
    lateinit var uri: Uri

    /**
     * Audio manager object for media sessions
     */
    lateinit var audioManager: AudioManager

    /**
     * Button showing the brightness level
     */
    lateinit var buttonBrightness: Button

    /**
     * Button showing the volume level
     */
    lateinit var buttonVolume: Button

    /**
     * Container shown when the player fails
     */
    lateinit var containerPlayerError: LinearLayout

    /**
     * Gesture detector used to detect drags, flings etc...
     */
    lateinit var gestureDetector: d_2

    /**
     * Media route button for chromecast
     */
    lateinit var mediaRouteButton: MediaRouteButton

    /**
     * ID for the player view
     */
    lateinit var playerView: PlayerView

    /**
     * Text view to show error message
     */
    lateinit var textViewError: TextView

    /**
     * Text view to show video title
     */
    lateinit var textViewTitle: TextView

    /**
     * Track selector used by the player
     */
    lateinit var trackSelector: f_2

    lateinit var adsLoader: g8.b_2
    var dialog: Dialog? = null
    lateinit var castContext: CastContext
    var castFlag = false
    var urlList: ArrayList<String> = arrayListOf()
    var nameList: ArrayList<String> = arrayListOf()
    var tagList: ArrayList<String> = arrayListOf()
    var counter = 0
    val maxBrightness = 10
    val maxVolume = 15

    fun getMediaType(uri: Uri): Int {
        val contentType = item.contentType
        return if (contentType.isNullOrEmpty())
            g0.C(uri)
        else
            g0.D(".$contentType")
    }

    fun isCastConnected(): Boolean {
        val currentCastSession = castContext.sessionManager.currentCastSession
        return currentCastSession != null && currentCastSession.isConnected
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.n(true)
        val appContext = applicationContext
        val adsLoaderBuilder = g8.b_2.a_2()
        adsLoader = g8.b_2(
            appContext,
            g8.c_2.a_2(10000, -1, -1, true, true, -1),
            adsLoaderBuilder,
        )

        val rootView = layoutInflater.inflate(R.layout.activity_video_player, null, false)
        // Bind the required views, failing with the name of the first missing one
        var missingViewId = R.id.buttonBrightness
        val brightnessView = j2.a_2.a(R.id.buttonBrightness, rootView)
        if (brightnessView != null) {
            val brightnessBinding = ButtonBinding(brightnessView as Button)
            val volumeView = j2.a_2.a(R.id.buttonVolume, rootView)
            if (volumeView != null) {
                val volumeBinding = ButtonBinding(volumeView as Button)
                val playerViewChild = j2.a_2.a(R.id.playerView, rootView) as PlayerView?
                if (playerViewChild != null) {
                    binding = PlayerBinding(
                        rootView as CoordinatorLayout,
                        brightnessBinding,
                        volumeBinding,
                        playerViewChild
                    )
                    setContentView(binding.root)
                    val window = window
                    // Draw the content behind the system bars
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

                    // setup the track selector
                    trackSelector = f_2(/* context = */ this@VideoPlayerActivity)
                    val parameters = trackSelector.c()
                    parameters.d()
                    parameters.n = v9.n_2.a_2.a(arrayOf<String>())
                    parameters.s = v9.n_2.a_2.a(arrayOf<String>())
                    trackSelector.i(parameters)
                    audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioManager.requestAudioFocus(
                            AudioFocusRequest
                                .Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(this)
                                .build()
                        )
                    } else {
                        @Suppress("DEPRECATION")
                        audioManager.requestAudioFocus(
                            this,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
                        )
                    }
                    gestureDetector = d_2(this, this)
                    // Player view and its touch handling
                    playerView = binding.playerView
                    playerView.setOnTouchListener(ControlsTouchListener(this))
                    buttonBrightness = binding.buttonBrightness.root
                    buttonBrightness.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_brightness,
                        0,
                        0,
                        0
                    )

                    // Setup Volume button
                    buttonVolume = binding.buttonVolume.root
                    buttonVolume.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_volume,
                        0,
                        0,
                        0
                    )
                    containerPlayerError = findViewById<LinearLayout>(R.id.containerPlayerError)
                    findViewById<ImageButton>(R.id.imageButtonBack).setOnClickListener(
                        ClickDispatchListener(
                            this,
                            1
                        )
                    )
                    findViewById<ImageButton>(R.id.imageButtonSettings).setOnClickListener(
                        ActionClickListener(
                            this,
                            1
                        )
                    )
                    textViewError = findViewById<TextView>(R.id.textViewError)
                    textViewTitle = findViewById<TextView>(R.id.textViewTitle)

                    savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility()


                    mediaRouteButton =  findViewById<MediaRouteButton>(R.id.media_route_button)
                    CastButtonFactory.setUpMediaRouteButton(appContext, mediaRouteButton)

                    // Setup Cast
                    castContext = MainApplication.castContext!!
                    castContext.addCastStateListener(
                        MultiTypeCallback(this, 1),
                    )
                    return
                }
                missingViewId = R.id.playerView
            } else {
                missingViewId = R.id.buttonVolume
            }
        }
        val resourceName = rootView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStart() {
        super.onStart()
       // NOTE: By default the player is released when application stops
        if (isCastConnected()) {
            releasePlayer()
        }  else {
                if (intent.data != null) {
                    val uri = intent.data
                    item = ItemEntity(
                        url = uri.toString(),
                    )
                }
                val jsonString = intent.extras?.get("item")
                if (jsonString != null) {
                    item =
                        if (jsonString is String) {
                            Gson().b(
                                ItemEntity::class.java,
                                jsonString
                            ) as ItemEntity
                        } else {
                            intent.getSerializableExtra("item") as ItemEntity
                        }
                }

                textViewTitle!!.text = item.title;

                uri = Uri.parse(item.url)

            val outStreamUrl = Uri.parse(inStreamKey)

                // Common http data source and factory
                val defaultHttpDataSourceFactory: p_2 =
                    p_2.a_2(this)
                        .a()
                val httpDataSourceFactory: r_2.a_2 = r_2.a_2()
                httpDataSourceFactory.f = true
                val listenerBuilder = p_2.a_2(this)
                listenerBuilder.e = false
                httpDataSourceFactory.b = listenerBuilder.a()

                val headers: List<Header>? = item.headers
                if (!headers.isNullOrEmpty()) {
                    val filteredMap: MutableMap<String?, String?> = mutableMapOf()
                    headers.forEach {

                        if (it.key == "User-Agent")
                            httpDataSourceFactory.c = it.value // Set the user agent
                        else filteredMap[it.key] = it.value
                    }
                    // Replace the default request properties with the other headers
                    val requestProperties = httpDataSourceFactory.a
                    synchronized(requestProperties) {
                        requestProperties.b = null
                        requestProperties.a.clear()
                        requestProperties.a.putAll(filteredMap)
                    }
                }

                val mediaSourceFactory: u_2.a_2
                when (getMediaType(uri)) {
                    0 -> {
                        mediaSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
                    }

                    2 -> {
                        mediaSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory)
                    }

                    else -> {
                        val progressLoader = h8.f_2()
                        mediaSourceFactory = d0_2.b_2(
                            httpDataSourceFactory, progressLoader
                        )
                    }
                }

                item.license?.let {
                    mediaSourceFactory.b(
                        MultiTaskCallback(
                            0,
                            this,
                            httpDataSourceFactory
                        )
                    )
                }
                    val mediaItemBuilder = u0_2.a_2()
                    mediaItemBuilder.b = uri
                    val mediaType = if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                        contentResolver.getType(uri)
                    } else {
                        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                        MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
                    }

                    mediaItemBuilder.c = mediaType ?: "application/mp4"
                    val mediaSource: u_2 =
                        mediaSourceFactory.c(mediaItemBuilder.a())
                    val outStreamAdUri = m_2(outStreamUrl)
                    var adsMediaSource: u_2 =
                        f9.c_2(
                            mediaSource,
                            outStreamAdUri,
                            inStreamKey,
                            e9.k(
                                x9.q_2.a_2(this),
                                h8.f_2()
                            ),
                            adsLoader,
                            playerView
                        )

                    // Build the player with the bandwidth meter and the track selector
                    val playerBuilder = b8.x_2(applicationContext)
                    y9.a_2.d(!playerBuilder.s)
                    playerBuilder.g = b8.r_2(defaultHttpDataSourceFactory, 0)
                    y9.a_2.d(!playerBuilder.s)
                    playerBuilder.e = b8.q_2(trackSelector)
                    y9.a_2.d(!playerBuilder.s)
                    playerBuilder.s = true

                    exoPlayer = i0(playerBuilder)

                    // Attach the player to the ads loader
                    y9.a_2.d(Looper.myLooper() == Looper.getMainLooper())
                    y9.a_2.d(exoPlayer.s == Looper.getMainLooper())
                    adsLoader.j = exoPlayer
                    adsLoader.i = true

                    exoPlayer.N(/* playWhenReady= */ true)
                    exoPlayer.e(this)

                    // Replace the player's media sources with the ads media source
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
                    exoPlayer.c()

                    // Bind the player to the view.
                    playerView.setPlayer(exoPlayer)
                    playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                    if (getMediaType(uri) == 0 || getMediaType(uri) == 2) {
                        findViewById<ConstraintLayout>(R.id.containerRewFF).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.containerProgress).setVisibility(View.GONE)
                    }
    }}

    fun releasePlayer() {
        // Release the ads loader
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

        // Stop the player
        exoPlayer.U()
        exoPlayer.U()
        val playWhenReady = exoPlayer.playWhenReady
        exoPlayer.A.e(1, playWhenReady)
        exoPlayer.P(null)
        exoPlayer.d0 = rb.i0.g

        // Release the player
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
        playerView.setPlayer(null)
    }

    override fun onStop() {
        super.onStop()
        this.releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.releasePlayer()
    }

    companion object {
        const val NO_FLAGS = 0
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            window.decorView.systemUiVisibility = savedUiVisibility
        } else {
            window.decorView.systemUiVisibility = savedUiVisibility

        }
    }

    /**
     * Restore the screen brightness level
     */
    override fun onResume() {
        super.onResume()

        if (brightnessLevel > 0) {
            val layout = window.attributes
            layout.screenBrightness = 1F / maxBrightness * brightnessLevel
            window.attributes = layout
       }
    }

    /**
     * Gesture listener callbacks
     */
    override fun onDown(e: MotionEvent): Boolean {
        scrollDistance = 0F
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    override fun onScroll(
        event: MotionEvent, eventCurrent: MotionEvent,
        distanceX: Float, distanceY: Float,
    ): Boolean {
        scrollDistance += distanceY
        val displayMetrics = Resources.getSystem().displayMetrics
        // Ignore events near the screen edges
        val edgeSize = displayMetrics.density.toInt() * 100
        val windowHeight = displayMetrics.heightPixels
        val windowWidth = displayMetrics.widthPixels
        if (event.x < edgeSize || event.y < edgeSize || event.x > windowWidth - edgeSize || event.y > windowHeight - edgeSize) {
            return false
        }
        // If user is scrolling vertically
        if (abs(distanceX) < abs(distanceY) && abs(scrollDistance) > 50) {
            val goUp = distanceY > 0
            // Change brightness
            if (event.x < windowWidth / 2) {
                val lp = window.attributes
                var value = brightnessLevel
                value = if (goUp) value + 1 else value - 1
                brightnessLevel = value.coerceIn((0)..maxBrightness)
                buttonBrightness.visibility = View.VISIBLE
                buttonBrightness.text = brightnessLevel.toString()
                lp.screenBrightness = 1F / maxBrightness * brightnessLevel
                window.attributes = lp
            }
            //  Change volume
            else {
                var value = volumeLevel
                value = if (goUp) value + 1 else value - 1
                volumeLevel = value.coerceIn((0)..maxVolume)
                buttonVolume.visibility = View.VISIBLE
                buttonVolume.text = volumeLevel.toString()
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0)
            }
            scrollDistance = 0F
        }
        return true
    }

    override fun onLongPress(e: MotionEvent) {}

    override fun onFling(
        e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float,
    ): Boolean {
        return false
    }

    // Handle AudioFocusChangeListener
    override fun onAudioFocusChange(focusChange: Int) {
        // Pause on any loss of audio focus
        if (focusChange <= 0) {
            exoPlayer.pause()
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onPositionDiscontinuity() {}
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onCues(cues: List<*>) {}
    override fun onSeekProcessed() {}



    override fun x(commands: i1.a_2) {}

    override fun Y(value: v1_2) {}

    override fun B(mediaItem: u0_2, reason: Int) {

    }

    override fun R(enabled: Boolean) {}

    override fun k(value: u8.a_2) {}


    override fun O(first: Int, second: Int) {}

    override fun c() {}
    override fun A(value: Int) {}
    override fun H(error: o_2?) {}
    override fun F(value: v0_2) {}


    override fun b0(enabled: Boolean) {}

    override fun E(value: n_2) {}

    override fun s(value: z9.r_2) { }

    override fun w(value: i1.b_2) {}

    override fun V(first: o0_2, second: l_2) {}
    override fun y(value: h1_2) {}
    override fun onRenderedFirstFrame() {}
    override fun u(value: Int) {}
    override fun d(enabled: Boolean) {}
    override fun S(value: Int, enabled: Boolean) {}
    override fun J(value: Int, enabled: Boolean) {}
    override fun L(value: u1, reason: Int) {}

    override fun W(error: o_2) {
        containerPlayerError.visibility = View.VISIBLE
        if (isCastConnected()) {
            // Stop local playback while a cast session is connected
            exoPlayer.U()
            exoPlayer.U()
            val playWhenReady = exoPlayer.playWhenReady
            exoPlayer.A.e(1, playWhenReady)
            exoPlayer.P(null)
            exoPlayer.d0 = rb.i0.g
            val castSession = castContext.sessionManager.currentCastSession
            val castDevice = castSession?.castDevice
            val castDeviceName =  if (castSession != null && castDevice != null) castDevice.friendlyName else null
            textViewError.text = getString(R.string.playOnCast) + " " + castDeviceName
        } else {
            textViewError.text = error.message
        }
    }

    override fun P(reason: Int, oldPosition: i1.d_2, newPosition: i1.d_2) {}
    
}
