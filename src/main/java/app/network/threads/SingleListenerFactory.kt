/*
 * Gives OkHttp one shared EventListener for every call instead of creating one per call.
 */
package app.network.threads

import okhttp3.Call
import okhttp3.EventListener

class SingleListenerFactory(private val listener: EventListener) : EventListener.Factory {

    /**
     * Every call gets this same listener, so events from concurrent calls interleave.
     */
    override fun create(call: Call): EventListener {
        return listener
    }
}
