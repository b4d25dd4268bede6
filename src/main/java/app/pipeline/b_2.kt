package app.pipeline

/**
 * A Throwable that carries only a message and no cause.
 */
class b_2(
    message: String
) : Throwable(message)
