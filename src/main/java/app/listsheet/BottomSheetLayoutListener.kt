/*
 * Sets a bottom sheet's peek height from where a row in its layout sits, each time a global layout
 * pass runs.
 */
package app.listsheet

import android.view.ViewTreeObserver
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetLayoutListener(private val layout: LinearLayout, private val behavior: BottomSheetBehavior<*>) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // The peek height becomes the top of the child at index 4, so the layout needs at least
        // five children when this runs.
        behavior.setPeekHeight(layout.getChildAt(4).top)
    }
}
