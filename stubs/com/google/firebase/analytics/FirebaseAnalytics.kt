// Stand-in for Firebase Analytics (Play services and the analytics service can't be had here):
// events are logged locally, to the "FirebaseAnalytics" log tag.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        val text = params?.keySet()?.sorted()?.joinToString { "$it=${params.get(it)}" }
        Log.i("FirebaseAnalytics", "Logging event: $name ($text)")
    }

    companion object {
        /**
         * Reached only through Firebase.analytics; the library's
         * FirebaseAnalytics.getInstance(Context) is absent from this stub.
         */
        internal val instance = FirebaseAnalytics()
    }
}
