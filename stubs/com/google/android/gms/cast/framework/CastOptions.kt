// Stand-in for play-services-cast-framework's CastOptions and its Builder: the options the app's
// OptionsProvider gives the CastContext (the receiver application id picks the cast route category).
package com.google.android.gms.cast.framework

import com.google.android.gms.cast.framework.media.CastMediaOptions

/**
 * Keeps four of the library's options; builder setters such as setSupportedNamespaces and
 * setLaunchOptions are absent from this stub.
 */
class CastOptions private constructor(
    val receiverApplicationId: String,
    val castMediaOptions: CastMediaOptions?,
    val enableReconnectionService: Boolean,
    val resumeSavedSession: Boolean,
) {
    class Builder {
        private var receiverApplicationId = ""
        private var castMediaOptions: CastMediaOptions? = null
        private var enableReconnectionService = false
        private var resumeSavedSession = true

        fun setReceiverApplicationId(receiverApplicationId: String) =
            apply { this.receiverApplicationId = receiverApplicationId }

        fun setCastMediaOptions(castMediaOptions: CastMediaOptions) =
            apply { this.castMediaOptions = castMediaOptions }

        fun setEnableReconnectionService(enabled: Boolean) = apply { enableReconnectionService = enabled }

        fun setResumeSavedSession(resumeSavedSession: Boolean) =
            apply { this.resumeSavedSession = resumeSavedSession }

        fun build() = CastOptions(receiverApplicationId, castMediaOptions, enableReconnectionService, resumeSavedSession)
    }
}
