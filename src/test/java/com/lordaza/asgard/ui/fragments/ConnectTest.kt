/*
 * Exercises the real connect flow against local sockets. Two ServerSockets listen and a third port
 * is bound and then freed, so pings to S0 and S1 succeed and pings to S2 fail. start imports the
 * three links with the stored timers, connect taps the button and starts the requested
 * V2RayVpnService, and seconds then moves the main looper's clock so the countdown in lbl_timer
 * ticks. Messages sent through MessageUtil reach the service and change the remaining time, and
 * ProxyCore.isRunning shows whether the core still runs. tearDown closes the sockets and stops the
 * core so the next test starts without them.
 */
package com.lordaza.asgard.ui.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lordaza.asgard.Host
import com.lordaza.asgard.R
import com.lordaza.asgard.service.V2RayServiceManager
import com.lordaza.asgard.service.V2RayVpnService
import com.lordaza.asgard.ui.MainActivity
import com.lordaza.asgard.util.MessageUtil
import com.lordaza.asgard.util.Utils
import com.lordaza.asgard.utils.FileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import proxycore.ProxyCore
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration

/** Connect, disconnect, connection time and ping: servers S0 and S1 listen, S2's port is closed; initialTimer 120 s, timer 600 s, firstFailedTimer 60 s. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    /**
     * Port 0 lets the system pick a free port. Nothing accepts on these sockets, but a TCP connect
     * to a listening socket succeeds anyway.
     */
    private val open = List(2) { ServerSocket(0) }
    /**
     * Binding and then closing yields a port that refuses connections, so S2's ping fails.
     */
    private val closedPort = ServerSocket(0).run { close(); localPort }
    private lateinit var act: MainActivity
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() {
        open.forEach { it.close() }
        ProxyCore.stop()
    }

    private fun start(maxPing: Int = 1000) {
        val ports = open.map { it.localPort } + closedPort
        // The remarks S0, S1 and S2 follow the port order, so index i in serversCache is server
        // Si.
        act = Host.startConnectable(ports.mapIndexed { i, p -> "vless://u@127.0.0.1:$p#S$i" }, maxPing)
    }

    private fun connect(): ServiceController<V2RayVpnService> = Host.connect(act)

    private fun text(id: Int) = act.findViewById<TextView>(id).text.toString()
    private fun selected() = act.mainStorage.decodeString("SELECTED_SERVER")
    private fun seconds(n: Long) = looper.idleFor(Duration.ofSeconds(n))
    private fun left() = Host.secondsLeft(act)

    @Test
    fun connectPicksAListeningServerShowsItAndCountsDown() {
        start()
        connect()
        // This is the chosen server's index in import order; only 0 and 1 listen.
        val chosen = act.mainViewModel.serversCache.indexOfFirst { it.guid == selected() }
        assertTrue("chosen $chosen", chosen in 0..1)
        assertEquals("S$chosen", FileManager.getString("activeConfig"))
        assertTrue(ProxyCore.isRunning)
        assertEquals("Connected", text(R.id.lbl_connect))
        assertEquals("S$chosen", text(R.id.lbl_name))
        assertTrue(text(R.id.lbl_ping_main), text(R.id.lbl_ping_main).matches(Regex("\\d+ ms")))
        val t0 = left() // the ripple's first frames move Robolectric's clock a few seconds
        // The upper bound 120 is initialTimer. The lower bound allows up to 30 s of clock spent
        // while connecting.
        assertTrue("$t0", t0 in 90..120)
        // Moving the clock 3 s takes exactly 3 off the count, one per second.
        seconds(3)
        assertEquals(t0 - 3, left())
        val dialog = Host.texts(ShadowDialog.getLatestDialog())
        // The limit dialog states initialTimer, 120 s, as 2 minutes and timer, 600 s, as 10
        // minutes.
        assertTrue(dialog, dialog.contains("Your connection time is 2 minutes. Watch an ad to get 10 more minutes."))
        assertTrue(dialog, dialog.contains("Get 10 minutes"))
    }

    @Test
    fun tapWhileConnectedStopsTheService() {
        start()
        val service = connect()
        // A second tap while connected makes the service stop itself and resets the timer label.
        act.findViewById<View>(R.id.btn_connect).performClick()
        seconds(2)
        assertFalse(ProxyCore.isRunning)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertEquals("Not connected", text(R.id.lbl_connect))
        assertEquals("00:00:00", text(R.id.lbl_timer))
    }

    @Test
    fun rewardAndFirstFailureAddTimeAndZeroStops() {
        start()
        val service = connect()
        val t0 = left()
        // Message 84 adds the 600 s timer. One clock second then passes, so the count is t0 + 600
        // - 1.
        MessageUtil.sendMsg2Service(act, 84, "")
        seconds(1)
        assertEquals(t0 + 600 - 1, left())
        // Message 8432 adds firstFailedTimer's 60 s. With two seconds gone in total, the count is
        // t0 + 600 + 60 - 2.
        MessageUtil.sendMsg2Service(act, 8432, "")
        seconds(1)
        assertEquals(t0 + 600 + 60 - 2, left())
        // This runs to one second before zero, where the core still runs. The final second makes
        // the service stop itself.
        seconds(left() - 1L)
        assertTrue(ProxyCore.isRunning)
        seconds(1)
        assertFalse(ProxyCore.isRunning)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertEquals("Not connected", text(R.id.lbl_connect))
    }

    @Test
    fun pingLabelRetestsTheConnectedServer() {
        start()
        connect()
        // Waits for the ping taken on connect, so the label that retest clears is filled only by
        // the retest's own result.
        Host.waitFor("ping on connect") { act.mainViewModel.updateTestResultAction.value != null }
        fun retest(): String {
            // Clearing the label lets the wait below spot the new result.
            act.findViewById<TextView>(R.id.lbl_ping_main).text = ""
            act.findViewById<View>(R.id.lbl_ping_main).performClick()
            Host.waitFor("new ping") { text(R.id.lbl_ping_main).isNotEmpty() }
            return text(R.id.lbl_ping_main)
        }
        retest().let { assertTrue(it, it.matches(Regex("\\d+ ms"))) }
        // Closing the connected server's socket makes the next ping fail, so the label no longer
        // shows milliseconds.
        open[act.mainViewModel.serversCache.indexOfFirst { it.guid == selected() }].close()
        retest().let { assertFalse(it, it.matches(Regex("\\d+ ms"))) }
    }

    @Test
    fun everyConnectAttemptWaitsTheFullTimeForPings() {
        // A listener whose accept queue is full: a ping to it hangs until its 3 s timeout.
        val slow = ServerSocket(0, 1)
        val queued = List(2) { Socket("127.0.0.1", slow.localPort) }
        act = Host.startConnectable(listOf("vless://u@127.0.0.1:${open[0].localPort}#S0", "vless://u@127.0.0.1:${slow.localPort}#Slow"))
        repeat(2) {
            act.findViewById<View>(R.id.btn_connect).performClick()
            seconds(15) // 15 of the 21 once-a-second checks pass while the slow ping is pending
            // No connection error toast has shown, even though 15 clock seconds passed, because
            // the slow ping is still pending.
            assertFalse(ShadowToast.showedToast(act.getString(R.string.connection_error_try_again)))
            // 3.5 s of real time lets the slow ping reach its 3 s timeout on its own thread.
            Thread.sleep(3500)
            // One more clock second lets the check see that every ping is done and request the
            // service.
            seconds(1)
            Host.waitFor("service request") { shadowOf(Host.app).peekNextStartedService() != null }
            Host.startRequestedService()
            looper.idle()
            assertEquals("Connected", text(R.id.lbl_connect))
            // Disconnecting here means the second round must wait the full time again.
            act.findViewById<View>(R.id.btn_connect).performClick()
            seconds(2)
        }
        (queued + slow).forEach { it.close() }
    }

    @Test
    fun serverChoiceTakesOnlyPingsWithinMaxPing() {
        start(maxPing = 100)
        fun choose(vararg pings: Int) {
            // pingListArray holds one ping per server in import order.
            act.pingListArray = pings.toMutableList()
            HomeFragment.HomeFragmentHolder.homeFragment.findMinValueAndIndex()
        }
        // -1 is a failed ping, 101 is over maxPing 100, and 0 is not taken either. No server
        // qualifies, so the error toast shows.
        choose(-1, 101, 0)
        assertEquals(act.getString(R.string.connection_test_error), ShadowToast.getTextOfLatestToast())
        // Real time and clock time both pass without any service request appearing.
        Thread.sleep(700)
        looper.idle()
        assertNull(shadowOf(Host.app).peekNextStartedService())

        // With connectType lowest, the 10 at index 2 beats the 30 at index 0.
        choose(30, -1, 10)
        assertEquals(act.mainViewModel.serversCache[2].guid, selected())
        // This choice does request the service.
        Host.waitFor("service request") { shadowOf(Host.app).peekNextStartedService() != null }

        FileManager.set("connectType", "random")
        // In random mode the choice falls only on servers within maxPing. With 20, 500 and 10,
        // only indexes 0 and 2 qualify, and the test expects both among 20 draws.
        val picks = List(20) { choose(20, 500, 10); V2RayServiceManager.selectedServer!!.first }
        assertEquals(setOf(0, 2), picks.toSet())
        Thread.sleep(700)
        looper.idle()
    }

    @Test
    fun countdownIgnoresOtherMessagesAndTicksAfterStop() {
        start()
        connect()
        val t0 = left()
        // None of these message codes changes the count: one second later it is t0 - 1 and the
        // core still runs.
        listOf(840, 81, 82, 83).forEach { MessageUtil.sendMsg2Service(act, it, "") }
        seconds(1)
        assertTrue(ProxyCore.isRunning)
        assertEquals(t0 - 1, left())
        // After stopVService, a MSG_TIMER of 50 no longer updates the label, which stays at
        // 00:00:00.
        Utils.stopVService(act)
        looper.idle()
        MessageUtil.sendMsg2UI(act, MessageUtil.MSG_TIMER, 50)
        looper.idle()
        assertEquals("00:00:00", text(R.id.lbl_timer))
    }
}
