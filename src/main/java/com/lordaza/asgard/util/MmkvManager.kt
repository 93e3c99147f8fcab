/*
 * Persists servers in three MMKV stores opened in multi-process mode, so the UI and the service
 * read the same data. MAIN holds the guid list as a JSON array, and the other two stores hold each
 * ServerConfig and each delay result as JSON under its guid. init must run before any store is
 * opened, and reads return null or an empty list when nothing is stored.
 */
package com.lordaza.asgard.util

import android.content.Context
import com.google.gson.Gson
import com.lordaza.asgard.model.ServerAffiliationInfo
import com.lordaza.asgard.model.ServerConfig
import com.tencent.mmkv.MMKV
import java.util.UUID

/** Servers as JSON: their guids in one key of "MAIN", configs and test results in stores keyed by guid. */
object MmkvManager {
    const val ID_MAIN = "MAIN"
    const val ID_SETTING = "SETTING"
    private const val KEY_SERVERS = "SERVERS"
    private val gson = Gson()
    /**
     * These getters open the store by id on every access instead of keeping an instance.
     */
    private val mainStorage get() = MMKV.mmkvWithID(ID_MAIN, MMKV.MULTI_PROCESS_MODE)
    private val serverStorage get() = MMKV.mmkvWithID("SERVER_CONFIG", MMKV.MULTI_PROCESS_MODE)
    private val affStorage get() = MMKV.mmkvWithID("SERVER_AFF", MMKV.MULTI_PROCESS_MODE)

    fun init(context: Context) {
        MMKV.initialize(context)
    }

    /**
     * Returns an empty list when SERVERS is unset; otherwise guids come back in the order they
     * were added, which the UI list follows.
     */
    fun decodeServerList(): MutableList<String> =
        mainStorage.decodeString(KEY_SERVERS)?.let { gson.fromJson(it, Array<String>::class.java).toMutableList() }
            ?: mutableListOf()

    fun decodeServerConfig(guid: String): ServerConfig? =
        serverStorage.decodeString(guid)?.let { gson.fromJson(it, ServerConfig::class.java) }

    /** Stores [config] under [guid], or under a new guid when [guid] is empty; returns the guid. */
    fun encodeServerConfig(guid: String, config: ServerConfig): String {
        // The config is written before the list is updated; a guid that is already known is
        // overwritten in place and keeps its list position instead of being added twice.
        val key = guid.ifEmpty { UUID.randomUUID().toString() }
        serverStorage.encode(key, gson.toJson(config))
        val list = decodeServerList()
        if (key !in list) mainStorage.encode(KEY_SERVERS, gson.toJson(list + key))
        return key
    }

    /**
     * Other keys in MAIN, such as SELECTED_SERVER, and the whole SETTING store are left untouched.
     */
    fun removeAllServer() {
        mainStorage.removeValueForKey(KEY_SERVERS)
        serverStorage.clearAll()
        affStorage.clearAll()
    }

    fun decodeServerAffiliationInfo(guid: String): ServerAffiliationInfo? =
        affStorage.decodeString(guid)?.let { gson.fromJson(it, ServerAffiliationInfo::class.java) }

    fun encodeServerTestDelayMillis(guid: String, testResult: Long) {
        // This replaces any earlier result for the guid; -1 stores a failed test.
        affStorage.encode(guid, gson.toJson(ServerAffiliationInfo(testResult)))
    }

    fun clearAllTestDelayResults() = affStorage.clearAll()
}
