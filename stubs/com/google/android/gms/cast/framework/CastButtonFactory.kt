// Stand-in for play-services-cast-framework's CastButtonFactory: gives the app's MediaRouteButton or
// menu MediaRouteActionProvider the cast route selector of the CastContext (when there is one), as
// the real one does. They stay plain mediarouter buttons; with no cast device in reach they find no
// route.
package com.google.android.gms.cast.framework

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.core.view.MenuItemCompat
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector

object CastButtonFactory {

    @JvmStatic
    fun setUpMediaRouteButton(context: Context, mediaRouteButton: MediaRouteButton) {
        castSelector(context)?.let { mediaRouteButton.routeSelector = it }
    }

    @JvmStatic
    fun setUpMediaRouteButton(context: Context, menu: Menu, menuResourceId: Int): MenuItem {
        val menuItem = menu.findItem(menuResourceId)
            ?: throw IllegalArgumentException("menu doesn't contain a menu item whose ID is $menuResourceId.")
        @Suppress("DEPRECATION")
        val provider = MenuItemCompat.getActionProvider(menuItem) as? MediaRouteActionProvider
            ?: throw IllegalArgumentException("menu item with ID $menuResourceId doesn't have a MediaRouteActionProvider.")
        castSelector(context)?.let { provider.routeSelector = it }
        return menuItem
    }

    private fun castSelector(context: Context): MediaRouteSelector? =
        runCatching { CastContext.getSharedInstance(context).mergedSelector }.getOrNull()
}
