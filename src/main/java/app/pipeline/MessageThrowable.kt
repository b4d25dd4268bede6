/*
 * A Throwable that carries only the given message.
 */
package app.pipeline

class MessageThrowable(
    message: String
) : Throwable(message)
