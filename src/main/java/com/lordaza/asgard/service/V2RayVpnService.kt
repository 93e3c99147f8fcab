/*
 * Runs one connection. On start it loads the config for V2RayServiceManager.selectedServerGuid,
 * opens a VPN interface when the mode asks for one, starts ProxyCore on the server's address and
 * port, and tells the UI it started. A main-thread runnable then counts the remaining seconds down
 * once a second and broadcasts each value, while the service-side receiver can stop early or add
 * seconds. stop() is the one teardown path: it cancels ticks, stops the core, closes the
 * interface, tells the UI and ends the service.
 */
package com.lordaza.asgard.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.content.ContextCompat
import com.lordaza.asgard.R
import com.lordaza.asgard.util.MessageUtil
import com.lordaza.asgard.util.MmkvManager
import com.lordaza.asgard.utils.FileManager
import com.tencent.mmkv.MMKV
import proxycore.ProxyCore
import java.net.InetAddress

/**
 * Runs the proxy core for the selected server, behind a VPN interface in "VPN" mode (pref_mode),
 * and counts the connection time down from "initialTimer" seconds, stopping at zero.
 */
class V2RayVpnService : VpnService() {
    private var vpnInterface: ParcelFileDescriptor? = null
    private val handler = Handler(Looper.getMainLooper())
    private var remaining = 0
    /**
     * Each run lowers the count by one and posts itself again. Starting from 3, the UI receives 2,
     * 1 and 0, and the third run stops the service.
     */
    private val tick = object : Runnable {
        override fun run() {
            remaining--
            MessageUtil.sendMsg2UI(this@V2RayVpnService, MessageUtil.MSG_TIMER, remaining)
            if (remaining <= 0) stop() else handler.postDelayed(this, 1000)
        }
    }

    /** 84 (reward earned) adds "timer" seconds, 8432 (first ad failed) "firstFailedTimer"; 840, 81-83 change nothing. */
    private val receiver = object : BroadcastReceiver() {
        // Registered without a handler, this runs on the main thread like tick, so added seconds
        // never race the decrement; seconds added after stop change the number but restart
        // nothing.
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra("key", 0)) {
                MessageUtil.MSG_STATE_STOP -> stop()
                84 -> remaining += FileManager.getInt("timer")
                8432 -> remaining += FileManager.getInt("firstFailedTimer")
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // FileManager's lateinit prefs must be set before onStartCommand and the receiver call
        // getInt, or those calls throw.
        FileManager.initialize(this)
        MmkvManager.init(this)
        // RECEIVER_NOT_EXPORTED accepts only this app's broadcasts, matching MessageUtil's sends
        // scoped to the package.
        ContextCompat.registerReceiver(this, receiver, IntentFilter(MessageUtil.BROADCAST_ACTION_SERVICE), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // With no stored config there is nothing to run, so stop() tears down and reports
        // STOP_SUCCESS to the UI before returning.
        val config = MmkvManager.decodeServerConfig(V2RayServiceManager.selectedServerGuid)
            ?: return START_NOT_STICKY.also { stop() }
        // An unset pref_mode counts as VPN; any other value runs the core as a plain proxy with no
        // interface.
        val mode = MMKV.mmkvWithID(MmkvManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE).decodeString("pref_mode") ?: "VPN"
        if (mode == "VPN") {
            // establish() gives null or throws where the host has no VPN: the core runs without it.
            // InetAddress overloads: the String ones call a method a host JVM lacks.
            vpnInterface = try {
                Builder().setSession(getString(R.string.app_name))
                    .addAddress(InetAddress.getByName("10.10.10.1"), 24).addRoute(InetAddress.getByName("0.0.0.0"), 0).establish()
            } catch (e: Exception) {
                Log.e(TAG, "No VPN interface: $e")
                null
            }
        }
        ProxyCore.start(config.address, config.port)
        MessageUtil.sendMsg2UI(this, MessageUtil.MSG_STATE_START_SUCCESS, "")
        // The count restarts from initialTimer on every start command. An unset value (0) still
        // schedules one tick, which takes remaining to -1, sends it and stops.
        remaining = FileManager.getInt("initialTimer")
        handler.postDelayed(tick, 1000)
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so neither the core nor the timer comes back on its own.
        return START_NOT_STICKY
    }

    private fun stop() {
        handler.removeCallbacks(tick)
        ProxyCore.stop()
        // Clearing the field after closing keeps a later stop() from closing the same descriptor
        // again.
        vpnInterface?.close()
        vpnInterface = null
        MessageUtil.sendMsg2UI(this, MessageUtil.MSG_STATE_STOP_SUCCESS, "")
        stopSelf()
    }

    override fun onDestroy() {
        // This pairs with the registration in onCreate, so the receiver does not outlive the
        // service.
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    private companion object {
        const val TAG = "V2RayVpnService"
    }
}
