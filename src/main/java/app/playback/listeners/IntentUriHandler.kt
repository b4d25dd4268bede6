/*
 * Handles incoming dynamic-link data. Links whose action starts with play are turned into an item,
 * played directly, and the activity is then closed. All other links are passed to the activity's
 * handleIncomingLink. Null data does nothing.
 */
package app.playback.listeners

import android.net.Uri
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

import welrivia.tv.activities.MainActivity
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License

class IntentUriHandler(private val activity: MainActivity) : (PendingDynamicLinkData?) -> Unit {
    override fun invoke(data: PendingDynamicLinkData?) {
        data?.let {
            val uri: Uri? = it.link
            // A missing action becomes the string null through toString. That matches neither
            // prefix, so such a link reaches the final branch.
            val action = uri?.getQueryParameter("action").toString()
            if (action.startsWith("play")) {
                val licenseType = uri?.getQueryParameter("licence_scheme").orEmpty()
                val licenseKey = uri?.getQueryParameter("licence_url")
                val title = uri?.getQueryParameter("name").orEmpty()
                val link = uri?.getQueryParameter("url").orEmpty()
                // A license is attached only when licence_url is non-blank. It is paired with
                // licence_scheme, which falls back to an empty string when absent.
                val license = licenseKey?.takeIf { it.isNotBlank() }?.let { License(licenseType, it) }
                // Only headers values containing :: are kept. Each is split on ::, and only the
                // first two parts are used, so a value a::b::c yields Header(a, b).
                val headers = uri?.getQueryParameters("headers")?.filter { it.contains("::") }?.map { header ->
                    val headerParts = header.split("::")
                    Header(headerParts[0], headerParts[1])
                }
                app.playback.playItem(
                    ItemEntity(
                        headers = headers,
                        license = license,
                        title = title,
                        url = link
                    ),
                    activity
                )
                // The activity finishes right after playback has been started.
                activity.finish()
            } else if (action.startsWith("add_list")) {
                activity.handleIncomingLink(uri)
            } else {
                activity.handleIncomingLink(uri)
            }
        }
    }
}
