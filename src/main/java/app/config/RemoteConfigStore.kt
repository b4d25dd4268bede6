package app.config

import android.util.Log

import welrivia.tv.R

import com.applovin.exoplayer2.a0_2
import com.google.android.gms.tasks.Tasks

import ee.j_2

import app.callbacks.m_2

import java.io.IOException

import kotlin.reflect.KClass
import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import extractors.e0_2

import app.playback.listeners.t_2

import x7.k

object RemoteConfigStore {
	val config: ee.a_2
	
	val jsonObject: JSONObject
		get() = getValue(1, JSONObject::class) as JSONObject?
			?: JSONObject()
	
	fun getValue(
		@Suppress("SameParameterValue") keyId: Int, type: KClass<*>
	): Any? {
		val key = androidx.activity.result.d_2.a(keyId)
		return when (type) {
			Boolean::class -> {
				// Active configs take precedence; the defaults are the fallback
				val getHandler = config.h
				val activeConfigs = getHandler.c
				val activeValue = fe.e_2.d(activeConfigs, key)
				val falsePattern = fe.e_2.f
				val truePattern = fe.e_2.e
				// Active values count only when they match the true or false pattern; anything
				// else falls through to the defaults.
				if (activeValue != null && truePattern.matcher(activeValue).matches()) {
					getHandler.b(fe.e_2.c(activeConfigs), key)
					true
				} else if (activeValue != null && falsePattern.matcher(activeValue).matches()) {
					getHandler.b(fe.e_2.c(activeConfigs), key)
					false
				} else {
					val defaultValue = fe.e_2.d(getHandler.d, key)
					if (defaultValue != null) {
						if (truePattern.matcher(defaultValue).matches()) {
							true
						} else {
							// A missing default or one that is not a boolean is reported through
							// fe.e_2.e and reads as false, so this branch never throws.
							if (!falsePattern.matcher(defaultValue).matches()) {
								fe.e_2.e(key, "Boolean")
							}
							false
						}
					} else {
						fe.e_2.e(key, "Boolean")
						false
					}
				}
			}
			Double::class -> config.a(key)
			Float::class -> config.a(key)
				.toFloat()
			// Long.toInt keeps only the low 32 bits, so 4294967297 reads as 1.
			Int::class -> config.b(key)
				.toInt()
			Long::class -> config.b(key)
			String::class -> config.c(key)
			// A stored string that is not a JSON object throws JSONException from here. The
			// jsonObject fallback covers only null.
			JSONObject::class -> JSONObject(
				config.c(key)
			)
			else -> throw IllegalArgumentException(
				"Unsupported value type: $type"
			)
		}
	}
	
	init {
		val directExecutor = hc.l_2.INSTANCE
		val remoteConfig = yb.e_2.c().b(j_2::class.java).c()
		
		// Apply the fetch settings
		val settingsBuilder = ee.f_2.a_2()
		FetchSettingsInitializer.invoke(settingsBuilder)
		val settings = ee.f_2(settingsBuilder)
		val executor = remoteConfig.c
		// The settings are applied on the config executor, so this call returns before they take
		// effect.
		Tasks.call(executor, e0_2(1, remoteConfig, settings))
		
		// Read the in-app defaults from the XML resource
		val context = remoteConfig.a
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
				// tagName is cleared at every end tag, so text between elements is never taken as
				// a key or value.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						tagName = xmlResourceParser.name
					} else if (eventType == XmlPullParser.END_TAG) {
						if (xmlResourceParser.name == "entry") {
							if (entryKey != null && entryValue != null) {
								// If a key appears twice, the later entry wins.
								defaults[entryKey] = entryValue
							} else {
								Log.w(
									"FirebaseRemoteConfig",
									"An entry in the defaults XML has an invalid key and/or value tag."
								)
							}
							// Both are reset after each entry so a tag missing from the next entry
							// is not filled from this one.
							entryKey = null
							entryValue = null
						}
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
		
		// If the map cannot be converted, defaultConfigs stays null and no defaults are stored.
		val defaultConfigs: fe.d_2? = try {
			fe.d_2(JSONObject(defaults as Map<*, *>), fe.d_2.f, JSONArray(), JSONObject())
		} catch (e: JSONException) {
			Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
			Tasks.forResult<Void>(null)
			null
		}
		if (defaultConfigs != null) {
			remoteConfig.f.d(defaultConfigs).onSuccessTask(directExecutor, t_2(13))
		}
		
		// Fetch with the stored minimum interval, then activate
		val fetchHandler = remoteConfig.g
		val metadata = fetchHandler.h
		// The stored interval falls back to the library's default constant when none has been
		// saved.
		val minimumFetchInterval = metadata.a.getLong(
			"minimum_fetch_interval_in_seconds",
			com.google.firebase.remoteconfig.internal.a_2.j
		)
		fetchHandler.f.b()
			.continueWithTask(fetchHandler.c, k(fetchHandler, minimumFetchInterval))
			.onSuccessTask(directExecutor, a0_2(19))
			.onSuccessTask(executor, m_2(remoteConfig, 12))
		
		config = remoteConfig
	}
	
	object FetchSettingsInitializer : (ee.f_2.a_2) -> Unit {
		/**
		 * 8 hours is 28800 seconds.
		 */
		private val FETCH_INTERVAL_SECONDS =
			8.hours.toLong(DurationUnit.SECONDS)
		
		override fun invoke(initializer: ee.f_2.a_2) {
			if (FETCH_INTERVAL_SECONDS < 0L) {
				throw IllegalArgumentException(
					"Minimum interval between fetches has to be a non-negative number. " +
							"$FETCH_INTERVAL_SECONDS is an invalid argument"
				)
			}
			initializer.b = FETCH_INTERVAL_SECONDS
		}
	}
}
