package net.quavotia

import io.ktor.utils.io.b0_2
import io.ktor.utils.io.d_2
import io.ktor.utils.io.m_2
import kotlinx.coroutines.h0_2

/**
 * Builds the block that runs [h0_2.j] on [channel] and [writer] without a byte limit;
 * any failure is handed to [channel].
 */
internal fun MapEngineExceptionsCoroutine(channel: m_2, writer: d_2): suspend b0_2.() -> Unit = {
    val externalChannel = channel

    try {
        // Long.MAX_VALUE is passed as the limit, so the copy is not capped by size.
        h0_2.j(
            externalChannel,
            writer,
            Long.MAX_VALUE
        )
    } catch (cause: Throwable) {
        externalChannel.a(cause)
    }
}
