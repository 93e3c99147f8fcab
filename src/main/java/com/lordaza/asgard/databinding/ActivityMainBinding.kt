/*
 * Inflates activity_main with no parent and looks up the views the main screen uses once, exposing
 * them as typed fields. Because no container is given, the root is created detached and without
 * layout params from a parent, and the caller decides where it goes.
 */
package com.lordaza.asgard.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lordaza.asgard.R

/**
 * View binding for layout/activity_main, written by hand in the form the Android build generates (no
 * Android Gradle plugin here): one field per view that the code uses.
 */
class ActivityMainBinding private constructor(
    val root: LinearLayout,
    val viewPager: ViewPager2,
    val recyclerView: RecyclerView,
    val connectLayout: LinearLayout,
    val progressBarSheet: ProgressBar,
    val btnAdmob: Button,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityMainBinding = bind(inflater.inflate(R.layout.activity_main, null, false))

        /**
         * The cast requires the layout's root to be a LinearLayout and throws ClassCastException
         * otherwise; each field holds the view found under its id.
         */
        private fun bind(root: View): ActivityMainBinding = ActivityMainBinding(
            root as LinearLayout,
            root.findViewById(R.id.view_pager),
            root.findViewById(R.id.recycler_view),
            root.findViewById(R.id.connect_layout),
            root.findViewById(R.id.progressBar_sheet),
            root.findViewById(R.id.btn_admob),
        )
    }
}
