/*
 * Shares a link as plain text through a system chooser with no title; the link's string form
 * becomes the text that is shared.
 */
package welrivia.tv.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri

object ActivityCommons {
    /** Offers the link to the apps that share plain text. */
    fun share(activity: Activity, link: Uri) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, link.toString())
        }
        activity.startActivity(Intent.createChooser(send, null))
    }
}
