/*
 * Inflates the main options menu and connects its media route item to the Cast framework,
 * returning true so the menu is shown; promo dialog and ad behaviour come from
 * PromoDialogActivity.
 */
package app.playback.listeners

import android.view.Menu
import welrivia.tv.R
import com.google.android.gms.cast.framework.CastButtonFactory

open class CastMenuActivity : PromoDialogActivity() {
    final override fun onCreateOptionsMenu(menu: Menu) = true.also {
        menuInflater.inflate(R.menu.main_activity, menu)
        CastButtonFactory.setUpMediaRouteButton(
            applicationContext,
            menu,
            R.id.media_route_menu_item,
        )
    }
}
