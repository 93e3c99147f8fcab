/*
 * Provides the device and user actions that Robolectric does not perform itself: it signs the
 * package info, opens MainActivity with share links and stored server settings, taps connect,
 * starts the service the app asked for, and reads the visible texts. All results arrive on the
 * paused main looper, so waitFor drains it over and over and sleeps between rounds, which lets
 * OkHttp and coroutine work on other threads post its results. startConnectable must run before
 * connect, because connect needs the imported servers and the VPN consent that startConnectable
 * sets up.
 */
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
import com.lordaza.asgard.utils.FileManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService
import java.time.Duration

/** The host's part in tests, as a device would do it, and waiting for the app's other threads. */
object Host {
    /**
     * This is read on each access, so it always gives the application Robolectric set up for the
     * current test.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /** A device's package info always holds a signing certificate; Robolectric's has none. */
    fun signApp() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature("0102"))
    }

    /** Runs the main looper until [done] holds, so that OkHttp and coroutine results land (10 s at most). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        // 400 rounds with a 25 ms sleep make the 10 s limit, not counting the time idle takes.
        // idle runs only tasks that are already due, so the sleep gives other threads time to post
        // more.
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

    /**
     * Opens MainActivity with [links] and the server settings SplashActivity stores (initialTimer 120 s,
     * timer 600 s, firstFailedTimer 60 s), with the user's VPN consent, and waits for the import.
     */
    fun startConnectable(links: List<String>, maxPing: Int = 1000, interstitial: Boolean = false): MainActivity {
        FileManager.initialize(app)
        // These are stored under the same keys SplashActivity fills from the server settings.
        // initialize runs first so these sets have a store to write to.
        mapOf("initialTimer" to 120, "timer" to 600, "firstFailedTimer" to 60, "maxPing" to maxPing).forEach { (k, v) -> FileManager.set(k, v) }
        FileManager.set("connectType", "lowest")
        FileManager.set("interstitialEnabled", interstitial)
        // A null prepare result means consent was already given, so the app's VpnService.prepare
        // call needs no permission screen.
        ShadowVpnService.setPrepareResult(null)
        // The links go one per line. The wait ends when serversCache holds as many entries as
        // there are links, so a link the import rejects makes this time out.
        return startMain(links.joinToString("\n")).get().also { act ->
            waitFor("import") { act.mainViewModel.serversCache.size == links.size }
        }
    }

    /** Taps connect, advances the clock until the app asks for the service, and starts it as the host. */
    fun connect(act: MainActivity): ServiceController<V2RayVpnService> {
        act.findViewById<View>(R.id.btn_connect).performClick()
        // Each round moves the main clock 100 ms so delayed posts on the connect path run. It
        // stops when a start-service intent is queued, and peek leaves that intent for
        // startRequestedService to take.
        waitFor("service request") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            shadowOf(app).peekNextStartedService() != null
        }
        // The idle after startCommand lets the service's messages reach the screen before the test
        // reads it.
        return startRequestedService()!!.also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** The connection time that lbl_timer shows, in seconds. */
    fun secondsLeft(act: MainActivity) = act.findViewById<TextView>(R.id.lbl_timer).text.split(":").map(String::toInt)
        .let { (h, m, s) -> h * 3600 + m * 60 + s }

    /** Starts the service that the app asked Android to start, as the host does; null when none. */
    fun startRequestedService(): ServiceController<V2RayVpnService>? = shadowOf(app).nextStartedService?.let {
        // startCommand gets no flags and start id 1. nextStartedService takes the intent off the
        // queue, so a second call returns null unless the app asked again.
        Robolectric.buildService(V2RayVpnService::class.java, it).create().startCommand(0, 1)
    }

    /** Every visible text under [view], one a line. */
    fun texts(view: View): String = when {
        // A hidden view hides its whole subtree, so the recursion stops here.
        !view.isShown -> ""
        view is TextView -> "${view.text}\n"
        // Children are visited in order and their lines joined, which gives a depth-first listing.
        view is ViewGroup -> (0 until view.childCount).joinToString("") { texts(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * Reads the dialog's whole window, including its title, message and buttons.
     */
    fun texts(dialog: Dialog): String = texts(dialog.window!!.decorView)
}
