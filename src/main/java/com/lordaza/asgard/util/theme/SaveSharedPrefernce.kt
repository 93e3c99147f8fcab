/*
 * Reads the stored theme choice from the preferences file named "theme".
 */
package com.lordaza.asgard.util.theme

import android.content.Context

object SaveSharedPrefernce {
    /** The stored night-mode choice (1 night, 2 day); 0, follow the system, when none is stored. */
    fun getChecktheme(context: Context) =
        context.getSharedPreferences("theme", Context.MODE_PRIVATE).getInt("checktheme", 0)
}
