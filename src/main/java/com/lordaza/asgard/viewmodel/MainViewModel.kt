/*
 * Holds the main screen's server list and connection state. reloadServerList rebuilds serversCache
 * from MmkvManager and signals a full update with -1. The ping tests run on IO and post their
 * results through LiveData. After startListenBroadcast, the receiver maps the service's broadcasts
 * onto isRunning and timerResultAction. serversCache is plain shared state that
 * MainRecyclerAdapter reads directly, so only the main thread changes it.
 */
package com.lordaza.asgard.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetManager
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParser
import com.lordaza.asgard.R
import com.lordaza.asgard.model.ServerConfig
import com.lordaza.asgard.model.ServersCache
import com.lordaza.asgard.util.MessageUtil
import com.lordaza.asgard.util.MmkvManager
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import proxycore.ProxyCore
import java.io.File
import java.io.IOException

class MainViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Opened lazily, on the first read in testCurrentServerRealPing.
     */
    private val mainStorage by lazy { MMKV.mmkvWithID(MmkvManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE) }
    val serversCache = mutableListOf<ServersCache>()
    val isRunning = MutableLiveData(false)
    /** -1: the whole list changed; an index: that item changed. */
    val updateListAction = MutableLiveData<Int>()
    val updateTestResultAction = MutableLiveData<String>()
    /** Remaining connection time in seconds. */
    val timerResultAction = MutableLiveData<Int>()
    /**
     * Guards against registering twice and keeps onCleared from unregistering a receiver that was
     * never registered.
     */
    private var listening = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra("key", 0)) {
                MessageUtil.MSG_STATE_START_SUCCESS -> isRunning.value = true
                MessageUtil.MSG_STATE_STOP_SUCCESS -> isRunning.value = false
                // Delivered on the main thread, so the value is set directly; content is the Int
                // the service sent.
                MessageUtil.MSG_TIMER -> timerResultAction.value = intent.getSerializableExtra("content") as Int
            }
        }
    }

    fun reloadServerList() {
        serversCache.clear()
        // A guid whose config is missing is skipped, so the reload does not fail.
        for (guid in MmkvManager.decodeServerList()) {
            MmkvManager.decodeServerConfig(guid)?.let { serversCache.add(ServersCache(guid, it)) }
        }
        // setValue must be called on the main thread; -1 tells observers to rebind every row.
        updateListAction.value = -1
    }

    fun removeAllServer() = MmkvManager.removeAllServer()

    /** Copies the bundled asset files to filesDir/assets, where the app reads them. */
    fun copyAssets(assets: AssetManager) {
        // The folder is created on the calling thread, then the copying runs on IO.
        val dir = File(getApplication<Application>().filesDir, "assets").apply { mkdirs() }
        viewModelScope.launch(Dispatchers.IO) {
            for (name in assets.list("").orEmpty()) {
                try {
                    // Each file fails on its own: an IOException is logged and the loop moves on.
                    // Existing copies are overwritten.
                    assets.open(name).use { input -> File(dir, name).outputStream().use { input.copyTo(it) } }
                } catch (e: IOException) {
                    Log.e("MainViewModel", "copyAssets $name: $e")
                }
            }
        }
    }

    /** Stores a whole JSON config as one custom server; false when [server] is no JSON object. */
    fun appendCustomConfigServer(server: String): Boolean = try {
        // remarks is optional, and JSON that is not an object throws and returns false. For
        // example, {"remarks":"A"} stores a custom server named A.
        val remarks = JsonParser.parseString(server).asJsonObject.get("remarks")?.asString ?: ""
        MmkvManager.encodeServerConfig("", ServerConfig("custom", remarks, fullConfig = server))
        true
    } catch (e: Exception) {
        false
    }

    /** Measures every server's delay at once, stores each (-1 on failure), then updates the list. */
    fun testAllRealPing() {
        // Earlier results are cleared first, so servers no longer listed keep no old entries.
        MmkvManager.clearAllTestDelayResults()
        // The snapshot is taken on the calling thread, so the IO coroutine never reads
        // serversCache while it is being rebuilt.
        val servers = serversCache.toList()
        viewModelScope.launch(Dispatchers.IO) {
            // All measurements start at once, and awaitAll returns them in input order, so zip
            // pairs each delay with its own server.
            val delays = servers.map { async { ProxyCore.measureDelay(it.config.address, it.config.port) } }.awaitAll()
            servers.zip(delays).forEach { (server, delay) -> MmkvManager.encodeServerTestDelayMillis(server.guid, delay) }
            // postValue is used because this runs off the main thread.
            updateListAction.postValue(-1)
        }
    }

    /** Measures the selected server (SELECTED_SERVER) and posts e.g. "85 ms", or a failure text with no digits when it does not answer. */
    fun testCurrentServerRealPing() {
        // With no selection, or no stored config for it, this returns without posting anything.
        val config = mainStorage.decodeString("SELECTED_SERVER")?.let { MmkvManager.decodeServerConfig(it) } ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val delay = ProxyCore.measureDelay(config.address, config.port)
            updateTestResultAction.postValue(if (delay < 0) getApplication<Application>().getString(R.string.toast_failure) else "$delay ms")
        }
    }

    /** Follows the service's state and remaining time; registers once. */
    fun startListenBroadcast() {
        if (listening) return
        listening = true
        // Registered on the application context, so it survives activity recreation until
        // onCleared unregisters it.
        ContextCompat.registerReceiver(
            getApplication(), receiver, IntentFilter(MessageUtil.BROADCAST_ACTION_ACTIVITY), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onCleared() {
        if (listening) getApplication<Application>().unregisterReceiver(receiver)
        super.onCleared()
    }
}
