/*
 * Inflates activity_splash detached and collects the splash screen's button, version label,
 * progress bar and failure text into typed fields that are looked up once.
 */
package com.lordaza.asgard.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lordaza.asgard.R

/**
 * View binding for layout/activity_splash, written by hand in the form the Android build generates (no
 * Android Gradle plugin here): one field per view that the code uses.
 */
class ActivitySplashBinding private constructor(
    val root: LinearLayout,
    val tryagainBtn: Button,
    val appVersion: TextView,
    val progressBar1: ProgressBar,
    val failedFetch: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashBinding = bind(inflater.inflate(R.layout.activity_splash, null, false))

        /**
         * The root must be a LinearLayout for the cast to succeed; the other views are found by id
         * beneath it.
         */
        private fun bind(root: View): ActivitySplashBinding = ActivitySplashBinding(
            root as LinearLayout,
            root.findViewById(R.id.tryagain_btn),
            root.findViewById(R.id.app_version),
            root.findViewById(R.id.progressBar1),
            root.findViewById(R.id.failed_fetch),
        )
    }
}
