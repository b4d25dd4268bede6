/*
 * Swaps dialog sheets: the current one is dismissed before the next is shown, tagged with its
 * class's simple name.
 */
package app.listsheet

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/** Closes the [current] sheet and shows the [next] one on [fragmentManager]. */
fun showSheet(current: DialogFragment, next: DialogFragment, fragmentManager: FragmentManager) {
    current.dismiss()
    next.show(fragmentManager, next.javaClass.simpleName)
}
