/*
 * Integer source whose companion Default forwards every nextInt to PLATFORM, a StoredRandom that
 * gives each thread its own Random.
 */
package random

import java.io.Serializable

abstract class RandomSource {

    abstract public fun nextInt(): Int

    public companion object Default : RandomSource(), Serializable {

        public val PLATFORM: RandomSource =
            StoredRandom()

        override fun nextInt(): Int = PLATFORM.nextInt()
    }
}
