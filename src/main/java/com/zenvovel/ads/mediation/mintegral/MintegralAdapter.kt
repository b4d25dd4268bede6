/*
 * Initializes the Mintegral SDK once per process as a suspend call and supplies its bid token.
 * initialize reads appId and appKey from the extras and builds the SDK configuration map from
 * them. It then suspends in initializeSdk until InitializationListener resumes it with the init
 * result. Only a true result sets isInitialized, so a failed attempt runs again on the next call.
 */
package com.zenvovel.ads.mediation.mintegral

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import com.zenvovel.ads.AdError
import com.zenvovel.ads.AdException
import com.zenvovel.ads.mediation.MediationAdapter
import com.zenvovel.ads.models.Extras
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object MintegralAdapter : MediationAdapter("mintegral", "16.5.21.0") {

    /**
     * Created on first use, so the SDK object is fetched only when initialization first touches
     * it.
     */
    internal val sdk by lazy { MBridgeSDKFactory.getMBridgeSDK() }

    override val networkVersion: String
        get() = "16.5.21.0".substringBeforeLast('.')

    override var isInitialized = false

    /**
     * Turns the callback-based SDK init into a suspend call; the coroutine stays suspended until
     * the listener resumes it with true or false.
     */
    private suspend fun initializeSdk(
        context: Context,
        config: Map<String, String>
    ): Boolean = suspendCoroutine { continuation ->
        sdk.init(config, context, InitializationListener(continuation))
    }

    override suspend fun getBidToken(context: Context): String? =
        BidManager.getBuyerUid(context)

    override suspend fun initialize(
        context: Context,
        extras: Extras
    ) {
        // Later calls from every banner and interstitial load return here once the SDK is up.
        if (isInitialized) return

        val appId = extras.getString("appId")
            ?: throw AdException(AdError.INVALID_PARAMS)

        val appKey = extras.getString("appKey")
            ?: throw AdException(AdError.INVALID_PARAMS)

        logger.d("Initializing Mintegral SDK with app key $appKey and app id $appId")

        val config = sdk.getMBConfigurationMap(appId, appKey)
        val success = initializeSdk(context, config)

        // A false result throws IllegalArgumentException here and leaves isInitialized false.
        require(success)
        isInitialized = true
    }

    class InitializationListener(private val c: Continuation<Boolean>) : SDKInitStatusListener {
        override fun onInitFail(s: String) {
            logger.d("SDK initialization failed: $s")
            c.resume(false)
        }

        override fun onInitSuccess() {
            c.resume(true)
        }
    }

}
