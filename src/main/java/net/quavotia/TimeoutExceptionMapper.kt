/*
 * Maps a failure to x_2.b(engine, cause) when its deepest cause is a SocketTimeoutException, and
 * returns any other failure unchanged. A null input maps to null.
 */
package net.quavotia

import com.vungle.warren.utility.x_2
import engine.EngineContext
import java.net.SocketTimeoutException

internal class TimeoutExceptionMapper(private val engine: EngineContext) : Function1<Throwable?, Throwable?> {

    override fun invoke(cause: Throwable?): Throwable? {
        // Walk down to the root cause
        var current = cause
        while (current?.cause != null) {
            current = current.cause
        }

        return when (current) {
            is SocketTimeoutException -> x_2.b(engine, cause)
            else -> cause
        }
    }

}
