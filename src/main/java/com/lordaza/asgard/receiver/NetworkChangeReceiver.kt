/*
 * On each broadcast it receives, checks the active network and warns with a toast when the device
 * has none or is not connected.
 */
package com.lordaza.asgard.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.lordaza.asgard.R
import com.lordaza.asgard.extension.toast

/** Tells the user when no network is connected. */
class NetworkChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // A null activeNetworkInfo means no default network at all; a network that is present but
        // not connected also counts as offline.
        if (info == null || !info.isConnected) toast(context, R.string.check_connection)
    }
}
