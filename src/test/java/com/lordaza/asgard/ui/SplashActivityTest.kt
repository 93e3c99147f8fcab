/*
 * Runs SplashActivity against a MockWebServer whose address is set through the asgard.api system
 * property. It checks the two requests the splash makes, a data check with Type header data and an
 * import with Type header import, both carrying the stored Device-ID. The data reply decides the
 * path: an empty body goes on to import, a hasUpdate above the current version stops at an update
 * dialog, maintenance shows a dialog that closes the splash, and server errors end at a try-again
 * button. The import reply's warpSettings are stored through FileManager, and its config reaches
 * MainActivity after the first-run user agreement.
 */
package com.lordaza.asgard.ui

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.lordaza.asgard.Host
import com.lordaza.asgard.utils.FileManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.UUID
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val server = MockWebServer()
    /**
     * These are the server settings as the import reply carries them. The first test checks that
     * initialTimer, connectType, maxPing, config and interstitialEnabled are stored from here.
     */
    private val settings = """{"endpoint":"e","port":"1","country":"c","gool":false,"lan":false,"license":"l",
        "psiphon":false,"active":true,"isDefault":false,"userDefault":false,"activeServerId":1,"name":"n",
        "timer":600,"initialTimer":1800,"interstitial":"int-id","rewarded":"rew-id","admob":true,"banner":"ban-id",
        "connectType":"random","firstFailedTimer":300,"maxPing":900,"config":"preset1","interstitialEnabled":true}"""
    /**
     * config is the link list handed on to MainActivity, and warpSettings embeds the settings
     * above.
     */
    private val importBody = """{"config":"vless://a@h:443#A","personalMessage":"","supportUrl":"","stopTime":0,
        "warpSettings":$settings,"warpServers":[]}"""

    @Before
    fun setUp() {
        server.start()
        // This is set before any launch, so the activity sends its requests to the mock server.
        System.setProperty("asgard.api", server.url("/").toString())
        // Gives the package info a signing certificate before the activity reads it.
        Host.signApp()
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("asgard.api")
    }

    /**
     * Replies are served in the order they were enqueued, one per request.
     */
    private fun reply(vararg bodies: String) = bodies.forEach { server.enqueue(MockResponse().setBody(it)) }
    /**
     * Waits up to 5 s for the next recorded request. Requests come back in the order they were
     * made.
     */
    private fun take() = server.takeRequest(5, TimeUnit.SECONDS) ?: throw AssertionError("no request")
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    private fun dialog(): AlertDialog {
        // The dialog appears only after network replies arrive on other threads, so a single idle
        // is not enough and this waits instead.
        Host.waitFor("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }
    /**
     * With optionalUpdate false, a version above the current one makes the update mandatory.
     */
    private fun update(version: Int) =
        """{"type":"hasUpdate","version":$version,"appUrl":"https://x/app","optionalUpdate":false,"message":""}"""

    @Test
    fun firstRunFetchesStoresSettingsAndOpensMainAfterAgreement() {
        // An empty data reply lets the splash go on to the import request.
        reply("", importBody)
        launch()
        val data = take()
        val import = take()
        assertEquals("data", data.getHeader("Type"))
        assertEquals("import", import.getHeader("Type"))
        val uuid = FileManager.getString("uuid")
        // The Device-ID must parse as a UUID, and it matches the stored uuid. The import request
        // sends the same value.
        assertEquals(uuid, UUID.fromString(data.getHeader("Device-ID")).toString())
        assertEquals(uuid, import.getHeader("Device-ID"))
        val agreement = dialog()
        assertEquals(1800, FileManager.getInt("initialTimer"))
        assertEquals("random", FileManager.getString("connectType"))
        assertEquals(900, FileManager.getInt("maxPing"))
        assertEquals("preset1", FileManager.getString("config"))
        assertTrue(FileManager.getBoolean("interstitialEnabled"))
        // Nothing starts until the agreement is accepted.
        assertNull(shadowOf(Host.app).nextStartedActivity)
        agreement.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(Host.app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The import's config string is passed on unchanged as the configs extra.
        assertEquals("vless://a@h:443#A", next.getStringExtra("configs"))
    }

    @Test
    fun mandatoryUpdateShowsDialogWithLaterDisabledAndNoImport() {
        // This is one above 4000010, the version at which the next test goes on to import, so here
        // the update is mandatory.
        reply(update(4000011))
        launch()
        val d = dialog()
        assertTrue(Host.texts(d).contains("Update available"))
        assertFalse(d.getButton(BUTTON_NEGATIVE).isEnabled)
        assertTrue(d.getButton(BUTTON_POSITIVE).isEnabled)
        // Only the data request is made: after it is taken, no second request arrives within 300
        // ms.
        take()
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun updateAtCurrentVersionGoesOnToImport() {
        reply(update(4000010), importBody)
        launch()
        take()
        assertEquals("import", take().getHeader("Type"))
        assertTrue(Host.texts(dialog()).contains("User Agreement"))
    }

    @Test
    fun maintenanceShowsDialogAndMakesNoImportRequest() {
        reply("""{"type":"maintenance","version":0,"appUrl":"","optionalUpdate":true,"message":""}""")
        val splash = launch()
        val d = dialog()
        assertTrue(Host.texts(d).contains("maintenance"))
        // The progress bar is hidden while the maintenance dialog shows.
        assertEquals(View.INVISIBLE, splash.binding.progressBar1.visibility)
        take()
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        // Confirming the dialog finishes the splash.
        d.getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun allUrlsFailingShowsTryAgainAndATapRetries() {
        // Every request gets a 500 reply, so every URL the splash tries fails.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(500)
        }
        val splash = launch()
        val b = splash.binding
        Host.waitFor("try again") { b.tryagainBtn.visibility == View.VISIBLE }
        assertTrue(b.tryagainBtn.isEnabled)
        assertEquals(View.VISIBLE, b.failedFetch.visibility)
        // Five failed requests are made before the button appears.
        assertEquals(5, server.requestCount)
        b.tryagainBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap disables the button at once and sends nothing during the same idle. The new
        // round starts only after the looper's clock moves, here by 500 ms.
        assertFalse(b.tryagainBtn.isEnabled)
        assertEquals(5, server.requestCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // A second round of five brings the count to 10 and shows the button again.
        Host.waitFor("retry") { server.requestCount == 10 && b.tryagainBtn.visibility == View.VISIBLE }
        // The first five recorded requests are the first round. The sixth is the retry's first
        // request, again a data check.
        repeat(5) { take() }
        assertEquals("data", take().getHeader("Type"))
    }

    @Test
    fun agreementOnFirstRunOnlyAndDeviceIdKept() {
        // These are two launches' worth of replies, each an empty data reply followed by an import
        // reply.
        reply("", importBody, "", importBody)
        launch()
        val firstId = take().getHeader("Device-ID")
        take()
        dialog().getButton(BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(shadowOf(Host.app).nextStartedActivity)
        // This is the agreement dialog from the first launch. If the second launch showed another
        // dialog, getLatestDialog would return a different one.
        val shown = ShadowDialog.getLatestDialog()
        launch()
        // Both requests of the second launch reuse the first id, so the stored uuid is kept across
        // launches.
        assertEquals(firstId, take().getHeader("Device-ID"))
        assertEquals(firstId, take().getHeader("Device-ID"))
        Host.waitFor("main") { shadowOf(Host.app).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(Host.app).nextStartedActivity.component!!.className)
        // No new dialog appeared, so the agreement is asked only on the first run.
        assertTrue(ShadowDialog.getLatestDialog() === shown)
    }
}
