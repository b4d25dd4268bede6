// Stand-in for play-services-cast-framework's MediaIntentReceiver: only its notification action
// constants (the same strings as the real ones), the actions of NotificationOptions.
package com.google.android.gms.cast.framework.media

/**
 * A plain class in this stub, unlike the library's, which is a BroadcastReceiver.
 */
class MediaIntentReceiver {
    companion object {
        const val ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK"
        const val ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING"
    }
}
