/*
 * Keeps process-wide selection state and starts the VPN service. startV2Ray copies the stored
 * SELECTED_SERVER guid into selectedServerGuid before starting, because the service's
 * onStartCommand looks its config up through that field.
 */
package com.lordaza.asgard.service

import android.content.Context
import android.content.Intent
import com.lordaza.asgard.util.MmkvManager
import com.tencent.mmkv.MMKV

object V2RayServiceManager {
    /** The chosen server: first its index in serversCache, second its ping in ms. */
    var selectedServer: Pair<Int, Int>? = null
    /** The guid of the server the service runs. */
    var selectedServerGuid = ""

    /** Starts V2RayVpnService with the server stored under SELECTED_SERVER. */
    fun startV2Ray(context: Context) {
        // A missing SELECTED_SERVER leaves the guid as an empty string rather than null.
        selectedServerGuid = MMKV.mmkvWithID(MmkvManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE).decodeString("SELECTED_SERVER") ?: ""
        context.startService(Intent(context, V2RayVpnService::class.java))
    }
}
