/*
 * Groups static helpers: debug-gated logging, quiet closing, a null check, clamping, US-locale
 * date patterns, lenient "%s" formatting, persisting a config string, and a URL parser that fills
 * a UrlBuilder. The parser is the largest part. parseUrl wraps parseUrlComponents, which works
 * through the trimmed input from left to right. It reads the scheme, slashes, authority, path,
 * query and fragment in that order and writes each into the builder's properties as it goes. Its
 * path step reads the builder's current encodedPath and protocol, so results depend on what the
 * builder held before the call. The debug flag is the mutable switch read by both log helpers.
 */
package app.bridge.util

import android.content.Context
import android.content.res.Resources
import android.util.Log

import androidx.fragment.app.s0_2
import androidx.fragment.app.z_2

import com.vungle.warren.utility.e_2
import com.vungle.warren.utility.x_2

import config.ConfigManager

import http.PercentEncoder
import http.UrlBuilder
import http.UrlCodecs
import http.UrlParserException
import http.UrlProtocol

import java.io.Closeable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.logging.Level
import java.util.logging.Logger

import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.s_2

import logging.DebugLog

import markers.ComponentMarker

import org.json.JSONException

import packets.Packets

import ranges.CharSpan

import scope.ScopeOwner

import text.TextCharsets
import text.TextSearch

/**
 * 常用的工具类
 */
class CommonUtils : ComponentMarker {
    constructor() {}
    constructor(resources: Resources) {}

    companion object {
        /**
         * Read by logInfo and logError on every call; while it is false both return without
         * logging anything.
         */
        @JvmField
        var debug = false

        @JvmField
        val SHARED_UTILITY = e_2(0)

        @JvmField
        val RESUME_TOKEN = Symbol("RESUME_TOKEN")

        @JvmField
        val CONDITION_FALSE = Symbol("CONDITION_FALSE")

        /**
         * 保存 tnc config
         *
         * @param context context
         * @param appID appID
         * @param config 配置数据
         */
        @JvmStatic
        fun saveTncConfig(context: Context, appID: Int, config: String) {
            // Stores the config under a single key, e.g. appID 7 gives "tnc_config7", through the
            // storage of ConfigManager's config for that app. When that storage is null nothing is
            // saved, and any exception from the lookup or the save is swallowed, so callers never
            // see a failure.
            try {
                val newValues = LinkedHashMap<String, String>()
                newValues["tnc_config$appID"] = config
                DebugLog.debug("MultiProcessFileUtils", "saveData = $config")
                if (ConfigManager.getInstance().getConfig(appID).storage != null) {
                    ConfigManager.getInstance().getConfig(appID).storage.saveData(context, newValues)
                }
            } catch (e: Exception) {
            }
        }

        /**
         * A null argument does nothing. Checked exceptions from close, such as IOException, are
         * dropped, but RuntimeExceptions are rethrown, so only those reach the caller.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (ignored: RuntimeException) {
                    throw ignored
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Writes an info line under the tag JsBridge2 only while debug is true.
         */
        @JvmStatic
        fun logInfo(message: String) {
            if (debug) {
                Log.i("JsBridge2", message)
            }
        }

        /**
         * While debug is true, logs the message with the exception and then logs the stack trace
         * again as plain text, so each call produces two error lines.
         */
        @JvmStatic
        fun logError(message: String, throwable: JSONException) {
            if (debug) {
                Log.e("JsBridge2", message, throwable)
                Log.e("JsBridge2", "Stacktrace: " + Log.getStackTraceString(throwable))
            }
        }

        /**
         * Throws NullPointerException carrying message when the value is null; it returns nothing,
         * so callers keep using their own reference.
         */
        @JvmStatic
        fun requireNonNull(`object`: Any?, message: String) {
            if (`object` == null) {
                throw NullPointerException(message)
            }
        }

        /**
         * Limits a value to [min, max], e.g. clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0. min
         * is tested first, so if min exceeds max, a value below min still yields min.
         */
        @JvmStatic
        fun clamp(`val`: Int, min: Int, max: Int): Int {
            return if (`val` < min) {
                min
            } else if (`val` > max) {
                max
            } else {
                `val`
            }
        }

        @JvmStatic
        fun ScopeOwner.cancelCoroutineScope() {
            (coroutineContext[Job]!! as s_2).i()
        }

        /**
         * Builds a US-locale pattern from a date style and a time style, each 0 to 3, joined by a
         * space; e.g. styles 1 and 3 give "MMMM d, yyyy h:mm a". Time styles 0 and 1 share one
         * pattern, and any other style value throws IllegalArgumentException.
         */
        @JvmStatic
        fun createDateFormat(dateStyle: Int, timeStyle: Int): SimpleDateFormat {
            val dayPattern: String = when (dateStyle) {
                0 -> "EEEE, MMMM d, yyyy"
                1 -> "MMMM d, yyyy"
                2 -> "MMM d, yyyy"
                3 -> "M/d/yy"
                else -> throw IllegalArgumentException(z_2.b("Unknown DateFormat style: ", dateStyle))
            }
            val timePattern: String = when (timeStyle) {
                0, 1 -> {
                    "h:mm:ss a z"
                }

                2 -> {
                    "h:mm:ss a"
                }

                3 -> {
                    "h:mm a"
                }

                else -> {
                    throw IllegalArgumentException(z_2.b("Unknown DateFormat style: ", timeStyle))
                }
            }
            return SimpleDateFormat(
                "$dayPattern $timePattern",
                Locale.US
            )
        }

        /**
         * Returns the index of the first ':' in [pos, limit) that is not inside square brackets
         * (IPv6 literals), or -1.
         */
        @JvmStatic
        fun indexOfPortSeparator(pos: Int, limit: Int, input: String): Int {
            var index = pos
            var inBrackets = false
            // Example: for "[::1]:8080" scanned from 0 to 10, the colons inside the brackets are
            // skipped and 5 is returned. Brackets do not nest; any ']' clears the flag.
            while (index < limit) {
                when (input[index]) {
                    '[' -> inBrackets = true
                    ']' -> inBrackets = false
                    ':' -> if (!inBrackets) return index
                }
                index++
            }
            return -1
        }

        @JvmStatic
        fun formatMessage(template: String?, vararg args: Any?): String {
            var template: String? = template
            // A null template becomes the text "null", so formatting never fails on it.
            template = template.toString()

            // convert every argument to its string form, tolerating failing toString()
            @Suppress("UNCHECKED_CAST")
            val values = args as Array<Any?>
            for (index in values.indices) {
                val arg = values[index]
                values[index] = if (arg == null) {
                    "null"
                } else {
                    try {
                        arg.toString()
                    } catch (e: Exception) {
                        // The fallback text names the class and identity hash, so a throwing
                        // toString still leaves a marker in the output and a warning in the log.
                        val objectToString =
                            arg.javaClass.name + '@' + Integer.toHexString(System.identityHashCode(arg))
                        Logger.getLogger("com.google.common.base.Strings").log(
                            Level.WARNING,
                            "Exception during lenientFormat for $objectToString",
                            e
                        )
                        "<" + objectToString + " threw " + e.javaClass.name + ">"
                    }
                }
            }

            // start substituting the arguments into the '%s' placeholders
            val builder = StringBuilder(template.length + 16 * values.size)
            var templateStart = 0
            var i = 0
            // Each %s takes the next value in order; e.g. "%s + %s" with 1, 2, 3 yields "1 + 2"
            // here, and " [3]" is appended below. Placeholders left after the values run out stay
            // in the text as written.
            while (i < values.size) {
                val placeholderStart = template.indexOf("%s", templateStart)
                if (placeholderStart == -1) {
                    break
                }
                builder.append(template, templateStart, placeholderStart)
                builder.append(values[i])
                // Skip the two placeholder characters so the next search starts after them.
                templateStart = placeholderStart + 2
                i++
            }
            builder.append(template, templateStart, template.length)

            // if we run out of placeholders, append the extra args in square braces
            if (i < values.size) {
                builder.append(" [")
                builder.append(values[i++])
                while (i < values.size) {
                    builder.append(", ")
                    builder.append(values[i++])
                }
                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * Any exception from parsing, whatever its type, is rethrown as UrlParserException
         * carrying the input, so callers handle one exception type. Properties already set on the
         * builder before the failure stay set.
         */
        @JvmStatic
        fun UrlBuilder.parseUrl(urlString: String) {
            //尝试解析，如果收获异常，那么就原样包装
            runCatching {
                parseUrlComponents(urlString)
            }.getOrElse {
                throw UrlParserException(urlString, it)
            }
        }

        @JvmStatic
        fun UrlBuilder.parseUrlComponents(urlString: String) {
            // bounds of the url without leading and trailing whitespace
            val pos = urlString.indexOfFirst { !s0_2.G(it) }
            val limit = urlString.indexOfLast { !s0_2.G(it) } + 1

            val firstChar = urlString[pos]
            // A first character that is not a letter is marked at once, so a scheme such as
            // "1http:" is rejected when its colon is found.
            var illegalCharIndex =
                if (firstChar in 'a'..'z' || firstChar in 'A'..'Z') -1 else pos

            // find the length of the scheme, or -1 if there is none
            var schemeLength = -1
            var scanIndex = pos
            while (scanIndex < limit) {
                val c = urlString[scanIndex]
                // A scheme is accepted only at the first ':' seen before any '/', '?' or '#'; e.g.
                // in "a/b:c" the slash stops the scan, and there is no scheme.
                if (c == ':') {
                    if (illegalCharIndex != -1) {
                        throw IllegalArgumentException(
                            "Illegal character in scheme at position $illegalCharIndex"
                        )
                    }
                    schemeLength = scanIndex - pos
                    break
                }
                if ((c == '/') || (c == '?') || (c == '#')) {
                    break
                }
                // Only the first bad character is remembered, and it matters only if a colon
                // follows: "my path:x" throws, but "my path" is read as having no scheme.
                if (illegalCharIndex == -1 &&
                    c !in 'a'..'z' &&
                    c !in 'A'..'Z' &&
                    c !in '0'..'9' &&
                    c != '.' &&
                    c != '+' &&
                    c != '-'
                ) {
                    illegalCharIndex = scanIndex
                }
                scanIndex++
            }

            var startOffset = pos
            // A zero-length scheme, as in ":foo", is not taken as a scheme, and the ':' stays part
            // of the input.
            if (schemeLength > 0) {
                val scheme = urlString.substring(pos, pos + schemeLength)
                this.protocol = UrlProtocol.Companion.fromName(scheme)
                startOffset += schemeLength + 1
            }

            // Count the number of slashes. 'a:///foo' has three slashes. We use this as an input to
            // determine if the authority is present later.
            var slashCount = 0
            while (startOffset + slashCount < limit && urlString[startOffset + slashCount] == '/') {
                slashCount++
            }
            var beforeLine = startOffset + slashCount

            if (this.protocol.name == "file") {
                when (slashCount) {
                    2 -> {
                        val afterLine = TextSearch.indexOfChar(urlString, '/', beforeLine, false, 4)
                        if (afterLine != -1 && afterLine != limit) {
                            this.host = urlString.substring(beforeLine, afterLine)
                            this.encodedPath = urlString.substring(afterLine, limit)
                        } else {
                            this.host = urlString.substring(beforeLine, limit)
                        }
                    }

                    3 -> {
                        this.host = ""
                        this.updateEncodedPath("/" + urlString.substring(beforeLine, limit))
                    }

                    else -> {
                        throw IllegalArgumentException("Invalid file url: $urlString")
                    }
                }
                return
            }

            // A mailto URL must have no slashes and must contain '@'; e.g. "mailto:a@b" gives
            // decoded user "a" and host "b". The method then returns without reading a path, query
            // or fragment.
            if (this.protocol.name == "mailto") {
                require(slashCount == 0)
                val afterLine = TextSearch.indexOfString(urlString, "@", beforeLine, false, 4)
                require(afterLine != -1) { "Invalid mailto url: $urlString, it should contain '@'." }
                this.user = UrlCodecs.decodeUrlPart(urlString.substring(beforeLine, afterLine))
                this.host = urlString.substring(afterLine + 1, limit)
                return
            }

            // Two or more slashes start an authority that ends at the first '/', '\', '?' or '#'
            // after any user info, or at limit.
            if (slashCount >= 2) {
                var authorityEnd = limit
                // Each '@' found ends a user-info part and moves the start past it, so the last
                // part before the host wins; e.g. "a@b@host" sets user "a", then user "b", then
                // host "host".
                while (true) {
                    authorityEnd = TextSearch.indexOfAnyChar(beforeLine, urlString, false, "@/\\?#".toCharArray())
                        .takeIf { it > 0 } ?: limit
                    if (authorityEnd >= limit || urlString[authorityEnd] != '@') {
                        break
                    }
                    // user info before '@', optionally with a password after ':'
                    val separator = indexOfPortSeparator(beforeLine, authorityEnd, urlString)
                    if (separator != -1) {
                        this.user = UrlCodecs.decodeUrlPart(urlString.substring(beforeLine, separator))
                        this.password = UrlCodecs.decodeUrlPart(urlString.substring(separator + 1, authorityEnd))
                    } else {
                        this.user = UrlCodecs.decodeUrlPart(urlString.substring(beforeLine, authorityEnd))
                    }
                    beforeLine = authorityEnd + 1
                }

                val portSeparator = indexOfPortSeparator(beforeLine, authorityEnd, urlString)
                    .takeIf { it > 0 } ?: authorityEnd
                this.host = urlString.substring(beforeLine, portSeparator)
                this.port = if (portSeparator + 1 < authorityEnd) {
                    urlString.substring(portSeparator + 1, authorityEnd).toInt()
                } else {
                    0
                }
                // beforeLine now sits on the character that ended the authority, so a following
                // '/' becomes part of the path.
                beforeLine = authorityEnd
            }

            if (beforeLine >= limit) {
                this.encodedPath = if (urlString[limit - 1] == '/') "/" else ""
                return
            }

            // without slashes the path is relative to the directory of the current path
            val path: String = if (slashCount == 0) {
                val lastSlash = TextSearch.lastIndexOfChar(this.encodedPath, '/', 0, 6)
                if (lastSlash != this.encodedPath.length - 1) {
                    if (lastSlash != -1) this.encodedPath.substring(0, lastSlash + 1) else "/"
                } else {
                    this.encodedPath
                }
            } else {
                ""
            }
            this.updateEncodedPath(path)

            // The raw path runs to the first '?' or '#', or to limit.
            val pathEnd = TextSearch.indexOfAnyChar(beforeLine, urlString, false, "?#".toCharArray())
                .takeIf { it > 0 } ?: limit
            val rawPath = urlString.substring(beforeLine, pathEnd)
            // currentPath holds the base chosen above; the encoded raw path is appended to it at
            // the end.
            val currentPath = this.encodedPath

            // percent-encode the path, keeping already encoded sequences
            val builder = StringBuilder()
            val charset = TextCharsets.DEFAULT
            var index = 0
            while (index < rawPath.length) {
                val c = rawPath[index]
                // Slashes, unreserved characters and path-safe characters are copied unchanged.
                if (c == '/' || UrlCodecs.unreservedChars.contains(c) || UrlCodecs.pathSafeChars.contains(c)) {
                    builder.append(c)
                    index++
                    continue
                }
                // A '%' followed by two hex digits is kept as an existing escape, e.g. "%2F" stays
                // "%2F"; a lone '%' falls through and is encoded like any other character.
                if (c == '%' && index + 2 < rawPath.length &&
                    UrlCodecs.hexDigits.contains(rawPath[index + 1]) &&
                    UrlCodecs.hexDigits.contains(rawPath[index + 2])
                ) {
                    builder.append(c)
                    builder.append(rawPath[index + 1])
                    builder.append(rawPath[index + 2])
                    index += 3
                    continue
                }
                val surrogates = CharSpan('\ud800', '\udfff')
                // A surrogate char is taken together with the next char, so both halves of a pair
                // are encoded as one code point; any other char is encoded alone.
                val charCount = if ('\ud800' <= c && c <= surrogates.last) 2 else 1
                val encoder = charset.newEncoder()
                val end = index + charCount
                val packetBuilder = Packets.newBuilder()
                // If building the packet fails, its builder is closed before the error is
                // rethrown. Otherwise each byte of the packet is handed to a PercentEncoder given
                // builder.
                val packet = try {
                    x_2.n(encoder, packetBuilder, rawPath, index, end)
                    packetBuilder.build()
                } catch (e: Throwable) {
                    packetBuilder.close()
                    throw e
                }
                UrlCodecs.forEachByte(packet, PercentEncoder(builder))
                index = end
            }
            this.updateEncodedPath(currentPath + builder.toString())

            var queryStart = pathEnd
            if (queryStart < limit && urlString[queryStart] == '?') {
                queryStart++
                if (queryStart == limit) {
                    this.trailingQuery = true
                    queryStart = limit
                } else {
                    val fragmentStart = TextSearch.indexOfChar(urlString, '#', queryStart, false, 4)
                        .takeIf { it > 0 } ?: limit
                    val query = urlString.substring(queryStart, fragmentStart)
                    val parametersBuilder = this.parameters
                    // at most 1000 parameters are parsed
                    run parse@{
                        if (TextSearch.lastIndex(query) < 0) {
                            return@parse
                        }
                        val lastIndex = TextSearch.lastIndex(query)
                        var nameStart = 0
                        var equalsIndex = -1
                        var count = 0
                        // The query is cut at each '&'. For each segment, its start, the index of
                        // its first '=' (or -1) and its end are passed with the parameters builder
                        // to x_2.e; e.g. "a=1&b" gives (0, 1, 3) and then (4, -1, 5).
                        for (queryIndex in 0..lastIndex) {
                            // Once 1000 segments have been passed, the loop stops and the trailing
                            // segment is not added, so later parameters are dropped without an
                            // error.
                            if (count == 1000) {
                                return@parse
                            }
                            val c = query[queryIndex]
                            if (c == '&') {
                                x_2.e(parametersBuilder, query, nameStart, equalsIndex, queryIndex)
                                count++
                                equalsIndex = -1
                                nameStart = queryIndex + 1
                            } else if (c == '=' && equalsIndex == -1) {
                                // Only the first '=' in a segment is recorded, so in "a=b=c" the
                                // index passed is that of the first '='.
                                equalsIndex = queryIndex
                            }
                        }
                        if (count != 1000) {
                            x_2.e(parametersBuilder, query, nameStart, equalsIndex, query.length)
                        }
                    }
                    queryStart = fragmentStart
                }
            }

            // Everything after '#' up to limit becomes the fragment as written. With no '#', the
            // fragment is left as it was.
            if (queryStart < limit && urlString[queryStart] == '#') {
                this.fragment = urlString.substring(queryStart + 1, limit)
            }
        }
    }
}
