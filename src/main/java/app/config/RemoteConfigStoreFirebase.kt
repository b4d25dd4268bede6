// Firebase Remote Config internals that R8 inlined into RemoteConfigStore, moved here verbatim and
// kept out of the build: firebase-config is not served and the server fetch is dropped. The store
// answers from its own defaults parser instead (RemoteConfigStore.kt).
package app.config

import com.applovin.exoplayer2.a0_2
import com.google.android.gms.tasks.Tasks

import ee.j_2

import app.callbacks.m_2

import kotlin.time.Duration.Companion.hours
import kotlin.time.DurationUnit

import org.json.JSONArray

import extractors.e0_2

import app.playback.listeners.t_2

import x7.k

/**
 * init builds and stores config and getBoolean reads from it, so getBoolean needs init to have run
 * first.
 */
object RemoteConfigStoreFirebase {
	fun getBoolean(key: String) = when (Boolean::class) {
			Boolean::class -> {
				// Active configs take precedence; the defaults are the fallback
				val getHandler = config.h
				// The key is looked up in getHandler.c first, and in getHandler.d only when that
				// value is missing or matches neither pattern.
				val activeConfigs = getHandler.c
				val activeValue = fe.e_2.d(activeConfigs, key)
				val falsePattern = fe.e_2.f
				val truePattern = fe.e_2.e
				// Active values count only when they match the true or false pattern; anything
				// else falls through to the defaults.
				if (activeValue != null && truePattern.matcher(activeValue).matches()) {
					// Both active-value branches call getHandler.b with the key before returning;
					// the default branch returns without it.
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
	}

	fun init() {
		val directExecutor = hc.l_2.INSTANCE
		val remoteConfig = yb.e_2.c().b(j_2::class.java).c()
		
		// Apply the fetch settings
		val settingsBuilder = ee.f_2.a_2()
		// invoke only writes the interval into settingsBuilder, and ee.f_2 is built from that
		// builder afterwards, so these two lines must stay in this order.
		FetchSettingsInitializer.invoke(settingsBuilder)
		val settings = ee.f_2(settingsBuilder)
		val executor = remoteConfig.c
		// The settings are applied on the config executor, so this call returns before they take
		// effect.
		Tasks.call(executor, e0_2(1, remoteConfig, settings))
		// If the map cannot be converted, defaultConfigs stays null and no defaults are stored.
		val defaultConfigs: fe.d_2? = try {
			fe.d_2(JSONObject(defaults as Map<*, *>), fe.d_2.f, JSONArray(), JSONObject())
		} catch (e: JSONException) {
			Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e)
			Tasks.forResult<Void>(null)
			null
		}
		if (defaultConfigs != null) {
			// The defaults are passed on only when the map converted, and the returned task is not
			// waited on here.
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
		// continueWithTask runs after whatever fetchHandler.f.b() returns, and each onSuccessTask
		// runs only if the step before it succeeded, so a failure skips the rest; the last two
		// steps run on directExecutor and then on the config executor.
		fetchHandler.f.b()
			.continueWithTask(fetchHandler.c, k(fetchHandler, minimumFetchInterval))
			.onSuccessTask(directExecutor, a0_2(19))
			.onSuccessTask(executor, m_2(remoteConfig, 12))
		
		// config is stored while the fetch chain may still be running, since init never waits on
		// its tasks.
		config = remoteConfig
	}

	object FetchSettingsInitializer : (ee.f_2.a_2) -> Unit {
		/**
		 * 8 hours is 28800 seconds.
		 */
		private val FETCH_INTERVAL_SECONDS =
			8.hours.toLong(DurationUnit.SECONDS)
		
		override fun invoke(initializer: ee.f_2.a_2) {
			// With the constant at 28800, this check always passes.
			if (FETCH_INTERVAL_SECONDS < 0L) {
				throw IllegalArgumentException(
					"Minimum interval between fetches has to be a non-negative number. " +
							"$FETCH_INTERVAL_SECONDS is an invalid argument"
				)
			}
			// The interval goes into the builder's b field, which init then hands to ee.f_2.
			initializer.b = FETCH_INTERVAL_SECONDS
		}
	}
}
