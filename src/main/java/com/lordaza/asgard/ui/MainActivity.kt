/*
 * Hosts the app's main screen: it restores bundled MMKV settings from an asset zip, applies the
 * saved night mode, and sets up notifications, the VPN permission request, the pager, the server
 * list and the ads before the screen is shown. Connecting goes through startV2Ray, which needs a
 * selected server in mainStorage, starts the V2Ray service and then shows a time-limit dialog and
 * progress dialog tied to Admob. Many helpers reach the running screen through
 * MainViewHolder.mainActivity, which onCreate sets before anything else can read it. A 30-second
 * CountDownTimer built in sheetTimer switches the bottom sheet between a progress bar and an ad
 * button, and onPause stops the VPN if the connect layout is on screen.
 */
package com.lordaza.asgard.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.lordaza.asgard.R
import com.lordaza.asgard.databinding.ActivityMainBinding
import com.lordaza.asgard.extension.toast
import com.lordaza.asgard.receiver.NetworkChangeReceiver
import com.lordaza.asgard.service.V2RayServiceManager
import com.lordaza.asgard.ui.adapters.MainAdapter
import com.lordaza.asgard.util.Admob
import com.lordaza.asgard.util.MmkvManager
import com.lordaza.asgard.util.Utils
import com.lordaza.asgard.util.ZipUtil
import com.lordaza.asgard.util.theme.SaveSharedPrefernce
import com.lordaza.asgard.utils.FileManager
import com.lordaza.asgard.viewmodel.MainViewModel
import com.onesignal.OneSignal
import com.permissionx.guolindev.PermissionX
import com.tencent.mmkv.MMKV

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.drakeet.support.toast.ToastCompat

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener, OnLocaleChangedListener {
    lateinit var binding: ActivityMainBinding
    /**
     * Created once in onCreate as a non-cancelable dialog, so only code can close it: startV2Ray,
     * onPause and the timer's onFinish show or dismiss it.
     */
    var connectingProgress: AlertDialog? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Assigned only by sheetTimer from onCreate; onPause cancels it, so onCreate must have run
     * first or the lateinit access throws.
     */
    lateinit var timer: CountDownTimer
    /**
     * Advanced on each timer tick and wrapped back to 0 once it passes 100.
     */
    var sheetProgress = 0

    private lateinit var preferences: SharedPreferences
    private lateinit var networkReceiver: NetworkChangeReceiver

    /**
     * Passed to OneSignal.initWithContext in onCreate.
     */
    private val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

    var packName = ""
    var rewardedAd = false
    var id: String = ""
    var connectToBest = false
    var versionName = ""

    val adapter by lazy { MainRecyclerAdapter(this) }
    /**
     * Both stores are opened in MMKV multi-process mode, so other processes in the app read and
     * write the same files; this one holds the "SELECTED_SERVER" key.
     */
    val mainStorage by lazy { MMKV.mmkvWithID(MmkvManager.ID_MAIN, MMKV.MULTI_PROCESS_MODE) }
    /**
     * Holds "pref_mode"; when the key is absent onCreate treats the mode as "VPN".
     */
    val settingsStorage by lazy { MMKV.mmkvWithID(MmkvManager.ID_SETTING, MMKV.MULTI_PROCESS_MODE) }
    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started.
     */
    val requestVpnPermission = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {

        }
    }

    val mainViewModel: MainViewModel by viewModels()

    /**
     * Assigned at the end of onCreate; the time-limit dialog in startV2Ray calls it when its
     * positive button is pressed.
     */
    lateinit var admob: Admob
    var pingListArray = mutableListOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // MMKV must be initialised before restoreConfiguration, which writes restored data into
        // MMKV.
        MmkvManager.init(this)


        FileManager.initialize(this)
        // The stored name picks the asset to restore; with the default "normal" the asset read is
        // "normal.zip".
        val configuration = FileManager.getString("config", "normal")
        restoreConfiguration(configuration)

        val nightMode = SaveSharedPrefernce.getChecktheme(applicationContext)
        Log.e("CHE", nightMode.toString())
        // Values 0, 1 and 2 map to follow-system, night and day; any other value leaves the
        // default night mode untouched. It is set before super.onCreate so the first inflation
        // already uses it.
        when (nightMode) {
            0 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }


        OneSignal.initWithContext(this, ONESIGNAL_APP_ID)


        MainViewHolder.mainActivity = this // fragments restored in super.onCreate (HomeFragment's menu) read it
        super.onCreate(savedInstanceState)


        networkReceiver = NetworkChangeReceiver()
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity.
        registerReceiver(networkReceiver, filter)


        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.adapter = adapter



        connectingProgress = AlertDialog.Builder(this)
            .setView(R.layout.custom_progress_dialog)
            .setCancelable(false)
            .create()




        googleAnalytics()


        // The notification permission is a runtime permission only from API 33; on older versions
        // nothing is asked. Denial only shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionX.init(this)
                .permissions(Manifest.permission.POST_NOTIFICATIONS)
                .request { allGranted, _, _ ->
                    if (!allGranted) {
                        toast(this, R.string.toast_permission_denied)

                    }
                }
        }

        val mode = MainViewHolder.mainActivity.settingsStorage?.decodeString("pref_mode") ?: "VPN"
        if (mode == "VPN") {
            // prepare returns null once the user has already allowed this app to act as the VPN,
            // and otherwise the intent for the system consent screen.
            val intent = VpnService.prepare(MainViewHolder.mainActivity)
            if (intent != null) {
                // Request permission
                MainViewHolder.mainActivity.requestVpnPermission.launch(intent)
            }
        }



        binding.viewPager.adapter = MainAdapter(this)

        // Keeps three pages on each side of the current one alive, so switching pages does not
        // rebuild them.
        binding.viewPager.offscreenPageLimit = 3



        mainViewModel.copyAssets(assets)

        println(mainViewModel.isRunning.value)


        val callback = object : ViewPager2.OnPageChangeCallback() {
        }


        binding.viewPager.registerOnPageChangeCallback(callback)


        // When the activity is started with a "configs" extra, the existing servers are removed
        // first, so the imported batch replaces the list rather than adding to it.
        val importConfig = intent.getStringExtra("configs") ?: ""
        if (importConfig.isNotEmpty()) {
            mainViewModel.removeAllServer()
            lifecycleScope.launch {
                importBatchConfig(importConfig)
                mainViewModel.reloadServerList()
            }
        }



        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressedDispatcher.onBackPressed()
            }
        })








        packName = packageName


        // If the lookup fails versionName keeps its empty default.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }



        preferences = getSharedPreferences("myDB.db", MODE_PRIVATE)
        // Falls back to an empty string when no "id" has been saved.
        id = preferences.getString("id", "").toString()


        // Builds the timer so that later code, such as onPause, can cancel it.
        sheetTimer()


        admob = Admob(this)



        showInAppReview(this)

    }


    /**
     * Logs one SELECT_CONTENT event with fixed values; any exception is caught and printed so
     * startup goes on.
     */
    private fun googleAnalytics(){

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "id")
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "name")
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "content")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Does nothing unless a server has been selected. The two FileManager values are seconds
     * divided with integer division: initialTimer 1800 gives "30" in place of "mmm" and timer 3600
     * gives "60" in place of "xxx"; a value of 90 would show as "1".
     */
    private fun startV2Ray() {

        val selectServer = mainStorage?.decodeString("SELECTED_SERVER")
        if (!selectServer.isNullOrEmpty()) {

            V2RayServiceManager.startV2Ray(this)

            val timerInMinutes = (FileManager.getInt("initialTimer") / 60).toString()
            val timerInMinute = (FileManager.getInt("timer") / 60).toString()

            val messageTemplate = getString(R.string.connection_time_is_limited)
            val message = messageTemplate.replace("mmm", timerInMinutes).replace("xxx", timerInMinute)

            val buttonTextTemplate = getString(R.string.get_1_hour)
            val buttonText = buttonTextTemplate.replace("mmm", timerInMinute)

            AlertDialog.Builder(MainViewHolder.mainActivity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText) { _, _ ->
                    MainViewHolder.mainActivity.connectingProgress?.show()
                    MainViewHolder.mainActivity.admob.adInit(false)
                }
                .setNegativeButton(R.string.no_thanks, null)
                .show()

            // The progress dialog stays open while a full-screen ad loads when interstitials are
            // enabled; otherwise it is closed right away.
            if (FileManager.getBoolean("interstitialEnabled")) {
                MainViewHolder.mainActivity.connectingProgress!!.dismiss()
                MainViewHolder.mainActivity.connectingProgress!!.show()
                admob.loadFull()
            } else {
                MainViewHolder.mainActivity.connectingProgress!!.dismiss()
            }

        }

    }


    /**
     * Stops the service only if the view model reports it running, then waits 500 ms and calls
     * startV2Ray on the main thread, where it can build dialogs.
     */
    fun restartV2Ray() {
        if (mainViewModel.isRunning.value == true) {
            Utils.stopVService(this)
            Log.e("Stop", "main restart")
        }
        val delay = 500L

        val observable = Observable.timer(delay, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())

        observable.subscribe {
            startV2Ray()
        }
    }

    override fun onResume() {
        super.onResume()
        // The server list is reloaded on every resume, so changes made elsewhere show up on
        // return.
        mainViewModel.reloadServerList()
        resumed = true

        VpnService.prepare(MainViewHolder.mainActivity)

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(networkReceiver)
    }



    /**
     * Each call builds a new client whose connect, read and whole-call timeouts are all 4 seconds,
     * and starts with the first URL.
     */
    fun adAvailableApi(urls: List<String>, context: Context, server: String) {

        adAvailableApiTryRequest(urls, context, this, server, OkHttpClient.Builder()
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(4, TimeUnit.SECONDS)
            .callTimeout(4, TimeUnit.SECONDS)
            .build(), 0)

    }

    /**
     * Tries the URLs one at a time: a network failure or a non-2xx response moves on to urlIndex +
     * 1, and a successful response ends the chain with its body closed unread. With three URLs
     * where the first times out and the second returns 500, the third is tried; if it fails too,
     * the index reaches 3 and the failure is logged. Callbacks run on OkHttp's threads, not the
     * main thread.
     */
    private fun adAvailableApiTryRequest(
        urls: List<String>,
        context: Context,
        mainActivityInstance: MainActivity,
        server: String,
        client: OkHttpClient,
        urlIndex: Int
    ) {
        if (urlIndex >= urls.size) {
            Log.e("myapp", "All URLs failed.")
            return
        }

        val url = urls[urlIndex]
        val deviceId = FileManager.getString("uuid")
        val request = Request.Builder()
            .url(url)
            .addHeader("Connection", "close")
            .addHeader("User-agent", "qqvpn/1.0.4")
            .addHeader("Package-Name", context.packageName)
            .addHeader("Device-ID", deviceId)
            .addHeader("Finger-Print", mainActivityInstance.getAppSignature(context).take(10))
            .addHeader("Signal-Id", "null")
            .addHeader("Android-Api", Build.VERSION.SDK_INT.toString())
            .addHeader("Mobile", Build.MODEL)
            .addHeader("Type", "admob")
            .addHeader("App-Version", "1.0.4")
            .addHeader("App-Version-Code", "4000010")
            .addHeader("Server", server)
            .build()

        // A failed request falls through to the next URL in the list
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                adAvailableApiTryRequest(urls, context, mainActivityInstance, server, client, urlIndex + 1)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) {
                        adAvailableApiTryRequest(urls, context, mainActivityInstance, server, client, urlIndex + 1)
                    }
                }
            }
        })
    }

    /**
     * Digests only the first signature with the "SHA" algorithm (SHA-1 in the standard Java
     * providers, 20 bytes), so the result is 40 hex characters; the literal "null" is returned
     * when the package or algorithm is not found.
     */
    private fun getAppSignature(context: Context): String {
        val packageName = context.packageName
        val pm: PackageManager = context.packageManager
        try {
            val packageInfo: PackageInfo = pm.getPackageInfo(
                packageName,
                PackageManager.GET_SIGNATURES
            )
            for (signature in packageInfo.signatures!!) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                return bytesToHex(md.digest())
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return "null"
    }

    /**
     * Each byte becomes two uppercase hex digits, negative bytes included: -1 gives "FF" and 10
     * gives "0A".
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val hexString = StringBuilder()
        for (b in bytes) {
            val hex = String.format("%02X", b)
            hexString.append(hex)
        }
        return hexString.toString()
    }


    /**
     * Copies the asset "<name>.zip" into cacheDir, unpacks it into a new folder named by the
     * current time in milliseconds, and restores every MMKV instance found there. It returns false
     * if the asset cannot be read or unpacked, and true only when at least one instance was
     * restored.
     */
    private fun restoreConfiguration(versionNumber: String): Boolean {
        val zipFile = File(applicationContext.cacheDir, "$versionNumber.zip")
        try {
            val inputStream = assets.open("$versionNumber.zip")
            val outputStream = FileOutputStream(zipFile)
            val buffer = ByteArray(1024)
            var read: Int
            while (inputStream.read(buffer).also { read = it } != -1) {
                outputStream.write(buffer, 0, read)
            }
            inputStream.close()
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }

        val extractDirectory = "${cacheDir.absolutePath}/${System.currentTimeMillis()}"
        if (!ZipUtil.unzipToFolder(zipFile, extractDirectory)) {
            return false
        }
        return MMKV.restoreAllFromDirectory(extractDirectory) > 0
    }


    /**
     * Counts launches in "app_prefs": counts 0, 1 and 2 are raised to 1, 2 and 3, and on the next
     * launch, with the count at 3, the review flow is requested. The count goes back to 0 only
     * after the flow completes; if the request fails it stays at 3 and is tried again on the next
     * launch.
     */
    private fun showInAppReview(activity: Activity) {
        val sharedPreferences: SharedPreferences = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        var launchCount = sharedPreferences.getInt("launch_count", 0)


        if (launchCount >= 3) {
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()

            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val reviewInfo = task.result
                    val flow = manager.launchReviewFlow(activity, reviewInfo)
                    flow.addOnCompleteListener {
                        sharedPreferences.edit().putInt("launch_count", 0).apply()
                    }
                }
            }
        } else {
            launchCount++
            sharedPreferences.edit().putInt("launch_count", launchCount).apply()
        }
    }


    /**
     * True from onResume until the next onPause.
     */
    var resumed = true

    override fun onPause() {
        super.onPause()
        resumed = false


        // Leaving the screen while the connect layout is visible and connected cancels the timer,
        // stops the VPN service and closes the progress dialog.
        if (binding.connectLayout.isShown) {
            if (mainViewModel.isRunning.value == true) {

                timer.cancel()
                Utils.stopVService(MainViewHolder.mainActivity)
                connectingProgress!!.dismiss()
            }

        }


    }


    /**
     * Starts the import on the IO dispatcher and returns at once, without waiting for it to
     * finish.
     */
    private fun importBatchConfig(server: String?) {
        lifecycleScope.launch(Dispatchers.IO) {
            importBatchConfigCoroutine(server, this@MainActivity)
        }
    }


    /**
     * Returns false for an invalid URL or a thrown exception; true only means the download was
     * started, not that it succeeded.
     */
    private fun importConfigCustomUrl(url: String?): Boolean {
        try {
            if (!Utils.isValidUrl(url)) {
                toast (this, R.string.toast_invalid_url)
                return false
            }
            lifecycleScope.launch(Dispatchers.IO) {
                importConfigCustomUrlCoroutine(url, this@MainActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true
    }

    private val chooseFileForCustomConfig = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Only a RESULT_OK result that carries a data Uri is read; cancelled picks are ignored.
        val uri = it?.data?.data
        if (it.resultCode == RESULT_OK && uri != null) {
            readContentFromUri(uri)
        }
    }

    private fun readContentFromUri(uri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        }
    }



    /**
     * An empty or null string shows a "no data" toast; a config the view model rejects shows a
     * failure toast; the list is reloaded only on success. A thrown exception shows a long toast
     * with the cause's message, which reads "null" when there is no cause.
     */
    fun importCustomizeConfig(server: String?) {
        try {
            if (server == null || TextUtils.isEmpty(server)) {
                toast (this, R.string.toast_none_data)
                return
            }
            // Parse to check if the server format is OK
            if (mainViewModel.appendCustomConfigServer(server)) {
                mainViewModel.reloadServerList()
            } else {
                toast (this, R.string.toast_failure)
            }
        } catch (e: Exception) {
            ToastCompat.makeText(this@MainActivity, "${getString(R.string.toast_malformed_josn)} ${e.cause?.message}", Toast.LENGTH_LONG).show()
            e.printStackTrace()
            return
        }
    }


    /**
     * onCreate replaces this holder's value with the running activity before super.onCreate, and
     * startV2Ray, onPause and onCreate reach the activity through it.
     */
    object MainViewHolder {
        @JvmField var mainActivity: MainActivity = MainActivity()
    }


    override fun onAfterLocaleChanged() {
    }

    override fun onBeforeLocaleChanged() {
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back and the gamepad B button send the task to the background instead of finishing the
        // activity; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            moveTaskToBack(false)
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
        }
        // Every item is reported as handled.
        return true
    }



    private fun sheetTimer() {



        // Runs 30 seconds with a tick every 300 ms, about 100 ticks, so sheetProgress climbs from
        // 0 to about 100 over one run.
        timer = object : CountDownTimer(1000 * 30, 300) {
            override fun onTick(millisUntilFinished: Long) {
                Log.e("progress Timer", sheetProgress.toString() + " ## " + binding.progressBarSheet.progress)
                sheetProgress++
                if (sheetProgress > 100) {
                    sheetProgress = 0
                }



                // A null running state counts as not connected here and keeps the progress bar
                // visible.
                if (mainViewModel.isRunning.value == true) {
                    binding.progressBarSheet.visibility = View.INVISIBLE
                    binding.btnAdmob.visibility = View.VISIBLE
                } else {
                    binding.progressBarSheet.visibility = View.VISIBLE
                    binding.btnAdmob.visibility = View.GONE
                }


            }

            override fun onFinish() {

                // Only an explicit false counts as a failed connection; a null state falls into
                // the else branch and shows the ad button.
                if (mainViewModel.isRunning.value == false) {
                    binding.progressBarSheet.visibility = View.INVISIBLE
                    toast (this@MainActivity, getString(R.string.connection_test_error))
                    connectingProgress!!.dismiss()
                } else {
                    binding.btnAdmob.visibility = View.VISIBLE
                }

            }
        }
    }




}
