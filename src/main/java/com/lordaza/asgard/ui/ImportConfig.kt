/*
 * Turns share-link text into stored servers. importConfigCustomUrlCoroutine fetches the text and
 * hands it on, or null after an I/O error, to importBatchConfigCoroutine. That function parses and
 * stores on the caller's dispatcher and switches to Main only for the toast and the list reload.
 * importLinks counts what parseLink turned into a ServerConfig and stored.
 */
package com.lordaza.asgard.ui

import android.net.Uri
import android.util.Base64
import android.util.Log
import com.google.gson.JsonParser
import com.lordaza.asgard.R
import com.lordaza.asgard.extension.toast
import com.lordaza.asgard.model.ServerConfig
import com.lordaza.asgard.util.MmkvManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.net.URLDecoder

/**
 * Maps a URI scheme to the configType that gets stored; vmess is handled apart, and any other
 * scheme is dropped.
 */
private val kinds = mapOf("vless" to "vless", "trojan" to "trojan", "ss" to "shadowsocks", "socks" to "socks")

/**
 * Saves each share link of [server] (one a line, or a base64 block of such lines) as a server,
 * skipping what doesn't parse; then, on the main thread, tells the count and reloads the list.
 */
suspend fun importBatchConfigCoroutine(server: String?, activity: MainActivity) {
    // A null text becomes an empty one, so nothing is stored and the failure toast shows.
    val count = importLinks(server.orEmpty(), true)
    withContext(Dispatchers.Main) {
        if (count > 0) toast(activity, activity.getString(R.string.import_subscription_success, count))
        else toast(activity, R.string.import_subscription_failure)
        activity.mainViewModel.reloadServerList()
    }
}

/** Downloads the text at [url], then imports it as importBatchConfigCoroutine does. */
suspend fun importConfigCustomUrlCoroutine(url: String?, activity: MainActivity) {
    val text = try {
        // The call blocks, so callers must be off the main thread; only IOException is caught
        // here, and a null or malformed url throws out of this function.
        OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute().use { it.body?.string() }
    } catch (e: IOException) {
        Log.e("importConfigCustomUrl", e.toString())
        null
    }
    importBatchConfigCoroutine(text, activity)
}

private fun importLinks(text: String, decode: Boolean): Int {
    // Every line is tried, and only those that parse are counted, each stored under a fresh guid,
    // so importing the same text twice stores the servers twice.
    val count = text.lines().count { line -> parseLink(line.trim())?.let { MmkvManager.encodeServerConfig("", it) } != null }
    // If no plain link was found, the whole text is decoded once as base64 and retried with decode
    // false, which ends the recursion. For example, a block that decodes to three vless lines
    // gives 0 first and then 3.
    return if (count > 0 || !decode) count else importLinks(decodeBase64(text), false)
}

private fun decodeBase64(text: String) = try {
    // URL-safe base64 is mapped to the standard alphabet before decoding; input that is not base64
    // yields empty text, which parses to nothing.
    String(Base64.decode(text.trim().replace('-', '+').replace('_', '/'), Base64.DEFAULT))
} catch (e: IllegalArgumentException) {
    ""
}

/** vmess:// carries base64 JSON (ps, add, port, id); the others are scheme://id@host:port?…#remarks. */
private fun parseLink(link: String): ServerConfig? = try {
    if (link.startsWith("vmess://")) {
        val json = JsonParser.parseString(decodeBase64(link.substring(8))).asJsonObject
        ServerConfig("vmess", json.get("ps")?.asString ?: "", json.get("add").asString, json.get("port").asInt, json.get("id").asString)
    } else {
        val uri = Uri.parse(link)
        val kind = kinds[uri.scheme]
        // An unknown scheme, a missing host or an absent port, which Uri reports as -1, rejects
        // the link.
        if (kind == null || uri.host.isNullOrEmpty() || uri.port < 0) null
        else ServerConfig(kind, URLDecoder.decode(uri.encodedFragment ?: "", "UTF-8"), uri.host!!, uri.port, uri.userInfo ?: "")
    }
} catch (e: Exception) {
    // Any exception, such as vmess JSON without add, port or id, drops only this link, not the
    // whole batch.
    null
}
