/*
 * Exercises the ad paths on a session connected to one listening socket named Alpha. An API
 * MockWebServer records the reports the app sends. connect signs the package, queues two empty
 * replies, points asgard.api at the server, imports the link and connects, and report then takes
 * the next recorded request. MobileAds.allowFill decides whether ads load, and
 * RewardedAd.closeEarly decides whether the rewarded ad closes before its end. tearDown puts both
 * back so they do not carry into the next test. Reports carry the Type header admob and name the
 * connected server's remark in the Server header.
 */
package com.lordaza.asgard.util

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.lordaza.asgard.Host
import com.lordaza.asgard.R
import com.lordaza.asgard.ui.MainActivity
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
import proxycore.ProxyCore
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Adding time with an ad and the ads of a connect, connected to one server "Alpha"; initialTimer 120 s, timer 600 s, firstFailedTimer 60 s. */
@RunWith(RobolectricTestRunner::class)
class AdmobTest {
    private val api = MockWebServer()
    private val socket = ServerSocket(0)
    private lateinit var act: MainActivity
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() {
        MobileAds.allowFill(false)
        RewardedAd.closeEarly = false
        System.clearProperty("asgard.api")
        api.shutdown()
        socket.close()
        ProxyCore.stop()
    }

    /** Opens the main screen with the API at [api], taps connect and starts the service the app asks for. */
    private fun connect(interstitial: Boolean = false) {
        Host.signApp()
        // Two empty replies cover the reports these tests take, at most two each.
        repeat(2) { api.enqueue(MockResponse()) }
        System.setProperty("asgard.api", api.url("/").toString())
        // The interstitial flag is stored as interstitialEnabled before the screen opens.
        act = Host.startConnectable(listOf("vless://u@127.0.0.1:${socket.localPort}#Alpha"), interstitial = interstitial)
        Host.connect(act)
    }

    private fun left() = Host.secondsLeft(act)
    /**
     * Waits up to 10 s for a report, and throws if none arrives in time.
     */
    private fun report() = api.takeRequest(10, TimeUnit.SECONDS)!!

    @Test
    fun addMoreTimeWithNoFillShowsFailureAndReports() {
        connect()
        // With no fill, the rewarded ad fails to load and a failure dialog shows in place of the
        // progress.
        act.findViewById<View>(R.id.btn_add_more_time).performClick()
        looper.idle()
        val dialog = ShadowDialog.getLatestDialog()
        // This is a framework AlertDialog, while the limit dialog in the next test is the
        // appcompat one.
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
        // With interstitials on and no fill, connecting still completes: the progress closes and a
        // report names Alpha.
        connect(interstitial = true)
        assertFalse(act.connectingProgress!!.isShowing)
        assertEquals("Alpha", report().getHeader("Server"))
        val t0 = left()
        // The limit dialog is looked up among all shown dialogs, so one shown after it cannot hide
        // it from the test.
        val limit = ShadowDialog.getShownDialogs().first { Host.texts(it).contains("Watch an ad") } as AlertDialog
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The first failed reward adds firstFailedTimer, so one second later the count is t0 + 60
        // - 1.
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(t0 + 60 - 1, left())
        assertFalse(act.connectingProgress!!.isShowing)
        assertEquals("admob", report().getHeader("Type"))
    }

    @Test
    fun fillRewardAddsTimerAndClosingEarlyWarns() {
        connect()
        MobileAds.allowFill(true)
        val t0 = left()
        act.findViewById<View>(R.id.btn_add_more_time).performClick()
        looper.idleFor(Duration.ofSeconds(2)) // the reward comes 600 ms after the load
        assertTrue(ShadowToast.showedToast("Ad loaded."))
        assertTrue(ShadowToast.showedToast("User rewarded!"))
        // The reward adds the 600 s timer and 2 clock seconds pass, so the count is t0 + 600 - 2.
        assertEquals(t0 + 600 - 2, left())
        assertFalse(ShadowDialog.getShownDialogs().any { Host.texts(it).contains("Failed to add time") })
        // The second ad closes early, so it adds no time. Two more seconds bring the count to t0 +
        // 600 - 4.
        RewardedAd.closeEarly = true
        act.findViewById<View>(R.id.btn_add_more_time).performClick()
        looper.idleFor(Duration.ofSeconds(2))
        assertTrue(Host.texts(ShadowDialog.getLatestDialog()).contains("Don't close the ad before it ends"))
        assertEquals(t0 + 600 - 4, left())
    }
}
