// Stand-in for play-services-cast-framework's SessionProvider (non-cast session types); the app only
// names the type (its OptionsProvider adds none).
package com.google.android.gms.cast.framework

abstract class SessionProvider
