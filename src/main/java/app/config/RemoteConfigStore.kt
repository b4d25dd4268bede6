/*
 * Loads key/value defaults from an XML resource once, when the object is first used, and serves
 * them as typed values. The init block walks the parser events, pairs the text of each key and
 * value tag, and stores the pair when its entry tag closes. Parse or IO errors are logged, and the
 * map keeps whatever was read before them. getValue maps a numeric id to a key name, then converts
 * the stored string to the requested type. getJsonObject calls it for id 1 and falls back to an
 * empty object.
 */
package app.config

import android.util.Log

import welrivia.tv.MainApplication
import welrivia.tv.R

import java.io.IOException
import java.util.regex.Pattern

import kotlin.reflect.KClass
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException


object RemoteConfigStore {
	val config: Map<String, String>
	
	/**
	 * Ids not listed here map to no key, so getValue returns null for them.
	 */
	private val KEY_NAMES = mapOf(1 to "ad_units", 2 to "promo_dialog", 4 to "interstitial_retry_seconds")
	/**
	 * The whole string must match, ignoring case, so "Yes" is true but " yes" or "2" is false.
	 */
	private val TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE)
	
	fun getJsonObject(): JSONObject =
		getValue(1, JSONObject::class) as JSONObject?
			?: JSONObject()
	
	fun getValue(
		@Suppress("SameParameterValue") keyId: Int, type: KClass<*>
	): Any? {
		val key = KEY_NAMES[keyId]
		// A key without a value gives null, so the callers' fallbacks apply.
		val value = config[key] ?: return null
		return when (type) {
			Boolean::class -> TRUE_PATTERN.matcher(value).matches()
			Double::class -> value.toDoubleOrNull()
			Float::class -> value.toDoubleOrNull()
				?.toFloat()
			// The value is parsed as a Long and then narrowed, so 4294967297 wraps to 1 instead of
			// giving null.
			Int::class -> value.toLongOrNull()
				?.toInt()
			Long::class -> value.toLongOrNull()
			String::class -> value
			// A stored string that is not a JSON object gives null, like a missing one.
			JSONObject::class -> try {
				JSONObject(value)
			} catch (e: JSONException) {
				null
			}
			else -> throw IllegalArgumentException(
				"Unsupported value type: $type"
			)
		}
	}
	
	init {
		// Read the in-app defaults from the XML resource
		val context = MainApplication.instance!!.applicationContext
		val defaults = HashMap<String, String>()
		try {
			val resources = context.resources
			if (resources == null) {
				Log.e(
					"FirebaseRemoteConfig",
					"Could not find the resources of the current context while trying to set" +
							" defaults from an XML."
				)
			} else {
				val xmlResourceParser = resources.getXml(R.xml.remote_config_defaults)
				var eventType = xmlResourceParser.eventType
				var tagName: String? = null
				var entryKey: String? = null
				var entryValue: String? = null
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						// Only the latest start tag is tracked, so text goes to the innermost open
						// tag.
						tagName = xmlResourceParser.name
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xmlResourceParser.name == "entry") {
							if (entryKey != null && entryValue != null) {
								defaults[entryKey] = entryValue
							} else {
								Log.w(
									"FirebaseRemoteConfig",
									"An entry in the defaults XML has an invalid key and/or value tag."
								)
							}
							// Reset so that a key or value never carries over into the next entry.
							entryKey = null
							entryValue = null
						}
						// Cleared on every end tag, so text between tags, such as whitespace after
						// a closing key tag, is not taken as a key or value.
						tagName = null
					} else if (eventType == XmlPullParser.TEXT && tagName != null) {
						when (tagName) {
							"key" -> entryKey = xmlResourceParser.text
							"value" -> entryValue = xmlResourceParser.text
							else -> Log.w(
								"FirebaseRemoteConfig",
								"Encountered an unexpected tag while parsing the defaults XML."
							)
						}
					}
					eventType = xmlResourceParser.next()
				}
			}
		} catch (e: XmlPullParserException) {
			Log.e(
				"FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.",
				e
			)
		} catch (e: IOException) {
			Log.e(
				"FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.",
				e
			)
		}
		
		config = defaults
	}
}
