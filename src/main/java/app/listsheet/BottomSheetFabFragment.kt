/*
 * Shows a bottom sheet with two choices, one for adding a list and one for adding a video source.
 * It checks that both buttons and the selectOption text exist, then makes each button open its own
 * sheet through the activity's fragment manager.
 */
package app.listsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import welrivia.tv.R

class BottomSheetFabFragment : BottomSheetBaseDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.bottom_sheet_fab, container, false)
        // missingId always holds the ID being looked up, so the exception names the first missing
        // view.
        var missingId = R.id.addList
        val addList = view.findViewById<Button>(R.id.addList)
        if (addList != null) {
            missingId = R.id.addVideo
            val addVideo = view.findViewById<Button>(R.id.addVideo)
            if (addVideo != null) {
                missingId = R.id.selectOption
                // selectOption is only checked for presence; it gets no listener or text here.
                if (view.findViewById<TextView>(R.id.selectOption) != null) {
                    val linearLayout = view as LinearLayout
                    addList.setOnClickListener {
                        // Each click builds a new sheet instance, so repeated taps do not reuse an
                        // earlier sheet.
                        showSheet(this, AddListSheetFragment(), this.requireActivity().supportFragmentManager)
                    }
                    addVideo.setOnClickListener {
                        showSheet(this, AddSourceBottomSheet(), this.requireActivity().supportFragmentManager)
                    }
                    return linearLayout
                }
            }
        }
        // Names the first required view that is missing, since missingId is advanced only after
        // each earlier lookup succeeds.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    companion object {
        @JvmField
        val initialIndex = 0
    }
}
