package app.playback.listeners

import android.net.Uri

import welrivia.tv.activities.MainActivity
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License

class IntentUriHandler(private val activity: MainActivity) : (wc.e_2?) -> Unit {
    override fun invoke(s: wc.e_2?) {
        s?.let {
            val linkData = it.a
            var uri: Uri? = null
            if (linkData?.g != null) {
                uri = Uri.parse(linkData.g)
            }
            val action = uri?.getQueryParameter("action").toString()
            if (action.startsWith("play")) {
                val licenseType = uri?.getQueryParameter("licence_scheme").toString()
                val licenseKey = uri?.getQueryParameter("licence_url").toString()
                val title = uri?.getQueryParameter("name").toString()
                val link = uri?.getQueryParameter("url").toString()
                val license = License(licenseType, licenseKey)
                val headers = uri?.getQueryParameters("headers")?.map { header ->
                    val headerParts = header.split("::")
                    Header(headerParts[0], headerParts[1])
                }
                androidx.room.d_2.q(
                    ItemEntity(
                        headers = headers,
                        license = license,
                        name = title,
                        link = link
                    ),
                    activity
                )
                activity.finish()
            } else if (action.startsWith("add_list")) {
                MainActivity.handleIncomingLink(activity, uri)
            } else {
                MainActivity.handleIncomingLink(activity, uri)
            }
        }
    }
}
