/*
 * Checks how MainActivity, opened as the splash opens it with share links in the configs extra,
 * imports and lists servers, counts launches, reports a lost network and adds a JSON server.
 * Imports finish off the main thread, so each test waits for a result: either the list shows the
 * expected remarks, or import sees the toast that reports the count. listed measures the
 * RecyclerView at a fixed size before reading rows, because a list that has not been laid out
 * binds no child views.
 */
package com.lordaza.asgard.ui

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.widget.TextView
import com.lordaza.asgard.Host
import com.lordaza.asgard.Host.app
import com.lordaza.asgard.R
import com.lordaza.asgard.model.ServerConfig
import com.lordaza.asgard.util.MmkvManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The host and the remark both come from name, so the listed remark is the name itself.
     */
    private fun vless(name: String) = "vless://uid@$name.example:443?type=tcp#$name"
    /**
     * NO_WRAP keeps the whole encoded block on one line, so it arrives as a single configs line.
     */
    private fun b64(s: String) = Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP)
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Starts MainActivity with [configs] and waits for the import's count notice; returns the listed servers. */
    private fun import(configs: String): List<ServerConfig> {
        // Resetting first means the wait below sees only this import's toast, not one left over
        // from an earlier start.
        ShadowToast.reset()
        val a = Host.startMain(configs).get()
        Host.waitFor("import") { toast() != null }
        return a.mainViewModel.serversCache.map { it.config }
    }

    /** The remarks that the recycler_view shows, laid out tall enough for all. */
    private fun listed(a: MainActivity): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        // 1000 or EXACTLY packs the size 1000 with the exact mode into a MeasureSpec. 5000 px of
        // height leaves room for every row here, since the RecyclerView creates children only for
        // rows that fit.
        val rv = a.binding.recyclerView.apply { measure(1000 or EXACTLY, 5000 or EXACTLY); layout(0, 0, 1000, 5000) }
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    @Test
    fun splashStartShowsHomeListsServersReplacesThemAndAsksReviewOnThirdLaunch() {
        val first = Host.startMain(listOf("A", "B", "C").joinToString("\n") { vless(it) }).get()
        Host.waitFor("three servers") { listed(first) == listOf("A", "B", "C") }
        assertTrue(first.findViewById<View>(R.id.lbl_connect).isShown) // the home page
        // The import also sets the setting store's pref_mode to VPN.
        assertEquals("VPN", MMKV.mmkvWithID(MmkvManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE).decodeString("pref_mode"))
        val second = Host.startMain(vless("D") + "\n" + vless("E")).get()
        Host.waitFor("replaced") { listed(second) == listOf("D", "E") }
        val prefs = app.getSharedPreferences("app_prefs", 0)
        // Each start counts one launch, so after two starts the count is 2.
        assertEquals(2, prefs.getInt("launch_count", 0))
        // The first of these two starts brings the count to 3. The second finds it at 3 and, per
        // the comment below, does not add to it.
        repeat(2) { Host.startMain("") }
        assertEquals(3, prefs.getInt("launch_count", 0)) // asked for the review (unanswered here) instead of counting on
    }

    @Test
    fun losingTheNetworkShowsTheNotice() {
        Host.startMain("")
        val notice = app.getString(R.string.check_connection)
        // While the default network is still present, the broadcast shows no notice.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(notice, toast())
        // With no active network, the next broadcast shows the check_connection notice.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(notice, toast())
    }

    @Test
    fun importCustomizeConfigAddsAJsonServerAndRefusesNoData() {
        val a = Host.startMain("").get()
        // The JSON's remarks field becomes the listed name.
        a.importCustomizeConfig("""{"remarks":"Mine","outbounds":[]}""")
        assertEquals(listOf("Mine"), listed(a))
        // An empty string counts as no data.
        a.importCustomizeConfig("")
        assertEquals(app.getString(R.string.toast_none_data), toast())
    }

    @Test
    fun shareLinksOfEachKindAreSavedAndOtherLinesSkipped() {
        // vmess carries its fields as Base64 JSON: ps becomes the remark, add the host, port the
        // port and id the credential.
        val vmess = "vmess://" + b64("""{"v":"2","ps":"V m","add":"v.example","port":"8443","id":"u1"}""")
        // The "not a link" line is dropped, so five of the six lines are saved and the toast
        // reports 5.
        val servers = import(listOf(vmess, "vless://u2@l.example:443?security=tls#Tokyo%201", "not a link",
            "trojan://pw@t.example:443#%D8%AA%D9%87%D8%B1%D8%A7%D9%86", "ss://bWV0aDpwdw@s.example:8388#S%20s",
            "socks://dXA@k.example:1080#K").joinToString("\n"))
        // Remarks are percent-decoded, for example Tokyo%201 becomes "Tokyo 1". For ss and socks
        // the userinfo is kept exactly as written and becomes the credential.
        assertEquals(listOf(ServerConfig("vmess", "V m", "v.example", 8443, "u1"),
            ServerConfig("vless", "Tokyo 1", "l.example", 443, "u2"), ServerConfig("trojan", "تهران", "t.example", 443, "pw"),
            ServerConfig("shadowsocks", "S s", "s.example", 8388, "bWV0aDpwdw"), ServerConfig("socks", "K", "k.example", 1080, "dXA")), servers)
        assertEquals(app.getString(R.string.import_subscription_success, 5), toast())
    }

    @Test
    fun aBase64BlockIsImportedAndNothingValidFails() {
        // A line that is a Base64 block is decoded, and the links inside it are imported in order.
        assertEquals(listOf("A", "B"), import(b64(vless("A") + "\n" + vless("B"))).map { it.remarks })
        // A vless link without a port is rejected like plain text. Nothing is saved, and the
        // failure toast shows instead of a count.
        assertEquals(emptyList<ServerConfig>(), import("hello\nvless://no-port#X"))
        assertEquals(app.getString(R.string.import_subscription_failure), toast())
    }
}
