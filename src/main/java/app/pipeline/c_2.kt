package app.pipeline

import kotlin.reflect.KProperty

/**
 * Property delegate that hands back the stored list reference, starting as b.
 */
class c_2(private val b: ArrayList<*>?) {
    private var a = b

    operator fun getValue(thisRef: Any, property: KProperty<*>): ArrayList<*>? = a

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: ArrayList<*>?) {
        this.a = value
    }
}
