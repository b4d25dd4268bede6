/*
 * Forwards every touch to the activity's gesture detector, and hides the brightness and volume
 * buttons when a finger lifts.
 */
package app.playback.listeners

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

import welrivia.tv.activities.VideoPlayerActivity

class ControlsTouchListener(private val activity: VideoPlayerActivity) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View?, e: MotionEvent): Boolean {
        activity.gestureDetector.onTouchEvent(e)
        if (e.action == MotionEvent.ACTION_UP) {
            activity.buttonBrightness.visibility = View.GONE
            activity.buttonVolume.visibility = View.GONE
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false
    }
}
