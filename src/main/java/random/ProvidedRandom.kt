/*
 * Delegates nextInt to whichever Random the subclass supplies per call.
 */
package random

import java.util.Random

abstract class ProvidedRandom : RandomSource() {

    abstract fun getRandom(): Random

    final override fun nextInt(): Int {
        return getRandom().nextInt()
    }
}
