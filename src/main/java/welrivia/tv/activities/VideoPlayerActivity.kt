/*
 * Full-screen playback screen that plays one ItemEntity through ExoPlayer and lets vertical swipes
 * change screen brightness and music volume. onCreate binds the views, hides the system bars,
 * requests audio focus and registers a cast state listener. onStart reads the item from the intent
 * and, unless a cast session is connected, builds a DASH, HLS or progressive source with the
 * item's headers and optional DRM, wraps it in an ads source and starts playback. onStop and
 * onDestroy both go through releasePlayer, whose guard turns a second call into a no-op. The
 * activity is itself the gesture, audio-focus and player listener, so onCreate, onResume and
 * onScroll share brightnessLevel, volumeLevel and scrollDistance.
 */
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
import android.provider.Settings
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
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.mediarouter.app.MediaRouteButton

import welrivia.tv.MainApplication
import welrivia.tv.R
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ext.ima.InStreamAdsLoader
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.ads.AdsLoader
import com.google.android.exoplayer2.source.ads.AdsMediaSource
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.gson.Gson

import app.config.RemoteConfigStore
import app.playback.listeners.ActionClickListener
import app.playback.listeners.ClickDispatchListener
import app.playback.listeners.ControlsTouchListener
import app.playback.listeners.MultiTaskCallback
import app.playback.listeners.MultiTypeCallback
import ui.binding.ButtonBinding
import ui.binding.PlayerBinding

import java.util.ArrayList
import java.util.Locale

import kotlin.math.abs

/**
 * Implements the gesture, audio-focus and Player listener interfaces itself, so the gesture
 * detector, the focus request and exoPlayer.addListener all receive this. Of the Player callbacks
 * below, only onPlayerError does anything.
 */
class VideoPlayerActivity : AppCompatActivity(),
    AudioManager.OnAudioFocusChangeListener,
    GestureDetector.OnGestureListener,
    Player.Listener {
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
    lateinit var exoPlayer: ExoPlayer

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
    lateinit var gestureDetector: GestureDetectorCompat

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
    lateinit var trackSelector: DefaultTrackSelector

    lateinit var adsLoader: AdsLoader
    lateinit var dialog: Dialog
    /**
     * Assigned from MainApplication in onCreate; isCastConnected and onPlayerError read it.
     */
    lateinit var castContext: CastContext
    /**
     * Registered with castContext at the end of onCreate and removed in onDestroy; removal only
     * matches if the same instance is passed.
     */
    val castStateListener = MultiTypeCallback(this, 1)
    var trackDialogShown = false
    var subtitleTracks: ArrayList<String> = arrayListOf()
    var audioTracks: ArrayList<String> = arrayListOf()
    var videoTracks: ArrayList<String> = arrayListOf()
    var rendererType = 0
    /**
     * Brightness moves in ten steps, each worth one tenth of full window brightness, so level 3
     * gives screenBrightness 0.3.
     */
    val maxBrightness = 10
    /**
     * Read from the audio manager on every access, so it cannot be used before onCreate assigns
     * audioManager; if the stream reports 15, volume swipes move through 0..15.
     */
    val maxVolume get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    /**
     * Picks the format that onStart builds for, and an explicit item.contentType wins over the
     * URI. The content type is turned into a bare extension so the file-name rules apply: "m3u8"
     * becomes ".m3u8" and yields C.CONTENT_TYPE_HLS, while "mpd" yields C.CONTENT_TYPE_DASH. With
     * no contentType, the URI itself is inspected. Requires item to be set.
     */
    fun getMediaType(uri: Uri): Int {
        val contentType = item.contentType
        return if (contentType.isNullOrEmpty())
            Util.inferContentType(uri)
        else
            Util.inferContentType(".$contentType")
    }

    /**
     * True only while a cast session exists and reports itself connected. onStart uses it to skip
     * building a local player, and onPlayerError uses it to choose which message to show.
     */
    fun isCastConnected(): Boolean {
        val currentCastSession = castContext.sessionManager.currentCastSession
        return currentCastSession != null && currentCastSession.isConnected
    }

    /**
     * Inflates the layout by hand and fills PlayerBinding only when the brightness button, the
     * volume button and the player view are all present; otherwise it throws with the resource
     * name of the first one missing. All one-time setup (window, track selector, audio focus,
     * gesture detector, buttons, cast) happens in the success branch, before the early return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val appContext = applicationContext
        // Created once per activity. onStart hands it to AdsMediaSource and the player, and
        // releasePlayer releases it.
        adsLoader = InStreamAdsLoader()

        // Inflated without a parent so that the root can become the content view below.
        val rootView = layoutInflater.inflate(R.layout.activity_video_player, null, false)
        // Bind the required views, failing with the name of the first missing one
        var missingViewId = R.id.buttonBrightness
        val brightnessView = rootView.findViewById<View>(R.id.buttonBrightness)
        if (brightnessView != null) {
            val brightnessBinding = ButtonBinding(brightnessView as Button)
            val volumeView = rootView.findViewById<View>(R.id.buttonVolume)
            if (volumeView != null) {
                val volumeBinding = ButtonBinding(volumeView as Button)
                val playerViewChild = rootView.findViewById<View>(R.id.playerView) as PlayerView?
                if (playerViewChild != null) {
                    // The layout root must be a CoordinatorLayout, or this cast throws
                    // ClassCastException.
                    binding = PlayerBinding(
                        rootView as CoordinatorLayout,
                        brightnessBinding,
                        volumeBinding,
                        playerViewChild
                    )
                    setContentView(binding.root)
                    // Draw the content behind the system bars
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                    val insetsController = WindowInsetsControllerCompat(window, binding.root)
                    insetsController.hide(WindowInsetsCompat.Type.systemBars())
                    // The bars stay hidden and show only briefly when the user swipes in from a
                    // screen edge.
                    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

                    // setup the track selector
                    trackSelector = DefaultTrackSelector(/* context = */ this@VideoPlayerActivity)
                    // Passing no languages to either setter leaves the selector with no preferred
                    // audio or text language.
                    trackSelector.setParameters(
                        trackSelector.buildUponParameters().setPreferredAudioLanguages().setPreferredTextLanguages()
                    )
                    audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // The request uses AudioFocusRequest from API 26 on and the stream-based call
                    // before that; either way, focus changes arrive in onAudioFocusChange.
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
                    // Swipes step on from the current volume and screen brightness
                    volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                    // The system value on its 0 to 255 scale is mapped to 0..maxBrightness with
                    // integer math, multiplying first so that 128 gives 128 * 10 / 255 = 5 rather
                    // than 0. A missing setting reads as 0, which onResume treats as "leave
                    // unchanged".
                    brightnessLevel = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0) * maxBrightness / 255
                    // Calls back into this activity, whose onDown and onScroll implement the swipe
                    // controls.
                    gestureDetector = GestureDetectorCompat(this, this)
                    // Player view and its touch handling
                    playerView = binding.player
                    playerView.setOnTouchListener(ControlsTouchListener(this))
                    // Both buttons show the current step as text, and onScroll makes each one
                    // visible once a swipe changes its level.
                    buttonBrightness = binding.primaryButton.button
                    buttonBrightness.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_brightness,
                        0,
                        0,
                        0
                    )

                    // Setup Volume button
                    buttonVolume = binding.secondaryButton.button
                    buttonVolume.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_volume,
                        0,
                        0,
                        0
                    )
                    // Looked up on the activity after setContentView, unlike the three bound
                    // views, which come from rootView.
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

                    // Captured after the bars were hidden above; onWindowFocusChanged writes this
                    // value back on every focus change.
                    savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility()


                    mediaRouteButton =  findViewById<MediaRouteButton>(R.id.media_route_button)
                    // Wires the cast button to the application's media routes using the
                    // application context.
                    CastButtonFactory.setUpMediaRouteButton(appContext, mediaRouteButton)

                    // Setup Cast
                    castContext = MainApplication.castContext!!
                    castContext.addCastStateListener(
                        castStateListener,
                    )
                    // The success path ends here; falling through means a required view was
                    // missing.
                    return
                }
                missingViewId = R.id.playerView
            } else {
                missingViewId = R.id.buttonVolume
            }
        }
        // getResourceName returns the full package:type/name form, for example
        // welrivia.tv:id/playerView, for the exception message.
        val resourceName = rootView.resources.getResourceName(missingViewId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Resolves item and, unless casting, builds a new player on every start, since onStop releases
     * the previous one.
     */
    override fun onStart() {
        super.onStart()
        // The item is read even while casting, so a later cast connection can hand it over
                if (intent.data != null) {
                    val uri = intent.data
                    item = ItemEntity(
                        url = uri.toString(),
                    )
                }
                // The extra is either a JSON string decoded with Gson or a Serializable
                // ItemEntity. Either intent.data or this extra must be present, because item is
                // lateinit and is read below.
                val jsonString = intent.extras?.get("item")
                if (jsonString != null) {
                    item =
                        if (jsonString is String) {
                            Gson().fromJson(
                                jsonString,
                                ItemEntity::class.java
                            )
                        } else {
                            intent.getSerializableExtra("item") as ItemEntity
                        }
                }
       // NOTE: By default the player is released when application stops
        if (isCastConnected()) {
            // While casting, any local player is released and no new one is built, so neither the
            // title nor local playback is set up.
            releasePlayer()
        }  else {
                textViewTitle.text = item.title;

                uri = Uri.parse(item.url)

            // Parsed on every start; the same string also goes to AdsMediaSource as its ads ID.
            val adTagUri = Uri.parse(inStreamKey)

                // Common http data source and factory
                val bandwidthMeter: DefaultBandwidthMeter =
                    DefaultBandwidthMeter.Builder(this)
                        .build()
                // This HTTP factory is shared by the content source factories and the DRM
                // callback. Cross-protocol redirects let an http request be redirected to https
                // and back.
                val httpDataSourceFactory: DefaultHttpDataSource.Factory = DefaultHttpDataSource.Factory()
                httpDataSourceFactory.setAllowCrossProtocolRedirects(true)
                // A second meter, separate from the one given to the player, is attached as the
                // HTTP transfer listener and keeps its estimate across network type changes.
                val listenerBuilder = DefaultBandwidthMeter.Builder(this)
                listenerBuilder.setResetOnNetworkTypeChange(false)
                httpDataSourceFactory.setTransferListener(listenerBuilder.build())

                val headers: List<Header>? = item.headers
                // Headers apply to every request made through httpDataSourceFactory. The
                // User-Agent key is matched case-sensitively, so a header named user-agent goes
                // into the request properties instead, and a repeated key keeps its last value.
                if (!headers.isNullOrEmpty()) {
                    val filteredMap: MutableMap<String, String> = mutableMapOf()
                    headers.forEach {

                        if (it.key == "User-Agent")
                            httpDataSourceFactory.setUserAgent(it.value) // Set the user agent
                        else filteredMap[it.key] = it.value
                    }
                    // Replace the default request properties with the other headers
                    httpDataSourceFactory.setDefaultRequestProperties(filteredMap)
                }

                val mediaSourceFactory: MediaSource.Factory
                // Only DASH and HLS get dedicated factories; every other inferred type, unknown
                // included, is played as a progressive file with the default extractors.
                when (getMediaType(uri)) {
                    C.CONTENT_TYPE_DASH -> {
                        mediaSourceFactory = DashMediaSource.Factory(httpDataSourceFactory)
                    }

                    C.CONTENT_TYPE_HLS -> {
                        mediaSourceFactory = HlsMediaSource.Factory(httpDataSourceFactory)
                    }

                    else -> {
                        val extractorsFactory = DefaultExtractorsFactory()
                        mediaSourceFactory = ProgressiveMediaSource.Factory(
                            httpDataSourceFactory, extractorsFactory
                        )
                    }
                }

                // DRM is set up only when the item carries a license; the provider is given the
                // same HTTP factory, which holds the item's headers.
                item.license?.let {
                    mediaSourceFactory.setDrmSessionManagerProvider(
                        MultiTaskCallback(
                            0,
                            this,
                            httpDataSourceFactory
                        )
                    )
                }
                    val mediaItemBuilder = MediaItem.Builder()
                    mediaItemBuilder.setUri(uri)
                    val mediaType = if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                        contentResolver.getType(uri)
                    } else {
                        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                        MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
                    }

                    mediaItemBuilder.setMimeType(mediaType ?: "application/mp4")
                    // The content source is wrapped so the ads loader can insert ads from adTagUri
                    // into its timeline. Ad media is loaded by a separate
                    // DefaultMediaSourceFactory and shown over playerView.
                    val mediaSource: MediaSource =
                        mediaSourceFactory.createMediaSource(mediaItemBuilder.build())
                    val adTagDataSpec = DataSpec(adTagUri)
                    var adsMediaSource: MediaSource =
                        AdsMediaSource(
                            mediaSource,
                            adTagDataSpec,
                            inStreamKey,
                            DefaultMediaSourceFactory(
                                DefaultDataSource.Factory(this),
                                DefaultExtractorsFactory()
                            ),
                            adsLoader,
                            playerView
                        )

                    // Build the player with the bandwidth meter and the track selector
                    exoPlayer = ExoPlayer.Builder(applicationContext)
                        .setBandwidthMeter(bandwidthMeter)
                        .setTrackSelector(trackSelector)
                        .build()

                    // Attach the player to the ads loader
                    adsLoader.setPlayer(exoPlayer)

                    // The ads loader received this player before prepare is called, which the ads
                    // loader requires. playWhenReady makes playback start as soon as enough is
                    // buffered.
                    exoPlayer.setPlayWhenReady(/* playWhenReady= */ true)
                    // Routes player events, notably onPlayerError, to this activity.
                    exoPlayer.addListener(this)

                    // Replace the player's media sources with the ads media source
                    exoPlayer.setMediaSource(adsMediaSource)
                    exoPlayer.prepare()

                    // Bind the player to the view.
                    playerView.setPlayer(exoPlayer)
                    playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                    // For DASH and HLS the rewind/fast-forward and progress containers are hidden,
                    // while progressive files keep them; getMediaType gives the same result here
                    // as in the branch above.
                    if (getMediaType(uri) == C.CONTENT_TYPE_DASH || getMediaType(uri) == C.CONTENT_TYPE_HLS) {
                        findViewById<ConstraintLayout>(R.id.containerRewFF).setVisibility(View.GONE)
                        findViewById<LinearLayout>(R.id.containerProgress).setVisibility(View.GONE)
                    }
    }}

    /**
     * Releases the ads loader and the player, then detaches the view. When onStop runs before
     * onDestroy, the second call returns at the guard because the first one left playerView.player
     * null.
     */
    fun releasePlayer() {
        // Nothing to release when the player was never built (opened while casting) or is released
        if (!::exoPlayer.isInitialized || playerView.player == null) return
        // Release the ads loader
        adsLoader.release()

        // Stop the player
        exoPlayer.stop()

        // Release the player
        exoPlayer.release()
        // Clearing the view's player is what the guard at the top checks to detect an earlier
        // release.
        playerView.setPlayer(null)
    }

    /**
     * The player is released whenever the activity stops, and onStart builds a new one.
     */
    override fun onStop() {
        super.onStop()
        this.releasePlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.releasePlayer()
        // Pairs with the listener registration and the focus request made in onCreate.
        castContext.removeCastStateListener(castStateListener)
        @Suppress("DEPRECATION")
        audioManager.abandonAudioFocus(this)
    }

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Both branches write back savedUiVisibility, so either gaining or losing focus restores the
     * visibility captured in onCreate.
     */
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

        // Level 0 leaves the window brightness to the system; otherwise level 7, for example, sets
        // screenBrightness to 0.7, reapplying a swipe-chosen level after resume.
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
        // Each gesture starts with no accumulated scroll, so the first step needs more than 50
        // fresh pixels.
        scrollDistance = 0F
        return false
    }

    override fun onShowPress(e: MotionEvent) {}

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * event is the touch-down that began the gesture and eventCurrent the latest move. distanceY
     * is the previous y minus the current y, so it is positive when the finger moves up.
     */
    override fun onScroll(
        event: MotionEvent, eventCurrent: MotionEvent,
        distanceX: Float, distanceY: Float,
    ): Boolean {
        scrollDistance += distanceY
        // Uses the size of the whole display from the system resources, not the size of the
        // window.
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
            // A step applies only when the move is more vertical than horizontal and more than 50
            // pixels of vertical scroll have built up since the last step; moves of 20, 20 and 15
            // pixels reach 55 and trigger one step.
            val goUp = distanceY > 0
            // Change brightness
            if (event.x < windowWidth / 2) {
                // Gestures that began in the left half change brightness by one step, clamped so
                // that 10 plus one stays 10, and the window brightness follows at one tenth per
                // step.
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
                // Right half: the music stream volume moves by one index, clamped to 0..maxVolume,
                // and is set with no flags, so no system volume panel appears.
                var value = volumeLevel
                value = if (goUp) value + 1 else value - 1
                volumeLevel = value.coerceIn((0)..maxVolume)
                buttonVolume.visibility = View.VISIBLE
                buttonVolume.text = volumeLevel.toString()
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0)
            }
            // Resetting after each step makes a long swipe change the level once for every 50-odd
            // pixels instead of on every event.
            scrollDistance = 0F
        }
        // Any scroll that began away from the edges is reported as consumed, even before a step is
        // reached.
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
        // No local player while casting
        if (!::exoPlayer.isInitialized) return
        // AudioManager's focus-loss constants are negative and its gain constants positive, so
        // this catches all three kinds of loss; regaining focus does not resume playback.
        if (focusChange <= 0) {
            exoPlayer.pause()
        }
    }

    /**
     * The remaining Player.Listener callbacks are no-ops.
     */
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onCues(cues: List<Cue>) {}



    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {}

    override fun onTracksChanged(tracks: Tracks) {}

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {

    }


    override fun onMetadata(metadata: Metadata) {}


    override fun onSurfaceSizeChanged(width: Int, height: Int) {}

    override fun onPlayerErrorChanged(error: PlaybackException?) {}
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}



    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}

    override fun onVideoSizeChanged(videoSize: VideoSize) { }

    override fun onEvents(player: Player, events: Player.Events) {}

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onRenderedFirstFrame() {}
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {}
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {}
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {}
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}

    /**
     * Any playback error shows the error container. With a cast session connected, local playback
     * is stopped and the message names the cast device; otherwise the exception's own message is
     * shown.
     */
    override fun onPlayerError(error: PlaybackException) {
        containerPlayerError.visibility = View.VISIBLE
        if (isCastConnected()) {
            // Stop local playback while a cast session is connected
            exoPlayer.stop()
            val castSession = castContext.sessionManager.currentCastSession
            val castDevice = castSession?.castDevice
            val castDeviceName =  if (castSession != null && castDevice != null) castDevice.friendlyName else null
            textViewError.text = getString(R.string.playOnCast) + " " + castDeviceName
        } else {
            textViewError.text = error.message
        }
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
    
}
