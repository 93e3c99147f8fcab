/*
 * Inflates fragment_home and looks up the home page's connect control, labels, menu image, ripple
 * container and progress bar once into typed fields. Unlike the activity bindings, it takes a
 * parent, so the root gets layout params that suit the container while attaching stays up to the
 * caller.
 */
package com.lordaza.asgard.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lordaza.asgard.R
import com.lordaza.asgard.ui.widget.ShadowView
import com.skyfishjy.library.RippleBackground

/**
 * View binding for layout/fragment_home, written by hand in the form the Android build generates (no
 * Android Gradle plugin here): one field per view that the code uses.
 */
class FragmentHomeBinding private constructor(
    val root: LinearLayout,
    val btnConnect: ShadowView,
    val imgMenu: ImageView,
    val btnAddMoreTime: Button,
    val lblPingMain: TextView,
    val lblTimer: TextView,
    val content: RippleBackground,
    val lblConnect: TextView,
    val lblName: TextView,
    val progressConnect: ProgressBar,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHomeBinding {
            // Passing the real parent but false for attach lets the inflater build layout params
            // from the parent's type without adding the view yet.
            val root = inflater.inflate(R.layout.fragment_home, parent, false)
            // Attaching happens only on request and only when a parent exists; true with a null
            // parent attaches nothing and raises no error.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast requires fragment_home's root to be a LinearLayout; btnConnect is the
         * ShadowView and content the RippleBackground.
         */
        private fun bind(root: View): FragmentHomeBinding = FragmentHomeBinding(
            root as LinearLayout,
            root.findViewById(R.id.btn_connect),
            root.findViewById(R.id.imgMenu),
            root.findViewById(R.id.btn_add_more_time),
            root.findViewById(R.id.lbl_ping_main),
            root.findViewById(R.id.lbl_timer),
            root.findViewById(R.id.content),
            root.findViewById(R.id.lbl_connect),
            root.findViewById(R.id.lbl_name),
            root.findViewById(R.id.progress_connect),
        )
    }
}
