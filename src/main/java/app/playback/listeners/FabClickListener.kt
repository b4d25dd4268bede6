/*
 * Opens the chooser bottom sheet each time the add button is tapped.
 */
package app.playback.listeners

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.listsheet.BottomSheetFabFragment

/** The main screen's add button: opens the chooser sheet (add a list or watch one video). */
class FabClickListener(private val activity: FragmentActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The sheet is tagged with its class's simple name, and each tap shows a new instance.
        BottomSheetFabFragment().show(activity.supportFragmentManager, BottomSheetFabFragment::class.java.simpleName)
    }
}
