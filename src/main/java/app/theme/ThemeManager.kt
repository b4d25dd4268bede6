package app.theme

import android.content.Context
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
        // preference follows the system setting.
        initTheme(Prefs.getString("theme"))
    }

    /** Applies [defaultTheme] as the app's night mode and stores it as the chosen theme. */
    fun initTheme(defaultTheme: String?) {
        // "dark" selects the night theme, "light" the day theme; every other value follows the system.
        val mode = if (defaultTheme == dark) {
            AppCompatDelegate.MODE_NIGHT_YES
        } else if (defaultTheme == light) {
            AppCompatDelegate.MODE_NIGHT_NO
        } else {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }

        AppCompatDelegate.setDefaultNightMode(mode)
        // The value is stored as passed, so an unknown name keeps following the system.
        Prefs.putString("theme", defaultTheme)
    }
}
