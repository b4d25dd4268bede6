// Stand-in for Firebase Dynamic Links (the link service and Play services can't be had here): the
// API the app calls, under its real names. A link is built locally as a long dynamic link
// (<domain>/?link=<deep link>&apn=<package>[&amv=<minimum version>]) and used as its own short
// link; an incoming intent is read back locally from that form.
package com.google.firebase.dynamiclinks

import android.content.Intent
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    fun getDynamicLink(intent: Intent): Task<PendingDynamicLinkData?> = getDynamicLink(intent.data)

    fun getDynamicLink(dynamicLinkUri: Uri?): Task<PendingDynamicLinkData?> {
        // Reads only a long link's link parameter; Firebase also resolves short links, which give
        // a null result here.
        val link = dynamicLinkUri?.takeIf { it.isHierarchical }?.getQueryParameter("link")
            ?: return Tasks.forResult(null)
        val minimumVersion = dynamicLinkUri.getQueryParameter("amv")?.toIntOrNull() ?: 0
        return Tasks.forResult(PendingDynamicLinkData(Uri.parse(link), minimumVersion))
    }

    fun createDynamicLink() = DynamicLink.Builder()

    companion object {
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance() = instance
    }
}
