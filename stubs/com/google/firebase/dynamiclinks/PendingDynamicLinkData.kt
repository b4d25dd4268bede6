// Stand-in for Firebase Dynamic Links (see FirebaseDynamicLinks.kt): the data of a received link.
package com.google.firebase.dynamiclinks

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat

class PendingDynamicLinkData(val link: Uri?, val minimumAppVersion: Int) {

    /** An intent to the store page when the link needs a newer version than the installed one. */
    fun getUpdateAppIntent(context: Context): Intent? {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        if (minimumAppVersion <= PackageInfoCompat.getLongVersionCode(info)) return null
        return Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
    }
}
