// Stand-in for play-services-cast-framework's ExpandedControllerActivity: the real one is an
// AppCompatActivity whose onCreate needs Google Play services (under Robolectric it throws
// ModuleUnavailableException); this one is a plain AppCompatActivity without the cast controls.
package com.google.android.gms.cast.framework.media.widget

import androidx.appcompat.app.AppCompatActivity

open class ExpandedControllerActivity : AppCompatActivity()
