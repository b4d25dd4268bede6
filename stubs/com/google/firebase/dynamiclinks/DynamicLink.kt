// Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks.kt): a link and its builder.
package com.google.firebase.dynamiclinks

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DynamicLink(val uri: Uri) {

    class AndroidParameters(val packageName: String, val minimumVersion: Int) {
        class Builder(private val packageName: String) {
            var minimumVersion = 0

            fun build() = AndroidParameters(packageName, minimumVersion)
        }
    }

    class Builder {
        var domainUriPrefix: String? = null
        var link: Uri? = null
        var androidParameters: AndroidParameters? = null

        fun buildDynamicLink(): DynamicLink {
            val prefix = Uri.parse(domainUriPrefix!!)
            val builder = prefix.buildUpon().path(prefix.path.orEmpty().ifEmpty { "/" })
                .appendQueryParameter("link", link.toString())
            androidParameters?.let {
                builder.appendQueryParameter("apn", it.packageName)
                if (it.minimumVersion > 0) builder.appendQueryParameter("amv", it.minimumVersion.toString())
            }
            return DynamicLink(builder.build())
        }

        fun buildShortDynamicLink(suffix: Int): Task<ShortDynamicLink> {
            val uri = buildDynamicLink().uri
            // No server is asked: the suffix is ignored and the short link is the long link
            // itself, whereas Firebase's service returns a shortened link.
            return Tasks.forResult(object : ShortDynamicLink {
                override val shortLink = uri
                override val previewLink: Uri = uri.buildUpon().appendQueryParameter("d", "1").build()
            })
        }
    }
}
