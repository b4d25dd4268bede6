/*
 * Backs a delegated Boolean? property with a plain field, so reads return true, false or null,
 * whichever was last set.
 */
package app.pipeline

import kotlin.reflect.KProperty

/**
 * Property delegate for a nullable Boolean, starting as initialValue.
 */
class NullableBooleanDelegate(private val initialValue: Boolean?) {
    private var value = initialValue

    operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean? = value

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean?) {
        this.value = value
    }
}
