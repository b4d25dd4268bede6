/*
 * Closes the given AlertDialog when its attached view is clicked.
 */
package app.playback.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog

class DismissClickListener(private val alertDialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) = alertDialog.dismiss()
}
