/*
 * Turns the stored JSON text back into a list of Header; an empty array gives an empty list, not
 * null.
 */
package app.converter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import welrivia.tv.database.entities.Header

/**
 * Reads the item.headers column, which ItemDaoImpl writes with Gson().toJson(headers).
 */
class HeadersParser {
    companion object {
        /**
         * Null for a NULL column and for the text "null" (what Gson writes for null headers).
         */
        @JvmStatic
        fun parse(json: String?): List<Header>? {
            if (json == null) return null
            // The anonymous TypeToken keeps List<Header> at runtime so Gson builds Header objects;
            // malformed text throws.
            return Gson().fromJson(json, object : TypeToken<List<Header>>() {}.type)
        }
    }
}
