/*
 * Wraps a FalseSupplier, answering each a() call with its invoke() result.
 */
package app.playback.listeners

import welrivia.tv.activities.MainActivity.FalseSupplier

class BooleanSupplierAdapter(private val callback: FalseSupplier) : v1.c_2.a_2 {
    override fun a(): Boolean {
        return callback.invoke()
    }
}
