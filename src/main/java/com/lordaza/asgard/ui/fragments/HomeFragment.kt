/*
 * Drives the home screen: a connect button that toggles the tunnel, a session timer, a ping label,
 * an add-time button and an overflow menu. When idle, a connect tap asks for VPN permission if
 * needed and then calls connectUiChange, which starts a ping test of every server. handlerLooper
 * then polls once a second until each server has a result, and findMinValueAndIndex picks a server
 * by lowest ping or at random before restarting the service with it. LiveData observers registered
 * on the main activity keep the timer, ping label, list and button colours in step with the
 * running state. Nearly all shared state lives on MainActivity and is reached through its static
 * holder.
 */
package com.lordaza.asgard.ui.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.appcompat.widget.PopupMenu

import com.lordaza.asgard.R
import com.lordaza.asgard.databinding.FragmentHomeBinding
import com.lordaza.asgard.service.V2RayServiceManager
import com.lordaza.asgard.ui.InfoActivity
import com.lordaza.asgard.ui.MainActivity
import com.lordaza.asgard.ui.SplashActivity
import com.lordaza.asgard.util.MessageUtil
import com.lordaza.asgard.util.MmkvManager
import com.lordaza.asgard.util.Utils
import com.lordaza.asgard.utils.FileManager
import com.lordaza.asgard.utils.LocaleHandler
import com.tencent.mmkv.MMKV

import java.util.Locale

class HomeFragment : Fragment() {
  /**
   * Opened in multi-process mode, so other processes of the app that open the same ID read the
   * same "SELECTED_SERVER" value written here.
   */
  private val mainStorage by lazy { MMKV.mmkvWithID(MmkvManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE) }
  /**
   * Set in onCreate; the language menu item dereferences it with !!, so the menu works only after
   * onCreate has run.
   */
  private var localeHandler: LocaleHandler? = null
  /**
   * Assigned in onCreateView. The observers and handleConnectionUI all write through it, so
   * touching it before the view exists throws UninitializedPropertyAccessException.
   */
  lateinit var homeFragmentBinding: FragmentHomeBinding
  /**
   * Number of one-second polls handlerLooper has made in the current connect attempt.
   */
  var handlerCounter = 0
  /**
   * Bound to the main looper, so the delayed polls run on the UI thread and may touch views.
   */
  var handler: Handler = Handler(Looper.getMainLooper())
  var progress = 0

  /**
   * Starts with a fresh, never-attached HomeFragment until onCreate replaces it. requireContext on
   * that placeholder throws IllegalStateException, and handleConnectionUI uses requireContext on
   * the held instance.
   */
  object HomeFragmentHolder {
    var homeFragment: HomeFragment = HomeFragment()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Later instances overwrite earlier ones, so the holder always points at the most recently
    // created fragment.
    HomeFragmentHolder.homeFragment = this
    localeHandler = LocaleHandler(MainActivity.MainViewHolder.mainActivity)
    Log.e("HomeFragment", "onCreate")

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The activity is the lifecycle owner, so this observer lives as long as the activity, not
    // this view. Ticks are written only while running, so a late tick cannot overwrite the zero
    // timer that "disconnect" sets.
    MainActivity.MainViewHolder.mainActivity.mainViewModel.timerResultAction.observe(MainActivity.MainViewHolder.mainActivity) {
      if (MainActivity.MainViewHolder.mainActivity.mainViewModel.isRunning.value == true) {
        homeFragmentBinding.lblTimer.text = secondsToTime(it)
      }
      Log.e("Service time observe", it.toString())
    }

  }
  @SuppressLint("SetTextI18n")
  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    homeFragmentBinding = FragmentHomeBinding.inflate(inflater, container, false)
    // Runs after the binding is assigned, because LiveData can deliver its current value as soon
    // as an observer is active, and these observers write to the binding.
    setupViewModel()

    // Message 840 is sent on every tap, whether connecting or disconnecting. A null or missing
    // "pref_mode" counts as "VPN", since the elvis operator binds tighter than ==.
    homeFragmentBinding.btnConnect.setOnClickListener {
      MessageUtil.sendMsg2Service(MainActivity.MainViewHolder.mainActivity, 840, "")
      if (MainActivity.MainViewHolder.mainActivity.mainViewModel.isRunning.value == true) {
        Utils.stopVService(MainActivity.MainViewHolder.mainActivity)
        handleConnectionUI("disconnect")
      } else {
        if (MainActivity.MainViewHolder.mainActivity.settingsStorage?.decodeString("pref_mode") ?: "VPN" == "VPN") {
          // prepare returns null when VPN permission is already granted. Otherwise the system
          // consent screen is launched through the activity's launcher, and the result is handled
          // there rather than here.
          val intent = VpnService.prepare(MainActivity.MainViewHolder.mainActivity)
          if (intent == null) {
            connectUiChange()
          } else {
            MainActivity.MainViewHolder.mainActivity.requestVpnPermission.launch(intent)
          }
        } else {
          connectUiChange()
        }
      }
    }

    homeFragmentBinding.imgMenu.setOnClickListener { v ->
      showPopupMenu(v)
    }
    // Integer division by 60, so a stored 1800 shows "+30" and 59 shows "+0".
    val remainingTime = (FileManager.getInt("timer")/60).toString()
    homeFragmentBinding.btnAddMoreTime.text = getString(R.string.add_more_time) + " (+" +remainingTime+ " " + getString(R.string.minute)+")"
    homeFragmentBinding.btnAddMoreTime.setOnClickListener {
      MainActivity.MainViewHolder.mainActivity.rewardedAd = true
      MainActivity.MainViewHolder.mainActivity.admob.adInit(true)
      (activity as MainActivity).connectingProgress?.show()
    }

    // Retests only the current server, and only while connected. The result comes back through
    // updateTestResultAction in setupViewModel.
    homeFragmentBinding.lblPingMain.setOnClickListener {
      if (MainActivity.MainViewHolder.mainActivity.mainViewModel.isRunning.value == true) {
        MainActivity.MainViewHolder.mainActivity.mainViewModel.testCurrentServerRealPing()

      }

    }
    return homeFragmentBinding.root
  }

  /**
   * 3725 seconds gives 01:02:05. Hours do not wrap, so 90000 gives 25:00:00. Locale.US keeps ASCII
   * digits whatever the app language is.
   */
  private fun secondsToTime(totalSeconds: Int): String {
    val seconds = totalSeconds % 60
    val minutes = (totalSeconds / 60) % 60
    val hours = totalSeconds / 3600
    return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
  }

  /**
   * Begins an automatic connect. It sets connectToBest, shows the progress dialog, resets
   * sheetProgress and cancels then restarts the timer so each attempt begins a fresh run. The
   * "connecting" UI starts the all-server ping test, and handlerLooper waits for its results.
   */
  private fun connectUiChange() {
    Log.e(
      "Data online",
      MainActivity.MainViewHolder.mainActivity.id + " " + MainActivity.MainViewHolder.mainActivity.versionName + MainActivity.MainViewHolder.mainActivity.packName
    )
    MainActivity.MainViewHolder.mainActivity.connectToBest = true
    MainActivity.MainViewHolder.mainActivity.connectingProgress!!.show()
    MainActivity.MainViewHolder.mainActivity.sheetProgress = 0
    MainActivity.MainViewHolder.mainActivity.timer.cancel()
    MainActivity.MainViewHolder.mainActivity.timer.start()
    handleConnectionUI("connecting")
    handlerLooper()
  }

  /**
   * Returns the first run of digits, so "123ms" gives 123 and "-1" gives 1. With no digits it
   * returns null, which the ping label renders as "null ms". A run too long for Int makes toInt
   * throw NumberFormatException.
   */
  private fun extractFirstNumberFromString(input: String): Int? {
    val regex = "\\d+".toRegex()
    return regex.find(input)?.value?.toInt()
  }

  @SuppressLint("SetTextI18n")
  private fun setupViewModel() {

    // A non-negative index refreshes a single row; any negative value redraws the whole list.
    MainActivity.MainViewHolder.mainActivity.mainViewModel.updateListAction.observe(
      MainActivity.MainViewHolder.mainActivity
    ) { index ->
      if (index >= 0) {
        MainActivity.MainViewHolder.mainActivity.adapter.notifyItemChanged(index)
      } else {
        MainActivity.MainViewHolder.mainActivity.adapter.notifyDataSetChanged()
      }
    }

    // With servers loaded, the label shows the number taken from the result string. With an empty
    // cache it instead stores the service manager's current GUID under "SELECTED_SERVER".
    MainActivity.MainViewHolder.mainActivity.mainViewModel.updateTestResultAction.observe(
      MainActivity.MainViewHolder.mainActivity
    ) {
      if (MainActivity.MainViewHolder.mainActivity.mainViewModel.serversCache.isNotEmpty()) {
        homeFragmentBinding.lblPingMain.text = "${extractFirstNumberFromString(it).toString()} ms"
      } else {
        mainStorage?.encode("SELECTED_SERVER", V2RayServiceManager.selectedServerGuid)

      }
    }
    // Each change is copied to the adapter before connectObserve switches the screen between
    // connected and disconnected.
    MainActivity.MainViewHolder.mainActivity.mainViewModel.isRunning.observe(MainActivity.MainViewHolder.mainActivity) { isRunning ->
      MainActivity.MainViewHolder.mainActivity.adapter.isRunning = isRunning
      connectObserve(isRunning)
      if (isRunning) {
        Handler(Looper.getMainLooper()).postDelayed({
        }, 600)
      }
    }


    MainActivity.MainViewHolder.mainActivity.mainViewModel.startListenBroadcast()


  }

  /**
   * On every running-state change, it sends the activity id, package name and version name to the
   * service as messages 81, 82 and 83, in that order, before updating the UI.
   */
  private fun connectObserve(isRunning: Boolean) {
    MessageUtil.sendMsg2Service(
      MainActivity.MainViewHolder.mainActivity.applicationContext,
      81,
      MainActivity.MainViewHolder.mainActivity.id
    )
    MessageUtil.sendMsg2Service(
      MainActivity.MainViewHolder.mainActivity.applicationContext,
      82,
      MainActivity.MainViewHolder.mainActivity.packName
    )
    MessageUtil.sendMsg2Service(
      MainActivity.MainViewHolder.mainActivity.applicationContext,
      83,
      MainActivity.MainViewHolder.mainActivity.versionName
    )
    if (isRunning) {

      if (MainActivity.MainViewHolder.mainActivity.mainViewModel.isRunning.value == true) {
        MainActivity.MainViewHolder.mainActivity.mainViewModel.testCurrentServerRealPing()
      }
      handleConnectionUI("connect")


    } else {

      handleConnectionUI("disconnect")


    }
  }

  /**
   * pingListArray is index-aligned with serversCache because isAllConfigHasPing fills it in server
   * order. Only pings in 1..maxPing survive the filter, where 0 means no result; if maxPing is
   * below 1 the range is empty and the attempt fails. Example: pings [0, 120, 80, 300] with
   * maxPing 250 keep (1,120) and (2,80). "random" picks either; any other type picks (2,80).
   */
  fun findMinValueAndIndex() {
    Log.e(
      "myapp",
      MainActivity.MainViewHolder.mainActivity.pingListArray.toString()
    )

    val connectType = FileManager.getString("connectType")
    val maxPing = FileManager.getInt("maxPing")

    // Filter values within acceptable range
    val validPingList = MainActivity.MainViewHolder.mainActivity.pingListArray
      .mapIndexed { index, value -> Pair(index, value) }
      .filter { (_, value) -> value in 1..maxPing } // Ignore 0 pings

    if (validPingList.isNotEmpty()) {
      val selectedServer = if (connectType == "random") {
        validPingList.randomOrNull() // Pick a random valid server
      } else {
        validPingList.minByOrNull { it.second } // Pick server with min ping
      } ?: validPingList.random() // Fallback if selection fails

      // connectSelectedServer reads first as the serversCache index and second as the ping shown in
      // the label.
      V2RayServiceManager.selectedServer = selectedServer

      Log.e("myapp", "Selected server: $selectedServer")
      connectSelectedServer()
    } else {
      Log.e("myapp", "No valid pings found")
      // Failure path: hides the dialog, shows a toast and resets only the connect label; the rest
      // of the screen keeps its "connecting" look.
      MainActivity.MainViewHolder.mainActivity.connectingProgress!!.dismiss()
      Toast.makeText(activity, R.string.connection_test_error, Toast.LENGTH_LONG).show()
      homeFragmentBinding.lblConnect.text = HomeFragmentHolder.homeFragment.requireContext().getString(R.string.click_connect)

    }
  }

  /**
   * Acts only while the activity is resumed, otherwise it just shows the disconnected state. It
   * stores the chosen server's GUID, restarts the service, then shows its ping and name. A null
   * remarks value is saved as "A", and the name is written to "activeConfig" so the later
   * "connect" UI reads the same name.
   */
  private fun connectSelectedServer() {
    if (MainActivity.MainViewHolder.mainActivity.resumed) {

      MainActivity.MainViewHolder.mainActivity.mainStorage?.encode(
        "SELECTED_SERVER",
        MainActivity.MainViewHolder.mainActivity.mainViewModel.serversCache[V2RayServiceManager.selectedServer?.first!!].guid
      )


      MainActivity.MainViewHolder.mainActivity.restartV2Ray()
      homeFragmentBinding.lblPingMain.text = "${V2RayServiceManager.selectedServer?.second} ms"
      FileManager.set("activeConfig", MainActivity.MainViewHolder.mainActivity.mainViewModel.serversCache[V2RayServiceManager.selectedServer?.first!!].config.remarks ?: "A")
      val activeConfig = FileManager.getString("activeConfig")
      homeFragmentBinding.lblName.text = activeConfig
      MainActivity.MainViewHolder.mainActivity.adapter.notifyDataSetChanged()
    } else {
      handleConnectionUI("disconnect")
    }
  }

  /**
   * Any mode other than the three below does nothing. progressConnect is shown by "connecting",
   * but only handlerLooper hides it again.
   */
  fun handleConnectionUI(mode: String) {
    when (mode) {
      "connect" -> {
        progress = 0
        homeFragmentBinding.content.startRippleAnimation()
        homeFragmentBinding.btnConnect.setShadowColor(
          ContextCompat.getColor(
            MainActivity.MainViewHolder.mainActivity,
            R.color.colorGreen
          )
        )
        homeFragmentBinding.lblConnect.text = HomeFragmentHolder.homeFragment.requireContext().getString(R.string.connected)
        homeFragmentBinding.btnConnect.backgroundTintList =
          ColorStateList.valueOf(ContextCompat.getColor(HomeFragmentHolder.homeFragment.requireContext(), R.color.colorGreen))

        val activeConfig = FileManager.getString("activeConfig")
        homeFragmentBinding.btnAddMoreTime.visibility = View.VISIBLE
        homeFragmentBinding.lblName.visibility = View.VISIBLE
        homeFragmentBinding.lblName.text = activeConfig
      }

      "disconnect" -> {
        homeFragmentBinding.content.stopRippleAnimation()
        homeFragmentBinding.lblTimer.text = getString(R.string.zero_timer)

        homeFragmentBinding.btnConnect.setShadowColor(
          ContextCompat.getColor(
            MainActivity.MainViewHolder.mainActivity,
            R.color.colorRed
          )
        )

        homeFragmentBinding.lblName.text = ""
        homeFragmentBinding.lblPingMain.text = ""
        homeFragmentBinding.lblConnect.text = HomeFragmentHolder.homeFragment.requireContext().getString(R.string.not_connected)

        homeFragmentBinding.btnConnect.backgroundTintList =
          ColorStateList.valueOf(ContextCompat.getColor(HomeFragmentHolder.homeFragment.requireContext(), R.color.colorRed))

        homeFragmentBinding.btnAddMoreTime.visibility = View.GONE
        homeFragmentBinding.lblName.visibility = View.GONE
      }

      "connecting" -> {
        // The ping test starts here, so every path into "connecting" also starts polling-worthy
        // work; connectUiChange follows this with handlerLooper.
        MainActivity.MainViewHolder.mainActivity.mainViewModel.testAllRealPing()
        MainActivity.MainViewHolder.mainActivity.binding.recyclerView.scrollToPosition(
          MainActivity.MainViewHolder.mainActivity.adapter.itemCount - 1
        )
        homeFragmentBinding.progressConnect.visibility = View.VISIBLE

        homeFragmentBinding.lblConnect.text = HomeFragmentHolder.homeFragment.requireContext().getString(R.string.connecting)
        homeFragmentBinding.btnConnect.setShadowColor(
          ContextCompat.getColor(
            MainActivity.MainViewHolder.mainActivity,
            R.color.orangeColor
          )
        )
      }
    }
  }

  /**
   * Re-checks the ping results every second through handler. On success it resets the counter,
   * picks and connects a server, then hides the spinner. No other code in this file cancels a
   * pending poll.
   */
  private fun handlerLooper() {
    if (!isAllConfigHasPing()) {
      // Post-increment compares the old value, so there are 21 checks one second apart (about 20
      // seconds) before giving up. The counter is reset on giving up and on success so the next
      // attempt gets the full count.
      if (handlerCounter++ >= 20) {
        handlerCounter = 0
        homeFragmentBinding.progressConnect.visibility = View.GONE
        Toast.makeText(
          MainActivity.MainViewHolder.mainActivity,
          R.string.connection_error_try_again,
          Toast.LENGTH_SHORT
        ).show()
        MainActivity.MainViewHolder.mainActivity.connectingProgress!!.dismiss()
        handleConnectionUI("disconnect")
      } else {
        handler.postDelayed({
          handlerLooper()
        }, 1000)
      }
    } else {
      handlerCounter = 0
      findMinValueAndIndex()
      homeFragmentBinding.progressConnect.visibility = View.GONE
    }

  }

  /**
   * Reloads the server list and rebuilds pingListArray from scratch, using 0 for a missing delay.
   * It returns false at the first server whose delay string is null or empty, comparing against
   * "null" because toString on a null gives that text. Later servers are skipped, so the list is
   * complete only when this returns true. An empty cache returns true with an empty list, which
   * findMinValueAndIndex reports as an error.
   */
  private fun isAllConfigHasPing(): Boolean {
    MainActivity.MainViewHolder.mainActivity.mainViewModel.reloadServerList()
    MainActivity.MainViewHolder.mainActivity.pingListArray.clear()
    for (config in MainActivity.MainViewHolder.mainActivity.mainViewModel.serversCache.withIndex()) {
      val aff = MmkvManager.decodeServerAffiliationInfo(config.value.guid)
      MainActivity.MainViewHolder.mainActivity.pingListArray.add(
        config.index, aff?.testDelayMillis?.toInt() ?: 0,
      )

      Log.e("Cache", aff?.testDelayString.toString())
      if (aff?.testDelayString.toString() == "null") {
        return false
      } else if (aff?.testDelayString.toString().isEmpty()) {
        return false
      }
    }

    return true
  }


  /**
   * Builds the overflow menu on the activity's context. Each handled item returns true to consume
   * the click; unknown ids return false.
   */
  private fun showPopupMenu(view: View) {
    val popupMenu = PopupMenu(MainActivity.MainViewHolder.mainActivity, view)
    val inflater: MenuInflater = popupMenu.menuInflater
    inflater.inflate(R.menu.main_menu, popupMenu.menu)

    popupMenu.setOnMenuItemClickListener { item ->
      when (item.itemId) {

        R.id.nav_language -> {
          localeHandler!!.showLanguageSelectionDialog()
          true
        }
        R.id.nav_share -> {
          // Shares the app's store web page, built from the activity's package name.
          shareText("https://play.google.com/store/apps/details?id="+MainActivity.MainViewHolder.mainActivity.packageName+"&hl=en")
          true
        }
        R.id.nav_rate -> {
          // Tries a store app through the market: scheme first. ActivityNotFoundException means no
          // app handles that scheme, so it falls back to the web page.
          val appPackageName = context?.packageName
          try {
            startActivity(
              Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
              ).apply { addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY) }
            )
          } catch (anfe: ActivityNotFoundException) {
            startActivity(
              Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
              )
            )
          }
          true
        }
        R.id.nav_contact -> {
          sendEmail("support@app.example")
          true
        }
        R.id.nav_about -> {
          startActivity(Intent(MainActivity.MainViewHolder.mainActivity, InfoActivity::class.java))
          true
        }
        // Stops the service, opens the splash screen and finishes the main activity, which
        // rebuilds the app's main flow from scratch.
        R.id.nav_reload -> {
          Utils.stopVService(MainActivity.MainViewHolder.mainActivity)
          startActivity(Intent(MainActivity.MainViewHolder.mainActivity, SplashActivity::class.java))
          MainActivity.MainViewHolder.mainActivity.finish()

          true
        }

        else -> false
      }
    }

    popupMenu.show()
  }

  private fun sendEmail(to: String) {
    // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email addresses.
    val intent = Intent(Intent.ACTION_SENDTO).apply {
      data = Uri.parse("mailto:$to")
    }
    startActivity(Intent.createChooser(intent, "Send Email"))
  }

  private fun shareText(text: String) {
    // Plain-text ACTION_SEND offered through a chooser, so the user picks the target app each
    // time.
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
      type = "text/plain"
      putExtra(Intent.EXTRA_TEXT, text)
    }
    startActivity(Intent.createChooser(shareIntent, "Share via"))
  }

}
