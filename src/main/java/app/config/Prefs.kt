/*
 * Wraps one private shared-preferences file for string settings, created on first use of the
 * object.
 */
package app.config

import android.content.Context

import welrivia.tv.MainApplication

object Prefs {
    val preferences = MainApplication.instance!!.applicationContext.getSharedPreferences("welrivia.tv", Context.MODE_PRIVATE)
    val editor = preferences.edit()

    fun putString(name: String, value: String?) = editor.putString(name, value).apply()

    /**
     * A missing key reads back as an empty string, never null.
     */
    fun getString(name: String) = preferences.getString(name, "") ?: ""

}
