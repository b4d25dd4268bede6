// Stand-in for play-services-cast-framework's CastStateListener (newState is a CastState value).
package com.google.android.gms.cast.framework

fun interface CastStateListener {
    fun onCastStateChanged(newState: Int)
}
