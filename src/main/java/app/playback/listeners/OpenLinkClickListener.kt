/*
 * Opens the given URL in whichever app handles ACTION_VIEW, then dismisses the dialog; the
 * web-view promo dialog's new-tab button uses it.
 */
package app.playback.listeners

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog

class OpenLinkClickListener(
    private val url: String,
    private val activity: PromoDialogActivity,
    private val alertDialog: AlertDialog,
) : View.OnClickListener {
    override fun onClick(v: View) {
        // If no app can handle the URL, startActivity throws before the dismiss runs.
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        alertDialog.dismiss()
    }
}
