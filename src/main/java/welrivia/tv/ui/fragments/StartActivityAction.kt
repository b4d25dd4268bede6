/*
 * Starts the stored intent from MainActivity with no options bundle and serves as a deferred
 * callback.
 */
package welrivia.tv.ui.fragments

import android.content.Intent
import androidx.core.content.ContextCompat
import welrivia.tv.activities.MainActivity

class StartActivityAction(private val activity: MainActivity, private val intent: Intent) : () -> Unit {
    override fun invoke() {
        ContextCompat.startActivity(activity, intent, null)
    }
}
