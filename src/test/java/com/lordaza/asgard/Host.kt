package com.lordaza.asgard

import android.app.Dialog
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lordaza.asgard.service.V2RayVpnService
import com.lordaza.asgard.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** The host's part in tests, as a device would do it, and waiting for the app's other threads. */
object Host {
    val app get() = RuntimeEnvironment.getApplication()

    /** A device's package info always holds a signing certificate; Robolectric's has none. */
    fun signApp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("0102"))
    }

    /** Runs the main looper until [done] holds, so that OkHttp and coroutine results land (10 s at most). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Opens MainActivity as SplashActivity does, with the share links in [configs]. */
    fun startMain(configs: String): ActivityController<MainActivity> = Robolectric.buildActivity(
        MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("configs", configs)
    ).setup()

    /** Starts the service that the app asked Android to start, as the host does; null when none. */
    fun startRequestedService(): ServiceController<V2RayVpnService>? = shadowOf(app).nextStartedService?.let {
        Robolectric.buildService(V2RayVpnService::class.java, it).create().startCommand(0, 1)
    }

    /** Every visible text under [view], one a line. */
    fun texts(view: View): String = when {
        !view.isShown -> ""
        view is TextView -> "${view.text}\n"
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    fun texts(dialog: Dialog): String = texts(dialog.window!!.decorView)
}
