// Out of the build: ThemeManager's no-argument constructor, moved verbatim from ThemeManager.kt. R8 merged
// it from androidx.transition's TransitionValuesMaps (ArrayMap, SparseArray, LongSparseArray, ArrayMap);
// nothing in the app calls it.
package app.theme

import android.util.SparseArray

    constructor() {
        // Each of the four fields gets its own new empty container: y.b_2 for context and dark, a
        // SparseArray for light, and y.g_2 for system.
        context = y.b_2<Any?, Any?>()
        light = SparseArray<Any?>()
        system = y.g_2<Any?>()
        dark = y.b_2<Any?, Any?>()
    }
