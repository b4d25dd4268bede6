// Stand-in for play-services-cast-framework's CastContext. The real one runs its work in Google Play
// services and discovers cast devices on the network; neither is here (under Robolectric the real
// getSharedInstance throws ModuleUnavailableException). Like the real one it reads the app's
// OptionsProvider from the manifest meta-data and keeps its CastOptions; it finds no device, so there
// is no session and the cast state is NO_DEVICES_AVAILABLE, until a test calls connectTestSession.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import androidx.mediarouter.media.MediaRouteSelector
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.CastMediaControlIntent

class CastContext private constructor(private val context: Context, val castOptions: CastOptions) {

    val sessionManager = SessionManager()

    private val castStateListeners = mutableListOf<CastStateListener>()

    /** The routes the cast buttons look for: cast devices that run the configured receiver. */
    val mergedSelector: MediaRouteSelector = MediaRouteSelector.Builder()
        .addControlCategory(CastMediaControlIntent.categoryForCast(castOptions.receiverApplicationId))
        .build()

    val castState: Int
        get() = if (sessionManager.currentCastSession?.isConnected == true) CastState.CONNECTED
        else CastState.NO_DEVICES_AVAILABLE

    fun addCastStateListener(listener: CastStateListener) {
        castStateListeners.add(listener)
    }

    fun removeCastStateListener(listener: CastStateListener) {
        castStateListeners.remove(listener)
    }

    /**
     * FOR TESTS ONLY (no app code calls it): connects a session to [device] as if the user had picked
     * it in the cast dialog, and tells every cast-state listener the state is now CONNECTED.
     */
    fun connectTestSession(device: CastDevice?): CastSession {
        val session = CastSession(device)
        sessionManager.currentCastSession = session
        castStateListeners.toList().forEach { it.onCastStateChanged(CastState.CONNECTED) }
        return session
    }

    companion object {
        private const val OPTIONS_PROVIDER_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"

        // One per application, as in a real process (under Robolectric each test has its own).
        private var sharedInstance: CastContext? = null

        @JvmStatic
        fun getSharedInstance(context: Context): CastContext {
            val appContext = context.applicationContext
            sharedInstance?.let { if (it.context === appContext) return it }
            val metaData = appContext.packageManager
                .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA).metaData
            val providerName = metaData?.getString(OPTIONS_PROVIDER_KEY)
                ?: throw IllegalStateException(
                    "The fully qualified name of the implementation of OptionsProvider must be " +
                        "provided as a metadata in the AndroidManifest.xml with key $OPTIONS_PROVIDER_KEY."
                )
            val provider = Class.forName(providerName).getDeclaredConstructor().newInstance() as OptionsProvider
            return CastContext(appContext, provider.getCastOptions(appContext)).also { sharedInstance = it }
        }
    }
}
