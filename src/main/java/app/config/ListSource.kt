package app.config

import android.content.Context
import java.io.File

/**
 * A playlist at [url]: where its download is kept ([file]) and what the downloaded file holds
 * ([parse]).
 */
class ListSource(private val context: Context, private val url: String) {

    /**
     * The download target, one file per url in the app's cache folder.
     */
    fun file(): File = File(context.cacheDir, "list_${Integer.toHexString(url.hashCode())}.m3u")

    /**
     * Reads the downloaded file as an M3U playlist.
     */
    fun parse(): M3uPlaylist = M3uPlaylist.parse(file().readLines())
}
