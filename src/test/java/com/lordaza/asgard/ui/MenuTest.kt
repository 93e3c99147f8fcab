/*
 * Drives the main screen's overflow menu as a user would. pick opens the PopupMenu from imgMenu,
 * finds the row whose MenuItem has the wanted id, clicks it and runs the main looper. controller
 * is built for each test instance. started takes the next started activity off the application's
 * queue, so each read consumes one intent, and pick clears stale ones first. The tests cover
 * changing the language with screen recreation, the about screen, the share, contact and rate
 * intents, and reload.
 */
package com.lordaza.asgard.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lordaza.asgard.Host
import com.lordaza.asgard.Host.app
import com.lordaza.asgard.R
import com.lordaza.asgard.util.MessageUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * This is built when JUnit creates the instance, so each test gets a fresh main screen. shown
     * reads the screen through get() after a language change, so the tests rely on get() returning
     * the recreated activity.
     */
    private val controller = Host.startMain("")
    /**
     * Each read removes the intent from the queue, so a second read sees the next intent or null.
     */
    private val started get() = shadowOf(app).nextStartedActivity
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the menu with imgMenu and clicks the item [id], as the user does in the PopupMenu's list (appcompat's, so no ShadowPopupMenu). */
    private fun pick(id: Int) {
        shadowOf(app).clearNextStartedActivities()
        controller.get().findViewById<View>(R.id.imgMenu).performClick()
        // The popup's content is a ListView of MenuItem rows. The position is found by item id
        // rather than by menu order.
        val list = shadowOf(app).latestPopupWindow.contentView as ListView
        list.performItemClick(null, (0 until list.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }, 0)
        idle()
    }

    /** Picks the language at [index] in the dialog; returns the dialog's entries. */
    private fun chooseLanguage(index: Int): List<String> {
        pick(R.id.nav_language)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog must belong to the live activity, not to one destroyed by an earlier
        // recreation.
        assertSame(controller.get(), activityOf(dialog.context)) // a destroyed screen's window can't show it on a device
        val list = dialog.listView
        list.performItemClick(null, index, 0L)
        idle()
        // The entries are read after the click, from the same list view and adapter.
        return (0 until list.count).map { list.adapter.getItem(it).toString() }
    }

    /** The intent offered in the started chooser. */
    private fun chosen() = started.let { assertEquals(Intent.ACTION_CHOOSER, it.action); it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!! }

    /**
     * Unwraps ContextWrapper layers, such as the dialog's theme wrapper, until it reaches an
     * Activity or a context that wraps nothing.
     */
    private fun activityOf(c: Context): Context = if (c is Activity || c !is ContextWrapper) c else activityOf(c.baseContext)

    private fun shown(direction: Int, text: String) {
        val main = controller.get()
        assertEquals(direction, main.window.decorView.layoutDirection)
        assertEquals(text, main.findViewById<TextView>(R.id.lbl_connect).text)
    }

    @Test
    fun persianBringsTheScreenBackRightToLeftAndEnglishBringsItBack() {
        val first = controller.get()
        // Index 1 picks the second entry. That recreates the screen: the old activity is destroyed
        // and the new one is laid out right to left.
        assertEquals(listOf("English", "فارسی"), chooseLanguage(1))
        assertTrue(first.isDestroyed)
        shown(View.LAYOUT_DIRECTION_RTL, "متصل نیست")
        chooseLanguage(0)
        shown(View.LAYOUT_DIRECTION_LTR, "Not connected")
    }

    @Test
    fun aboutOpensInfoShowingTheVersionAndItsBackClosesIt() {
        pick(R.id.nav_about)
        // The about item's intent is started here by hand, because Robolectric only records
        // started activities and does not create them.
        val info = Robolectric.buildActivity(InfoActivity::class.java, started).setup().get()
        assertTrue(Host.texts(info.window.decorView).contains("1.0.4"))
        info.findViewById<View>(R.id.back).performClick()
        assertTrue(info.isFinishing)
    }

    @Test
    fun shareAndContactOpenChoosersAndRateTheMarketOrElseTheWebPage() {
        pick(R.id.nav_share)
        val share = chosen()
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text carries the store page for the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=com.lordaza.asgard"))
        pick(R.id.nav_contact)
        assertEquals("mailto", chosen().data!!.scheme)
        pick(R.id.nav_rate)
        // While activities are not checked, the market URI is started as it is.
        assertEquals(Uri.parse("market://details?id=com.lordaza.asgard"), started.data)
        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.lordaza.asgard")
        // With checkActivities on, startActivity fails for an intent that nothing resolves. The
        // market URI therefore gives way to the web page, which the browser entry added below does
        // resolve.
        shadowOf(app).checkActivities(true) // no store app; a browser takes the web page
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, web),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        pick(R.id.nav_rate)
        assertEquals(web, started.data)
    }

    @Test
    fun reloadStopsTheServiceAndRestartsFromTheSplash() {
        shadowOf(app).clearBroadcastIntents()
        pick(R.id.nav_reload)
        assertTrue(shadowOf(app).broadcastIntents.any {
            // Reload broadcasts MSG_STATE_STOP to the service, starts SplashActivity and finishes
            // the main screen.
            it.action == MessageUtil.BROADCAST_ACTION_SERVICE && it.getIntExtra("key", 0) == MessageUtil.MSG_STATE_STOP })
        assertEquals(SplashActivity::class.java.name, started.component!!.className)
        assertTrue(controller.get().isFinishing)
    }
}
