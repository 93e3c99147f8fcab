package com.lordaza.asgard.util

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.MobileAds
import com.lordaza.asgard.Host
import com.lordaza.asgard.R
import com.lordaza.asgard.ui.MainActivity
import com.lordaza.asgard.utils.FileManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService
import proxycore.ProxyCore
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.TimeUnit

/** J6 and the ads of J3, connected to one server "Alpha"; initialTimer 120 s, timer 600 s, firstFailedTimer 60 s. */
@RunWith(RobolectricTestRunner::class)
class AdmobTest {
    private val api = MockWebServer()
    private val socket = ServerSocket(0)
    private lateinit var act: MainActivity
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() {
        MobileAds.allowFill(false)
        System.clearProperty("asgard.api")
        api.shutdown()
        socket.close()
        ProxyCore.stop()
    }

    /** Opens the main screen with the API at [api], taps connect and starts the service the app asks for. */
    private fun connect(interstitial: Boolean = false) {
        FileManager.initialize(Host.app)
        mapOf("initialTimer" to 120, "timer" to 600, "firstFailedTimer" to 60, "maxPing" to 1000).forEach { (k, v) -> FileManager.set(k, v) }
        FileManager.set("connectType", "lowest")
        FileManager.set("interstitialEnabled", interstitial)
        Host.signApp()
        ShadowVpnService.setPrepareResult(null) // the user has granted VPN consent
        repeat(2) { api.enqueue(MockResponse()) }
        System.setProperty("asgard.api", api.url("/").toString())
        act = Host.startMain("vless://u@127.0.0.1:${socket.localPort}#Alpha").get()
        Host.waitFor("import") { act.mainViewModel.serversCache.size == 1 }
        act.findViewById<View>(R.id.btn_connect).performClick()
        Host.waitFor("service request") { looper.idleFor(Duration.ofMillis(100)); shadowOf(Host.app).peekNextStartedService() != null }
        Host.startRequestedService()!!
        looper.idle()
    }

    private fun left() = act.findViewById<TextView>(R.id.lbl_timer).text.split(":").map(String::toInt).let { (h, m, s) -> h * 3600 + m * 60 + s }
    private fun report() = api.takeRequest(10, TimeUnit.SECONDS)!!

    @Test
    fun addMoreTimeWithNoFillShowsFailureAndReports() {
        connect()
        act.findViewById<View>(R.id.btn_add_more_time).performClick()
        looper.idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is android.app.AlertDialog)
        assertTrue(Host.texts(dialog).contains("Failed to add time"))
        assertTrue(Host.texts(dialog).contains("No ad is available right now."))
        assertFalse(act.connectingProgress!!.isShowing)
        val report = report()
        assertEquals("admob", report.getHeader("Type"))
        assertEquals("Alpha", report.getHeader("Server"))
    }

    @Test
    fun noFillInterstitialDismissesAndReportsAndFirstRewardFailureAddsTime() {
        connect(interstitial = true)
        assertFalse(act.connectingProgress!!.isShowing)
        assertEquals("Alpha", report().getHeader("Server"))
        val t0 = left()
        val limit = ShadowDialog.getShownDialogs().first { Host.texts(it).contains("Watch an ad") } as AlertDialog
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(t0 + 60 - 1, left())
        assertFalse(act.connectingProgress!!.isShowing)
        assertEquals("admob", report().getHeader("Type"))
    }

    @Test
    fun fillRewardAddsTimerAndToasts() {
        connect()
        MobileAds.allowFill(true)
        val t0 = left()
        act.findViewById<View>(R.id.btn_add_more_time).performClick()
        looper.idleFor(Duration.ofSeconds(2)) // the reward comes 600 ms after the load
        assertTrue(ShadowToast.showedToast("Ad loaded."))
        assertTrue(ShadowToast.showedToast("User rewarded!"))
        assertEquals(t0 + 600 - 2, left())
    }
}
