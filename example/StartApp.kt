/*
 * Drives the app under Robolectric from SplashActivity onward. It polls every 50 ms for up to 600
 * ticks, which is about 30 seconds of sleep. Each tick runs the main looper's pending work, builds
 * whatever activity or service the app asked for, and turns the current screen plus any showing
 * dialog into text, printing it only when it differs from the last print. The run ends at the
 * first showing dialog or the first "Try again" text, or when the ticks run out.
 */
package com.lordaza.asgard.example

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordaza.asgard.ui.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * The start (build/start.sh runs it). Android is the app's host; here Robolectric is, and this does
 * the host's part and no more: it gives the app the signing certificate and the VPN consent a device
 * would, launches SplashActivity as the launcher does, opens the activities and
 * starts the services the app asks for, and prints what each screen shows until the user must act.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("30820122300d06092a864886f70d01010105000382010f00"))
        // A null prepare result makes VpnService.prepare report consent as already given, so no
        // consent activity is started.
        ShadowVpnService.setPrepareResult(null)
        var screen: View = Robolectric.buildActivity(SplashActivity::class.java).setup().get().window.decorView
        var shown = ""
        for (tick in 0 until 600) {
            Thread.sleep(50)
            // Idling first lets posted callbacks and broadcasts run, so any starts they make are
            // queued before this tick checks for them.
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric records started activities but does not create them; each tick takes one
            // intent, and the built activity's decor view replaces the screen being watched.
            shadowOf(app).nextStartedActivity?.let {
                @Suppress("UNCHECKED_CAST") val cls = Class.forName(it.component!!.className) as Class<Activity>
                screen = Robolectric.buildActivity(cls, it).setup().get().window.decorView
            }
            shadowOf(app).nextStartedService?.let {
                @Suppress("UNCHECKED_CAST") val cls = Class.forName(it.component!!.className) as Class<Service>
                // The service gets create and then one start command (flags 0, startId 1), the
                // same first pair of calls the system would make.
                Robolectric.buildService(cls, it)
                    .create().startCommand(0, 1)
            }
            val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val text = texts(screen) + (dialog?.let { "\n[dialog] " + texts(it.window!!.decorView) } ?: "")
            if (text != shown) println("--- screen ---\n$text").also { shown = text }
            if (dialog != null || text.contains("Try again")) return
        }
    }

    /**
     * Gathers visible TextView texts depth first, one per line, skipping hidden subtrees and blank
     * texts; each level folds doubled newlines, so empty groups leave no gaps.
     */
    private fun texts(view: View): String = when {
        !view.isShown -> ""
        view is TextView -> view.text.toString().trim().let { if (it.isEmpty()) "" else "$it\n" }
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }.replace("\n\n", "\n")
}
