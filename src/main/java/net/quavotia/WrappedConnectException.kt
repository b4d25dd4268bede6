package net.quavotia

import java.net.ConnectException

/**
 * Connect exception that carries its cause
 */
internal class WrappedConnectException(message: String, override val cause: Throwable?) : ConnectException(message)
