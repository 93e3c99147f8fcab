// Stand-in for the localization library's OnLocaleChangedListener (library not served here).
package com.akexorcist.localizationactivity.core

interface OnLocaleChangedListener {
    fun onBeforeLocaleChanged()
    fun onAfterLocaleChanged()
}
