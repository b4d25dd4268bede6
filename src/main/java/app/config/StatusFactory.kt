/*
 * Builds status values for three states, each pairing localized title and message text with a
 * status code and a display colour.
 */
package app.config

import android.content.res.Resources
import android.graphics.Color

import welrivia.tv.R

// Status codes carried by StatusDataClass
private val STATUS_ERROR = Status.ERROR
private val STATUS_LOCK_SCREEN = Status.LOCK_SCREEN
private val STATUS_READY = Status.READY

@Suppress("MemberVisibilityCanBePrivate", "unused")
class StatusFactory(val resources: Resources) {
    fun createReadyStatus(message: String) =
        StatusData(resources.getString(R.string.ready), message, STATUS_READY, Color.GREEN)

    /**
     * Here the caller's text becomes the title and the fixed resource text the message, the
     * reverse of the other two builders.
     */
    fun createLockScreenStatus(title: String) =
        StatusData(
            title,
            resources.getString(R.string.please_dont_lock_screen),
            STATUS_LOCK_SCREEN,
            Color.CYAN
        )

    fun createErrorStatus(message: String) =
        StatusData(
            resources.getString(R.string.something_went_wrong),
            message,
            STATUS_ERROR,
            Color.RED
        )
}
