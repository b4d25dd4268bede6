/*
 * Maps a parsed M3U playlist onto database rows. toListEntity fills the list row from the header
 * attributes. toEntries turns each entry into an ItemEntity through toItem, which splits header
 * pairs off the url and maps the option lines to a content type and a licence.
 */
package app.database

import android.net.Uri
import app.config.M3uEntry
import app.config.M3uPlaylist
import welrivia.tv.database.entities.Header
import welrivia.tv.database.entities.ItemEntity
import welrivia.tv.database.entities.License
import welrivia.tv.database.entities.ListEntity

/**
 * The list row of a playlist, from the `#EXTM3U` attributes `name`, `image`, `author` and
 * `author-url` ("" when absent). The caller sets the url (and the name when it has one).
 */
fun M3uPlaylist.toListEntity(): ListEntity = ListEntity(
    name = attributes["name"] ?: "",
    url = "",
    image = attributes["image"] ?: "",
    author = attributes["author"] ?: "",
    authorUrl = attributes["author-url"] ?: ""
)

/**
 * One item per playlist entry, in file order, with no list id yet.
 */
fun M3uPlaylist.toEntries(): ArrayList<ItemEntity> = entries.mapTo(ArrayList()) { it.toItem() }

/**
 * The fields as the app reads them: title and url (without its `|` suffix); groupTitle from
 * `group-title` (the tabs); logo from `tvg-logo`; headers from `#EXTVLCOPT:http-user-agent` /
 * `http-referrer` and a `url|Name=Value&Name=Value` suffix (the player sends `User-Agent` as the
 * user agent, the rest as request properties); contentType from
 * `#KODIPROP:inputstream.adaptive.manifest_type` as the extension the player maps (mpd, m3u8, ism);
 * license from `#KODIPROP:inputstream.adaptive.license_type` / `license_key` (the player tests the
 * scheme for "clearKey" / "wideVine" and fetches the key or licence from the url).
 */
private fun M3uEntry.toItem(): ItemEntity {
    val headers = ArrayList<Header>()
    // Option headers come first and suffix pairs after them, in written order; a name given in
    // both places is kept twice.
    options["http-user-agent"]?.let { headers.add(Header("User-Agent", it)) }
    options["http-referrer"]?.let { headers.add(Header("Referer", it)) }
    url.substringAfter('|', "").split('&').forEach { pair ->
        val name = pair.substringBefore('=').trim()
        val value = Uri.decode(pair.substringAfter('=', "").trim())
        if (name.isNotEmpty() && value.isNotEmpty()) {
            // Any casing of user-agent is stored as User-Agent so the player finds it under that
            // exact name.
            headers.add(Header(if (name.equals("User-Agent", true)) "User-Agent" else name, value))
        }
    }
    return ItemEntity(
        contentType = contentTypeOf(options["inputstream.adaptive.manifest_type"]),
        groupTitle = attributes["group-title"]?.takeIf { it.isNotBlank() },
        headers = headers.ifEmpty { null },
        license = licenseOf(
            options["inputstream.adaptive.license_type"],
            options["inputstream.adaptive.license_key"]
        ),
        logo = attributes["tvg-logo"]?.takeIf { it.isNotBlank() },
        title = title,
        url = url.substringBefore('|').trim()
    )
}

/**
 * Matching ignores case, so DASH and dash both give mpd; an absent or unknown type gives null.
 */
private fun contentTypeOf(manifestType: String?): String? = when (manifestType?.lowercase()) {
    "mpd", "dash" -> "mpd"
    "hls", "m3u8" -> "m3u8"
    "ism", "smoothstreaming" -> "ism"
    else -> null
}

/**
 * No licence without a key url, so a plain stream never gets DRM.
 */
private fun licenseOf(type: String?, key: String?): License? {
    if (key.isNullOrBlank()) return null
    // Example: com.widevine.alpha gives widevine and org.w3.clearkey gives clearKey. Any other
    // type is kept as written, and a missing type gives "".
    val scheme = when {
        type == null -> ""
        type.contains("clearkey", true) -> "clearKey"
        type.contains("widevine", true) -> "widevine"
        else -> type
    }
    return License(scheme, key)
}
