/*
 * Runs one of several deferred UI actions, chosen by kind, with its untyped arguments cast inside
 * the matching branch.
 */
package app.listsheet

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout

class DispatchRunnable(private val target: Any?, private val firstArg: Any?, private val secondArg: Any?, private val kind: Int) : Runnable {

    override fun run() {
        // Only kind 0 is handled; any other value makes run do nothing.
        when (kind) {
            0 -> {
                val layout = target as CoordinatorLayout
                val button = firstArg as AppCompatButton
                val lastChild = secondArg as FrameLayout?
                val layoutParams = layout.layoutParams
                // The coordinator layout must already have margin layout parameters, or this cast
                // throws.
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                // Ensure the button's measurements are up-to-date
                button.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                // With a button 120 pixels tall, the coordinator layout's bottom margin becomes
                // 120.
                marginLayoutParams.bottomMargin = button.measuredHeight

                // Request layout to ensure changes are applied
                lastChild?.apply { requestLayout() }
            }
        }
    }
}
