package app.pipeline

import kotlin.reflect.KProperty

/**
 * Property delegate for a nullable Boolean, starting as b.
 */
class d_2(private val b: Boolean?) {
    private var a = b

    operator fun getValue(thisRef: Any, property: KProperty<*>): Boolean? = a

    operator fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean?) {
        this.a = value
    }
}
