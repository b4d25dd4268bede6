package net.quavotia

import java.net.SocketTimeoutException

/**
 * Socket timeout exception that carries its cause
 */
internal class WrappedSocketTimeoutException(message: String, override val cause: Throwable?) : SocketTimeoutException(message)
