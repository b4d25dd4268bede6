/*
 * Supplies the Cast framework's configuration when it asks this provider. It offers no extra
 * session providers and reads the receiver application ID from a string resource. Reconnection and
 * resuming a saved session are enabled. Its media controls send both the notification tap and the
 * expanded controller to CastPlayerActivity.
 */
package welrivia.tv.utils

import android.content.Context

import welrivia.tv.R
import welrivia.tv.activities.CastPlayerActivity

import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions

class CastOptionsProvider : OptionsProvider {
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null

    override fun getCastOptions(context: Context): CastOptions {
        val notificationActions = ArrayList<String>().apply {
            add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
            add(MediaIntentReceiver.ACTION_STOP_CASTING)
        }

        // Both actions, play/pause toggle and stop casting, are chosen by index for the compact
        // notification view, so the indices must match the order of notificationActions.
        val notificationOptions = NotificationOptions.Builder()
            .setActions(notificationActions, intArrayOf(0, 1))
            .setTargetActivityClassName(CastPlayerActivity::class.java.name)
            .build()

        val mediaOptions = CastMediaOptions.Builder()
            .setExpandedControllerActivityClassName(CastPlayerActivity::class.java.name)
            .setNotificationOptions(notificationOptions)
            .build()

        val builder = CastOptions.Builder()
            .setEnableReconnectionService(true)
            .setResumeSavedSession(true)
            .setReceiverApplicationId(context.getString(R.string.cast_app_id))
            .setCastMediaOptions(mediaOptions)
        return builder.build()
    }
}
