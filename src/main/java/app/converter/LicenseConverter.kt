/*
 * Rebuilds an item's License from its stored JSON text, or returns null when the item has none.
 */
package app.converter

import org.json.JSONObject
import welrivia.tv.database.entities.License

/**
 * Reads the item.license column, which ItemDaoImpl writes as {"scheme": ..., "url": ...}, or as {}
 * for an item without a licence (org.json drops null values); rows kept from older versions may
 * hold "null", as Gson writes no licence (and the headers column still does).
 */
class LicenseConverter {
    companion object {
        /**
         * Null for a NULL or blank column, for "null" and for {}: an item without a licence must
         * not come back with an empty one, or the player would set up DRM for a plain stream.
         */
        @JvmStatic
        fun fromJson(text: String?): License? {
            if (text.isNullOrBlank() || text == "null") return null
            // Text that is not a JSON object throws JSONException here.
            val json = JSONObject(text)
            if (json.length() == 0) return null
            // optString gives "" for a missing key, so {"url":"k"} becomes a licence with scheme
            // "" and url "k".
            return License(json.optString("scheme"), json.optString("url"))
        }
    }
}
