/*
 * Holds what a status strip shows, with a hashCode of ((title·31 + message)·31 + status)·31 +
 * color.
 */
package app.config

import androidx.annotation.ColorInt

data class StatusData(
    val title: String,
    val message: String,
    val status: Status,
    @ColorInt val color: Int
) {
    /**
     * This combines title, message, status and color in that order, multiplying by 31 at each
     * step. Equal objects always hash equally.
     */
    override fun hashCode(): Int {
        var result = title.hashCode() * 31
        result = (message.hashCode() + result) * 31
        // Example: hashes 1, 2 and 3 with color 4 give 31, then 1023, then 31810; large values
        // wrap in Int. The enum hashes by identity, so results can differ between runs.
        return (status.hashCode() + result) * 31 + color
    }

    override fun toString(): String =
        "StatusData(title=$title, message=$message, status=$status, color=$color)"
}

/**
 * Kind of status: on the status strips ERROR shows the full bar and eats clicks, LOCK_SCREEN shows
 * the spinner, READY hides the strip.
 */
enum class Status { ERROR, LOCK_SCREEN, READY }
