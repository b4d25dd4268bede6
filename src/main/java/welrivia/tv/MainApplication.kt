/*
 * Records the running application and its shared cast context in companion fields when the process
 * starts. Both stay null until onCreate runs, and castContext also stays null when getting it
 * throws.
 */
package welrivia.tv

import android.app.Application
import com.google.android.gms.cast.framework.CastContext

class MainApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Without Google Play services there is no cast context; casting is then unavailable.
        castContext = runCatching { CastContext.getSharedInstance(this) }.getOrNull()
    }

    companion object {
        var instance: MainApplication? = null
        var castContext: CastContext? = null
    }
}
