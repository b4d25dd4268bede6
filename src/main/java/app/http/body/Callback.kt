/*
 * Declares a request-and-response handler that may throw IOException, with one shared default
 * instance in its companion.
 */
package app.http.body

import androidx.fragment.app.s0_2

import java.io.IOException

interface Callback {

    @Throws(IOException::class)
    fun handle(request: Request, response: Response)

    companion object {
        @JvmField
        val DEFAULT_MANAGER = s0_2()
    }
}
