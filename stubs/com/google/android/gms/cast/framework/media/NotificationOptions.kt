// Stand-in for play-services-cast-framework's NotificationOptions and its Builder (the cast media
// notification's actions and the activity it opens); the defaults are the real ones.
package com.google.android.gms.cast.framework.media

class NotificationOptions private constructor(
    val actions: List<String>,
    val compatActionIndices: IntArray,
    val targetActivityClassName: String?,
) {
    class Builder {
        private var actions = listOf(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING)
        private var compatActionIndices = intArrayOf(0, 1)
        private var targetActivityClassName: String? = null

        /**
         * Unchecked in this stub; the library rejects more than five actions, more than three
         * compat indices, or an out-of-range index.
         */
        fun setActions(actions: List<String>, compatActionIndices: IntArray) = apply {
            this.actions = ArrayList(actions)
            this.compatActionIndices = compatActionIndices.copyOf()
        }

        fun setTargetActivityClassName(className: String) = apply { targetActivityClassName = className }

        fun build() = NotificationOptions(actions, compatActionIndices, targetActivityClassName)
    }
}
