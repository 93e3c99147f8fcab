/*
 * Wraps each activity's base context in one whose configuration carries the stored language, so
 * every resource lookup, from the first inflate on, resolves in that locale.
 */
package com.lordaza.asgard.ui

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatActivity
import com.lordaza.asgard.utils.FileManager
import java.util.Locale

/** Creates the screen in the language chosen in the menu (FileManager "language"), Persian right to left. */
open class BaseActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context) {
        // attachBaseContext runs before onCreate, so FileManager must be initialized here before
        // it is read; an empty stored language keeps the system locale.
        FileManager.initialize(newBase)
        val language = FileManager.getString("language")
        if (language.isEmpty()) return super.attachBaseContext(newBase)
        val config = Configuration(newBase.resources.configuration).apply { setLocale(Locale.forLanguageTag(language)) }
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }
}
