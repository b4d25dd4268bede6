package app.theme

import android.content.Context
import android.util.SparseArray
import androidx.appcompat.app.AppCompatDelegate
import app.config.Prefs

class ThemeManager {
    val context: Any
    val light: Any
    val system: Any
    val dark: Any

    constructor(context: Context) {
        this.context = context
        dark = "dark"
        light = "light"
        system = "system"
        // Runs after the three names are set, because initTheme compares against them; a null
        // preference selects the night theme.
        initTheme(Prefs.getString("theme"))
    }

    constructor() {
        context = y.b_2<Any?, Any?>()
        light = SparseArray<Any?>()
        system = y.g_2<Any?>()
        dark = y.b_2<Any?, Any?>()
    }

    /** Applies [defaultTheme] as the app's night mode and stores it as the chosen theme. */
    fun initTheme(defaultTheme: String?) {
        // Only "light" selects the day theme; every other value uses the night theme.
        val mode = if (defaultTheme == dark || defaultTheme != light) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_NO
        }

        AppCompatDelegate.setDefaultNightMode(mode)
        // The value is stored as passed, so an unknown name keeps selecting night.
        Prefs.putString("theme", defaultTheme)
    }
}
