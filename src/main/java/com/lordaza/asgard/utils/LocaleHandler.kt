/*
 * Shows a list of languages and stores the chosen code, then recreates the activity so it is
 * rebuilt in that language.
 */
package com.lordaza.asgard.utils

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.lordaza.asgard.R

/** The menu's language choice: stores the code under "language" and recreates [activity], which BaseActivity creates in it. */
class LocaleHandler(private val activity: AppCompatActivity) {
    fun showLanguageSelectionDialog() {
        AlertDialog.Builder(activity).setItems(R.array.language_select) { _, which ->
            FileManager.set("language", activity.resources.getStringArray(R.array.language_select_value)[which])
            // The cast throws unless the activity implements OnLocaleChangedListener; the before
            // and after hooks run around recreate.
            val listener = activity as OnLocaleChangedListener
            listener.onBeforeLocaleChanged()
            activity.recreate()
            listener.onAfterLocaleChanged()
        }.show()
    }
}
