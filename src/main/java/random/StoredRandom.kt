package random

import java.util.Random

/**
 * RandomSource backed by the Random kept in [randomHolder]
 */
internal class StoredRandom : ProvidedRandom() {
    private val randomHolder = ThreadLocal.withInitial { Random() }

    /**
     * Read from the holder on each call rather than kept in this class.
     */
    override fun getRandom(): Random = randomHolder.get()
}
