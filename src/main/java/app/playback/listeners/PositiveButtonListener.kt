/*
 * Passes the positive button's click to handleAction with the config's "positiveAction", so a
 * missing key falls through to plain dismissal.
 */
package app.playback.listeners

import android.content.DialogInterface

class PositiveButtonListener(private val activity: PromoDialogActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) =
        activity.handleAction(dialog, activity.dialogConfig.optString("positiveAction"))
}
