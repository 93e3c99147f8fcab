/*
 * Runs the launch sequence: it applies the stored theme, fetches an update or maintenance notice,
 * then fetches the server config, and finally opens MainActivity with the configs. Each fetch
 * walks URLS_LIST in order through the companion's Try methods. Their OkHttp callbacks call back
 * into them with index + 1 until one URL answers with a 2xx or the list runs out, and then the
 * result callback gets null. Results arrive on OkHttp threads, so every view change is posted with
 * runOnUiThread. The notice fetch must run first because it creates and stores the device id that
 * the config fetch only reads.
 */
package com.lordaza.asgard.ui

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.google.gson.Gson
import com.lordaza.asgard.R
import com.lordaza.asgard.databinding.ActivitySplashBinding
import com.lordaza.asgard.model.ApiResponse
import com.lordaza.asgard.model.ConfigResponse
import com.lordaza.asgard.model.UpdateData
import com.lordaza.asgard.model.WarpSettings
import com.lordaza.asgard.util.EnQUtils
import com.lordaza.asgard.util.Utils
import com.lordaza.asgard.util.getter
import com.lordaza.asgard.util.theme.SaveSharedPrefernce
import com.lordaza.asgard.utils.FileManager
import okhttp3.OkHttpClient
import okhttp3.Request
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

class SplashActivity : AppCompatActivity(), OnLocaleChangedListener, EnQUtils {

    /**
     * Mirrors the stored FIRSTRUN flag. makeInitialGetRequestTry reads it and clears it, so a new
     * device id is created at most once while the stored flag stays false.
     */
    private var isFirstRun: Boolean = true
    lateinit var binding: ActivitySplashBinding
    /**
     * These are the endpoints, tried in list order starting at index 0. Each is produced when the
     * activity is constructed, by getter.v2ray from two strings, and all five share the same
     * second argument. Both fetches use this list, so reordering it changes which server is asked
     * first.
     */
    private val URLS_LIST: List<String> = listOf(
        getter.v2ray(
            "h0B+rQTgJuMUzxwNswWXsqokYIcddcmMcDVWwwpHem8vFtgZIDI5B57C/W6CeFJu",
            "tSm3ntnwksiiurkWBN3eIma3ok3cNDxabm5y8P1ggy0="
        ),
        getter.v2ray(
            "CeAptZCTzkGMRzkYv7YSv6iPEX40c78CUNCtkhPdWzhV/Ny/FzBTjlSBba4pht2A",
            "tSm3ntnwksiiurkWBN3eIma3ok3cNDxabm5y8P1ggy0="
        ),
        getter.v2ray(
            "2oLpmhbXPi36W/wqt2vTqCx8WrtkgApbtkfndOmOhl/ryBnTFaFrPAxeo5cTZcOq",
            "tSm3ntnwksiiurkWBN3eIma3ok3cNDxabm5y8P1ggy0="
        ),
        getter.v2ray(
            "UXDp4iexzNRRswGuQwDqi0/H0EwIq+Gm052xN1IwSig43fNDfH3CKkeeFe8HXWPm",
            "tSm3ntnwksiiurkWBN3eIma3ok3cNDxabm5y8P1ggy0="
        ),
        getter.v2ray(
            "Hpr1q7YNUO1C21iccaYnh/XF4qHb7ZI7lc+8y/BhK9T8xcn4WvxygU9O1UUeBDpA",
            "tSm3ntnwksiiurkWBN3eIma3ok3cNDxabm5y8P1ggy0="
        )
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // FileManager must be initialized before the FIRSTRUN read below and before every later
        // get or set in this class.
        FileManager.initialize(this)
        isFirstRun = FileManager.getBoolean("FIRSTRUN", true)

        // A stored value of 0 follows the system, 1 forces dark and 2 forces light. Any other
        // value leaves the default night mode unchanged. The mode is set before super.onCreate so
        // the activity is created with it.
        val nightMode = SaveSharedPrefernce.getChecktheme(applicationContext)
        when (nightMode) {
            0 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }

            1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }

            2 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
        super.onCreate(savedInstanceState)
        VpnService.prepare(this)
        enableEdgeToEdge()
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Starts the notice fetch at once. The retry button below repeats it.
        runRequests()

        // The button is shown only after a fetch chain ends with null. It is hidden and disabled
        // at once so a second tap cannot start another round. The new round starts 500 ms later,
        // after Utils.stopVService.
        binding.tryagainBtn.setOnClickListener {
            Utils.stopVService(this)
            binding.tryagainBtn.visibility = View.INVISIBLE
            binding.tryagainBtn.isEnabled = false

            // Delay for 500ms before running the requests
            Handler(Looper.getMainLooper()).postDelayed({
                runRequests()
            }, 500)
        }

        // This is the same version string as the App-Version and User-agent headers in the
        // companion's request builders. Nothing links them, so a version change must update all of
        // them, and also the code 4000010 compared in runRequests.
        binding.appVersion.text = "App version: v1.0.4"

        // Pads the root view by the system bar insets, because edge-to-edge drawing would
        // otherwise put content under the status and navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

    }

    override fun onBeforeLocaleChanged() {

    }

    override fun onAfterLocaleChanged() {

    }

    override fun onResume() {
        super.onResume()
        VpnService.prepare(this)

    }

    /**
     * Decides what happens next from the notice fetch, and this lambda runs on an OkHttp thread.
     * Null means every URL failed and shows the retry UI. An empty body, an unknown type, or an
     * update no newer than this build goes straight to runMainRequest. Maintenance stops the flow
     * here.
     */
    private fun runRequests() {
        makeInitialGetRequest(URLS_LIST, this@SplashActivity) { jsonResponse ->
            if (jsonResponse != null) {
                if (jsonResponse != "") {
                    val updateData = Gson().fromJson(jsonResponse, UpdateData::class.java)
                    if (updateData.type == "hasUpdate") {
                        // 4000010 is the same code this build sends as App-Version-Code. For
                        // example, a server version of 4000011 shows the update dialog, while
                        // 4000010 or lower continues to the config fetch.
                        if (updateData.version > 4000010) {
                            runOnUiThread {
                                val updateDialog = AlertDialog.Builder(this@SplashActivity)
                                    .setTitle(R.string.update_title)
                                    .setMessage(R.string.update_desc)
                                    .setCancelable(false)
                                    .setNegativeButton(R.string.update_later) { _, _ ->
                                        runMainRequest()
                                    }
                                    .setPositiveButton(R.string.update_button) { _, _ ->
                                        startActivity(
                                            Intent(Intent.ACTION_VIEW, Uri.parse(updateData.appUrl))
                                        )
                                        // The splash closes after opening the update link, so the
                                        // config fetch never runs on this path.
                                        finish()
                                    }
                                    .show()
                                // When optionalUpdate is false, the Later button is disabled, and
                                // since the dialog is not cancelable the only way forward is the
                                // update link. This runs after show() because AlertDialog creates
                                // its buttons only when shown.
                                updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled =
                                    updateData.optionalUpdate
                            }
                        } else {
                            runMainRequest()
                        }

                    } else if (updateData.type == "maintenance") {
                        // Maintenance ends the flow: the spinner is hidden and OK closes the
                        // activity without fetching the config.
                        runOnUiThread {
                            binding.progressBar1.visibility = View.INVISIBLE
                            AlertDialog.Builder(this@SplashActivity)
                                .setMessage(R.string.maintenance)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok) { _, _ ->
                                    finish()
                                }
                                .show()
                        }
                    } else {
                        runMainRequest()
                    }
                } else {
                    runMainRequest()
                }
            } else {
                // Either every URL failed or a 2xx had no body, so the retry button and failure
                // text replace the spinner.
                Log.e("myapp", "All URLs failed. No response received.")
                runOnUiThread {
                    binding.tryagainBtn.visibility = View.VISIBLE
                    binding.tryagainBtn.isEnabled = true
                    binding.progressBar1.visibility = View.INVISIBLE
                    binding.failedFetch.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Starts the config round. It may be reached from an OkHttp thread or from the update dialog's
     * Later button, which is why the UI reset is posted.
     */
    private fun makeGetRequest(
        urls: List<String>, context: Context,
        callback: (String?) -> Unit
    ) {
        // A new client is built for each round, and every retry in the round reuses it. Connect,
        // read and whole-call limits are 10 s each, so with five URLs that all time out, a round
        // can take about 50 s before the failure UI appears.
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS) // Connection timeout
            .readTimeout(10, TimeUnit.SECONDS)    // Read timeout
            .callTimeout(10, TimeUnit.SECONDS)  // Total call timeout
            .build()


        runOnUiThread {
            binding.tryagainBtn.visibility = View.INVISIBLE
            binding.failedFetch.visibility = View.INVISIBLE
            binding.tryagainBtn.isEnabled = false
            binding.progressBar1.visibility = View.VISIBLE

        }
        // Index 0 starts the chain, and GetRequestCallback advances it.
        makeGetRequestTry(urls, callback, context, this@SplashActivity, client, 0)
    }

    /**
     * Same setup as makeGetRequest, but for the notice fetch, which is the first network call on
     * each launch and on each retry.
     */
    private fun makeInitialGetRequest(
        urls: List<String>, context: Context,
        callback: (String?) -> Unit
    ) {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS) // Connection timeout
            .readTimeout(10, TimeUnit.SECONDS)    // Read timeout
            .callTimeout(10, TimeUnit.SECONDS)  // Total call timeout
            .build()
        runOnUiThread {
            binding.tryagainBtn.visibility = View.INVISIBLE
            binding.failedFetch.visibility = View.INVISIBLE
            binding.tryagainBtn.isEnabled = false
            binding.progressBar1.visibility = View.VISIBLE

        }
        // Index 0 starts the chain, and InitialGetRequestCallback advances it.
        makeInitialGetRequestTry(urls, callback, this@SplashActivity, context, client, 0)
    }

    /**
     * Fetches the config, stores its warp settings, then opens MainActivity. If AGREED has never
     * been stored as true, it first asks the user to accept the terms.
     */
    private fun runMainRequest() {
        makeGetRequest(URLS_LIST, this@SplashActivity) { jsonResponse ->
            if (jsonResponse != null) {
                // The same JSON is parsed twice: once as ConfigResponse for the config passed to
                // MainActivity, and once as ApiResponse for the warp settings.
                val configData = Gson().fromJson(jsonResponse, ConfigResponse::class.java)
                val configs = configData.config
                val warpSettings =
                    Gson().fromJson(jsonResponse, ApiResponse::class.java).warpSettings
                // Settings are stored before any dialog or activity start, so they are already in
                // FileManager when MainActivity runs.
                init(warpSettings)
                // The agreement is asked for until it is accepted once. Exit leaves AGREED unset,
                // so the dialog appears again on the next launch.
                if (!FileManager.getBoolean("AGREED", false)) {

                    runOnUiThread {
                        AlertDialog.Builder(this)
                            .setTitle("User Agreement")
                            .setMessage(
                                Html.fromHtml(
                                    "<p>By using this app you agree with the following terms:<br>" +
                                            "This app does NOT require any sensitive permissions such as contacts, camera, microphone, location, storage, etc.<br>" +
                                            "This app does not use or collect any data from your device. <br>" +
                                            "for more info please visit:<br>" +
                                            "<br><a href='https://docs.example/privacy'>Privacy Policy" +
                                            "</a></p>"
                                )
                            )
                            .setCancelable(false)
                            .setNegativeButton("Exit") { _, _ ->
                                finish()
                            }
                            .setPositiveButton("Agree") { dialog, _ ->
                                FileManager.set("AGREED", true)
                                dialog.dismiss()
                                val intent = Intent(
                                    this,
                                    MainActivity::class.java
                                )
                                // The agreed path and the already-agreed path pass the configs
                                // under the same extra key.
                                intent.putExtra("configs", configs)
                                startActivity(intent)
                                finish()
                            }
                            .show()
                    }


                } else {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("configs", configs)
                    startActivity(intent)
                    finish()
                }
            } else {
                Log.e("myapp", "All URLs failed. No response received.")
                runOnUiThread {
                    binding.tryagainBtn.visibility = View.VISIBLE
                    binding.tryagainBtn.isEnabled = true
                    binding.progressBar1.visibility = View.INVISIBLE
                    binding.failedFetch.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returns the hex SHA-1 of the first signing certificate. It returns the literal string "null"
     * when the package or algorithm lookup fails or no signature is listed. The headers send only
     * the first 10 characters.
     */
    private fun getAppSignature(context: Context): String {
        val packageName = context.packageName
        val pm = context.packageManager
        try {
            val pInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            // A null array throws here, because only the two exceptions below are caught.
            val signatures = pInfo.signatures!!
            if (signatures.isNotEmpty()) {
                // Get the first signature
                val signature = signatures[0]

                // Compute the SHA-1 hash of the signature
                val md = MessageDigest.getInstance("SHA")
                // Hashes the certificate's encoded bytes. A SHA-1 digest is 20 bytes, which gives
                // 40 hex characters.
                val hash = md.digest(signature.toByteArray())

                // Convert the hash to a hex string
                return bytesToHex(hash)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return "null"
    }


    /**
     * Turns each byte into two upper-case hex digits.
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val hexString = StringBuilder()
        for (byte in bytes) {
            // For a Byte argument, %02X formats the unsigned value, so -1 gives FF and 10 gives
            // 0A.
            val hex = String.format("%02X", byte)
            hexString.append(hex)
        }
        return hexString.toString()
    }

    /**
     * Copies the server's warp settings into FileManager under fixed keys, overwriting the
     * previous values on every successful config fetch.
     */
    private fun init(warpSettings: WarpSettings) {
        FileManager.set("timer", warpSettings.timer)
        FileManager.set("initialTimer", warpSettings.initialTimer)
        // addtimer is reset to false on each call instead of being taken from the server.
        FileManager.set("addtimer", false)
        FileManager.set("interstitial", warpSettings.interstitial)
        FileManager.set("rewarded", warpSettings.rewarded)
        FileManager.set("admob", warpSettings.admob)
        FileManager.set("banner", warpSettings.banner)
        FileManager.set("connectType", warpSettings.connectType)
        FileManager.set("firstFailedTimer", warpSettings.firstFailedTimer)
        FileManager.set("maxPing", warpSettings.maxPing)
        FileManager.set("config", warpSettings.config)
        FileManager.set("interstitialEnabled", warpSettings.interstitialEnabled)
    }

    companion object {
        /**
         * Sends the request for urls[index] in the config round, or ends the round with
         * callback(null) once index reaches the list size. It is a companion function so the
         * callback classes can call it again with index + 1.
         */
        fun makeGetRequestTry(
            urls: List<String>,
            callback: (String?) -> Unit,
            context: Context,
            activity: SplashActivity,
            client: OkHttpClient,
            index: Int
        ) {
            if (index >= urls.size) {
                Log.e("myapp", "All URLs failed.")
                callback(null)
                return
            }
            // Only reads the id. makeInitialGetRequestTry creates it, and runRequests always runs
            // that round before this one.
            val deviceId = FileManager.getString("uuid")

            val request = Request.Builder()
                .url(urls[index])
                .addHeader("Connection", "close")
                .addHeader("User-agent", "qqvpn/1.0.4")
                .addHeader("Package-Name", context.packageName)
                .addHeader("Device-ID", deviceId)
                .addHeader("Finger-Print", activity.getAppSignature(context).take(10))
                .addHeader("Signal-Id", "null")
                .addHeader("Android-Api", Build.VERSION.SDK_INT.toString())
                .addHeader("Mobile", Build.MODEL)
                .addHeader("Type", "import")
                .addHeader("App-Version", "1.0.4")
                .addHeader("App-Version-Code", "4000010")
                .build()

            // enqueue returns at once, and the result arrives on an OkHttp thread in
            // GetRequestCallback.
            client.newCall(request)
                .enqueue(GetRequestCallback(index, urls, callback, context, activity, client))
        }


        /**
         * Runs the same chain as makeGetRequestTry for the notice fetch. It differs in the Type
         * header, in taking the package name from the activity, and in creating the device id.
         */
        fun makeInitialGetRequestTry(
            urls: List<String>,
            callback: (String?) -> Unit,
            activity: SplashActivity,
            context: Context,
            client: OkHttpClient,
            index: Int,
        ) {
            if (index >= urls.size) {
                Log.e("myapp", "All URLs failed.")
                callback(null)
                return
            }
            // On the first run a new device id is generated and stored
            val deviceId = if (activity.isFirstRun) {
                // The flag is cleared in memory and in storage before the request runs, so the id
                // is created once even if this attempt fails. Later attempts in the round read the
                // stored uuid.
                FileManager.set("FIRSTRUN", false)
                activity.isFirstRun = false
                // A random UUID is stored under uuid and used by every later request.
                java.util.UUID.randomUUID().toString().also { FileManager.set("uuid", it) }
            } else {
                FileManager.getString("uuid")
            }

            val request = Request.Builder()
                .url(urls[index])
                .addHeader("Connection", "close")
                .addHeader("User-agent", "qqvpn/1.0.4")
                .addHeader("Package-Name", activity.packageName)
                .addHeader("Device-ID", deviceId)
                .addHeader("Finger-Print", activity.getAppSignature(context).take(10))
                .addHeader("Signal-Id", "null")
                .addHeader("Android-Api", Build.VERSION.SDK_INT.toString())
                .addHeader("Mobile", Build.MODEL)
                .addHeader("Type", "data")
                .addHeader("App-Version", "1.0.4")
                .addHeader("App-Version-Code", "4000010")
                .build()

            // The callback is given the same client, so timeouts and connections are shared across
            // retries.
            client.newCall(request)
                .enqueue(
                    InitialGetRequestCallback(
                        index,
                        urls,
                        callback,
                        activity,
                        context,
                        client
                    )
                )
        }
    }
}
