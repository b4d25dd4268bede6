/*
 * An OnClickListener whose onClick does nothing, so a view it is set on swallows taps.
 */
package app.playback.listeners

import android.view.View

/** Does nothing; set on a view so that it takes the taps meant for the views below it. */
class NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
