/*
 * Shows the about screen, filling in the installed version name from the package manager and
 * closing when the back view is clicked.
 */
package com.lordaza.asgard.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lordaza.asgard.R

/** The about screen: the app's name, version and description. */
class InfoActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        findViewById<TextView>(R.id.app_version).text = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<View>(R.id.back).setOnClickListener { finish() }
    }
}
