// Stand-in for play-services-cast-framework's CastMediaOptions and its Builder (media notification and
// expanded controller settings handed to CastOptions).
package com.google.android.gms.cast.framework.media

class CastMediaOptions private constructor(
    val expandedControllerActivityClassName: String?,
    val notificationOptions: NotificationOptions?,
) {
    class Builder {
        private var expandedControllerActivityClassName: String? = null
        private var notificationOptions: NotificationOptions? = null

        fun setExpandedControllerActivityClassName(className: String) =
            apply { expandedControllerActivityClassName = className }

        fun setNotificationOptions(notificationOptions: NotificationOptions) =
            apply { this.notificationOptions = notificationOptions }

        fun build() = CastMediaOptions(expandedControllerActivityClassName, notificationOptions)
    }
}
