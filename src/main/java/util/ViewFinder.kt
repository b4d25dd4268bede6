package util

import android.view.View
import androidx.viewbinding.ViewBindings

/** The view-binding lookup the binding classes call: a view with [id] below [view]. */
object ViewFinder {
    /** [ViewBindings.findChildViewById] with the arguments the other way round; null when absent. */
    @JvmStatic
    fun findChildViewById(id: Int, view: View): View? = ViewBindings.findChildViewById(view, id)
}
