/*
 * Passes the negative button's click to handleAction with the config's "negativeAction", so a
 * missing key falls through to plain dismissal.
 */
package app.playback.listeners

import android.content.DialogInterface

class NegativeButtonListener(private val activity: PromoDialogActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) =
        activity.handleAction(dialog, activity.dialogConfig.optString("negativeAction"))
}
