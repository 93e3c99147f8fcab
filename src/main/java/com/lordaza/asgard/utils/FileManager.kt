/*
 * Backs every setting with the one SharedPreferences file named "settings". Setters save with
 * apply, which writes in the background, and getters return the given default, or empty, false or
 * 0, for a missing key.
 */
package com.lordaza.asgard.utils

import android.content.Context
import android.content.SharedPreferences

/** The app's settings, kept in SharedPreferences; initialize before any other call. */
object FileManager {
    private lateinit var prefs: SharedPreferences

    fun initialize(context: Context) {
        // The application context keeps no activity alive, and calling this again just reopens the
        // same file.
        prefs = context.applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()
    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()
    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    fun getString(key: String, default: String = ""): String = prefs.getString(key, default) ?: default
    fun getBoolean(key: String, default: Boolean = false) = prefs.getBoolean(key, default)
    fun getInt(key: String, default: Int = 0) = prefs.getInt(key, default)
}
