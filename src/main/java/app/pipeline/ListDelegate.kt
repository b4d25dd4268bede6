/*
 * Backs a delegated ArrayList property with a plain field: reads return whatever was last
 * assigned, null included, with no copy or check.
 */
package app.pipeline

import kotlin.reflect.KProperty

/**
 * Property delegate that hands back the stored list reference, starting as initialValue.
 */
class ListDelegate(private val initialValue: ArrayList<*>?) {
    private var value = initialValue

    operator fun getValue(thisRef: Any, property: KProperty<*>): ArrayList<*>? = value

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: ArrayList<*>?) {
        this.value = value
    }
}
