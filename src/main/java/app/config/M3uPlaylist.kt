/*
 * Turns the lines of an M3U file into the header's attribute map and a list of entries in file
 * order. One pass keeps a pending title, attributes and options from tag lines and closes an entry
 * when a url line arrives, after which that state starts fresh. Blank lines, unknown tags and
 * other lines change nothing.
 */
package app.config

/**
 * An M3U playlist as the file writes it: the attributes of its `#EXTM3U` line and its entries.
 * Which of them fill which fields of a list or an item is decided by toListEntity / toEntries
 * (app.database).
 */
class M3uPlaylist(val attributes: Map<String, String>, val entries: List<M3uEntry>) {

    companion object {
        /**
         * Matches key="value" pairs, so tvg-logo="a.png" maps tvg-logo to a.png; an unquoted value
         * such as tvg-id=5 is not picked up, and a repeated key keeps its last value.
         */
        private val ATTRIBUTE = Regex("""([\w-]+)="([^"]*)"""")
        private val URL_LINE = Regex("""^[A-Za-z][A-Za-z0-9+.-]*://.+""")

        /**
         * An entry is the url line that ends it plus the `#EXTINF` and option lines
         * (`#EXTVLCOPT:`, `#KODIPROP:`) since the previous entry. Other tags and comments are
         * ignored; a line that is neither a tag nor a url is bad and skipped.
         */
        fun parse(lines: List<String>): M3uPlaylist {
            var header: Map<String, String> = emptyMap()
            val entries = ArrayList<M3uEntry>()
            var title = ""
            var attributes: Map<String, String> = emptyMap()
            var options = HashMap<String, String>()
            for (raw in lines) {
                // Strips a byte order mark and surrounding spaces so the prefix tests below see
                // the tag at the start of the line.
                val line = raw.removePrefix("\uFEFF").trim()
                when {
                    line.isEmpty() -> Unit
                    line.startsWith("#EXTM3U") -> header = attributesOf(line)
                    line.startsWith("#EXTINF:") -> {
                        // #EXTINF:-1 tvg-logo="..." group-title="...",Title: the title follows the
                        // first comma outside quotes.
                        val info = line.removePrefix("#EXTINF:")
                        val comma = commaOutsideQuotes(info)
                        // Example: for -1 tvg-logo="a,b" group-title="News",Channel One the comma
                        // inside "a,b" is skipped, so the attributes are tvg-logo and group-title
                        // and the title is Channel One; a second #EXTINF before the url replaces
                        // both.
                        attributes = attributesOf(if (comma < 0) info else info.substring(0, comma))
                        title = if (comma < 0) "" else info.substring(comma + 1).trim()
                    }
                    line.startsWith("#EXTVLCOPT:") || line.startsWith("#KODIPROP:") -> {
                        val option = line.substringAfter(':')
                        if ('=' in option) {
                            options[option.substringBefore('=').trim()] = option.substringAfter('=').trim()
                        }
                    }
                    line.startsWith("#") -> Unit
                    URL_LINE.matches(line) -> {
                        entries.add(M3uEntry(title, line, attributes, options))
                        title = ""
                        attributes = emptyMap()
                        // A new map rather than clear(), because the entry just added still holds
                        // the old one.
                        options = HashMap()
                    }
                    else -> Unit
                }
            }
            return M3uPlaylist(header, entries)
        }

        private fun attributesOf(text: String): Map<String, String> =
            ATTRIBUTE.findAll(text).associate { it.groupValues[1] to it.groupValues[2] }

        private fun commaOutsideQuotes(text: String): Int {
            var quoted = false
            text.forEachIndexed { index, c ->
                if (c == '"') quoted = !quoted
                else if (c == ',' && !quoted) return index
            }
            return -1
        }
    }
}

/**
 * One playlist entry: the `#EXTINF` title and attributes (`key="value"`), the url line as written
 * (with any `|Header=Value` suffix) and the option lines as key -> value.
 */
class M3uEntry(
    val title: String,
    val url: String,
    val attributes: Map<String, String>,
    val options: Map<String, String>
)
