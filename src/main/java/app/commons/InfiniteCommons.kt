/*
 * Builds the share link for a playlist from the shared domain plus action, name and url query
 * parameters.
 */
package app.commons

import android.net.Uri
import welrivia.tv.database.entities.ListEntity

/**
 * appendQueryParameter percent-encodes each value, so a name "My TV" goes out as name=My%20TV and
 * an ampersand in the url cannot split the parameters.
 */
object InfiniteCommons {
    /** Prefix of the links the app shares; MainActivity receives links to this host. */
    const val DYNAMIC_LINK_DOMAIN = "https://play.welrivia.website"

    /** A link that MainActivity's link listener adds as a playlist: it carries the list's name and URL. */
    fun getPlaylistLink(list: ListEntity): String = Uri.parse("$DYNAMIC_LINK_DOMAIN/").buildUpon()
        .appendQueryParameter("action", "add_list")
        .appendQueryParameter("name", list.name)
        .appendQueryParameter("url", list.url)
        .build().toString()
}
