/*
 * Loads Google Mobile Ads interstitial and rewarded ads for MainActivity and shows each one as
 * soon as its load succeeds, dismissing the activity's connecting progress dialog when an ad
 * appears, fails to show or fails to load. adInit and interInit both start the SDK and set a
 * request configuration, then begin a rewarded or an interstitial load. When either load fails,
 * the url list and the stored "activeConfig" value are handed to MainActivity's adAvailableApi on
 * an IO coroutine. The rewarded flow shares MainActivity's rewardedAd flag: the reward listener
 * clears it, and the dismissal callback reads it to decide whether to warn the user.
 */
package com.lordaza.asgard.util

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.lordaza.asgard.R
import com.lordaza.asgard.ui.MainActivity
import com.lordaza.asgard.utils.FileManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the most recently loaded ads for one MainActivity. Calls go both to the constructor's
 * activity and to MainActivity.MainViewHolder.mainActivity.
 */
class Admob {
    /**
     * Set only in the rewarded onAdLoaded and reset to null on load failure, on dismissal and on
     * show failure; loadReward shows it only while it is non-null.
     */
    private var rewardedAd: RewardedAd? = null
    /** Set by initRewarded before its load answers; onAdLoaded attaches it to the new ad. */
    private var rewardedCallback: FullScreenContentCallback? = null
    /**
     * Set when an interstitial loads and shown at once; reset to null when a load fails.
     */
    private var mInterstitialAd: InterstitialAd? = null
    val activity: MainActivity

    constructor(mActivity: MainActivity) {
        this.activity = mActivity
    }

    /**
     * Five values, each built by getter.v2ray from two arguments that all share the same second
     * string. The list is built once per Admob instance and passed to adAvailableApi whenever
     * either ad load fails.
     */
    val urls = listOf(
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
            ))

    /**
     * The addmore flag is forwarded to initRewarded, where it selects the reaction to a failed
     * load: false sends message 8432 to the service, true shows the failed-to-add-time dialog. The
     * rewarded load starts right after initialize is called and does not wait for the init
     * callback.
     */
    fun adInit(addmore: Boolean) {
        // Initialize AdMob SDK
        try {
            MobileAds.initialize(this.activity) {
                Log.e("AdMob Init", it.adapterStatusMap.toString())
            }
            val testDevices = listOf(
                    ""
            )
            val requestConfiguration = RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
        } catch (e: Exception) {

            // An exception during setup only shows a toast; the rewarded load below still starts.
            Toast.makeText(activity, "Erro Code 71", Toast.LENGTH_LONG).show()
        }

        initRewarded(addmore)

    }

    /**
     * Performs the same SDK setup as adInit, but ends with an interstitial load, so no addmore
     * choice applies.
     */
    fun interInit() {
        try {
            MobileAds.initialize(this.activity) {
                Log.e("AdMob Init", it.adapterStatusMap.toString())
            }
            val testDevices = listOf(""
            )
            val requestConfiguration = RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build()
            MobileAds.setRequestConfiguration(requestConfiguration)
        } catch (e: Exception) {

            Toast.makeText(activity, "Erro Code 71", Toast.LENGTH_LONG).show()
        }
        loadFull()

    }

    /**
     * Requests an interstitial using the ad unit id stored in FileManager under "interstitial".
     * The result arrives later in the callback below, which shows the ad immediately instead of
     * keeping it for later.
     */
    fun loadFull() {
        try {
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(
                    this.activity,
                    FileManager.getString(
                            "interstitial",
                            "YOUR_INTERSTITIAL_AD_UNIT_ID"
                    ),

                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {


                            mInterstitialAd = null
                            MainActivity.MainViewHolder.mainActivity.connectingProgress!!.dismiss()
                            val activeConfig = FileManager.getString("activeConfig")
                            // adAvailableApi runs on Dispatchers.IO inside mainActivity's
                            // lifecycleScope, so the work is cancelled if that activity's
                            // lifecycle ends first.
                            MainActivity.MainViewHolder.mainActivity.lifecycleScope.launch {
                                withContext(Dispatchers.IO) {
                                    MainActivity.MainViewHolder.mainActivity.adAvailableApi(urls, MainActivity.MainViewHolder.mainActivity, activeConfig)
                                }
                            }
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            Log.d("TAG ADS", "Ad loaded.")
                            mInterstitialAd = interstitialAd

                            mInterstitialAd?.show(activity)
                            // The dismissal is posted 500 ms after show is called, so the progress
                            // dialog stays up while the ad opens.
                            Handler(Looper.getMainLooper()).postDelayed({
                                MainActivity.MainViewHolder.mainActivity.connectingProgress!!.dismiss()
                            }, 500)

                        }
                    })
        } catch (e: Exception) {
            // This catch only sees errors thrown while building or starting the request. Load
            // failures arrive later through onAdFailedToLoad.
            Toast.makeText(activity, "Error Code 73", Toast.LENGTH_LONG).show()
            MainActivity.MainViewHolder.mainActivity.connectingProgress!!.dismiss()
        }

    }

    /**
     * Requests a native ad whose content is only written to the log and never placed in a view. A
     * failed load is silently ignored.
     */
    fun loadAd() {
        try {
            Log.e("Show ADS", "Open")
            val adLoader =
                    AdLoader.Builder(this.activity, "")
                            .forNativeAd { ad: NativeAd ->
                                Log.e("Show ADS", ad.body.toString())

                            }
                            .withAdListener(object : AdListener() {
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                }
                            })
                            .withNativeAdOptions(NativeAdOptions.Builder().build())
                            .build()
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {

            Toast.makeText(activity, "Erro Code 74", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Loads a rewarded ad using the ad unit id stored under "rewarded". On success, loadReward
     * shows the ad 600 ms later. On failure, the code reacts according to addmore and then calls
     * adAvailableApi, just as the interstitial path does.
     */
    private fun initRewarded(addmore: Boolean) {


        try {
            val adRequest = AdRequest.Builder().build()

            RewardedAd.load(
                    this.activity,
                    FileManager.getString(
                            "rewarded",
                            "YOUR_REWARDED_AD_UNIT_ID"
                    ),
                    adRequest,
                    object : RewardedAdLoadCallback() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.d("TAG", adError.toString())
                            rewardedAd = null

                            activity.connectingProgress?.dismiss()
                            // With addmore false, a failure sends code 8432 with an empty payload
                            // to the service. With addmore true, the user sees a dialog instead.
                            // In both cases, execution continues to adAvailableApi.
                            if (!addmore)
                                MessageUtil.sendMsg2Service(
                                        MainActivity.MainViewHolder.mainActivity,
                                        8432,
                                        ""
                                )
                            else
                                android.app.AlertDialog.Builder(activity)
                                        .setTitle(R.string.failed_to_add_time)
                                        .setMessage(R.string.failed_to_add_time_desc)
                                        .setPositiveButton(R.string.ok, null)
                                        .show()
                            val activeConfig = FileManager.getString("activeConfig")
                            MainActivity.MainViewHolder.mainActivity.lifecycleScope.launch {
                                withContext(Dispatchers.IO) {
                                    MainActivity.MainViewHolder.mainActivity.adAvailableApi(urls, MainActivity.MainViewHolder.mainActivity, activeConfig)
                                }
                            }

                        }

                        override fun onAdLoaded(ad: RewardedAd) {
                            Log.d("TAG", "Ad loaded.")
                            Toast.makeText(activity, "Ad loaded.", Toast.LENGTH_LONG).show()
                            // The delayed task runs after the assignments below have finished on
                            // the main thread. This guarantees that loadReward finds rewardedAd
                            // set and the full-screen callback attached. For example, the load
                            // answers, the task is queued for 600 ms, rewardedAd is set, and then
                            // loadReward shows the ad.
                            Handler(Looper.getMainLooper()).postDelayed({
                                activity.connectingProgress?.dismiss()
                                loadReward()
                            }, 600)
                            rewardedAd = ad
                            ad.fullScreenContentCallback = rewardedCallback
                        }
                    })
            rewardedCallback = object : FullScreenContentCallback() {
                override fun onAdClicked() {}
                // Every dismissal drops the ad, so a new load is needed before anything can be
                // shown again. The "don't close the ad window" dialog shows while MainActivity's
                // rewardedAd flag is still set, that is, when the ad was closed before its reward.
                override fun onAdDismissedFullScreenContent() {
                    activity.connectingProgress?.dismiss()
                    rewardedAd = null
                    if (!MainActivity.MainViewHolder.mainActivity.rewardedAd) return
                    android.app.AlertDialog.Builder(activity)
                            .setTitle(R.string.failed_to_add_time)
                            .setMessage(R.string.dont_close_ad_window)
                            .setPositiveButton(R.string.ok, null)
                            .show()
                }

                // A failed show drops the ad without a dialog or a new load, so the user must
                // trigger another load.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when ad fails to show.
                    Log.e("TAG", "Ad failed to show fullscreen content.")
                    activity.connectingProgress?.dismiss()
                    rewardedAd = null
                }

                override fun onAdImpression() {}
                override fun onAdShowedFullScreenContent() {}
            }
        } catch (e: Exception) {
            Toast.makeText(activity, "Erro Code 75", Toast.LENGTH_LONG).show()
            MainActivity.MainViewHolder.mainActivity.connectingProgress!!.dismiss()
        }

    }

    /**
     * Shows the loaded rewarded ad, or only closes the progress dialog when none is loaded. Worked
     * trace: MainActivity's flag is true before the show. If the user watches until the reward,
     * the listener clears the flag, and the later dismissal shows no warning. If the user closes
     * the ad early, the flag stays true and the warning dialog appears.
     */
    fun loadReward() {
        try {
            if (rewardedAd != null) {
                rewardedAd?.show(activity, OnUserEarnedRewardListener {
                    if (MainActivity.MainViewHolder.mainActivity.rewardedAd) {
                        // Clearing the flag here makes onAdDismissedFullScreenContent return
                        // before its warning dialog.
                        MainActivity.MainViewHolder.mainActivity.rewardedAd = false
                    }

                    activity.connectingProgress?.dismiss()
                    Toast.makeText(activity, "User rewarded!", Toast.LENGTH_SHORT).show()
                    // Code 84 is sent to the service once for each reward the ad reports as
                    // earned.
                    MessageUtil.sendMsg2Service(
                            MainActivity.MainViewHolder.mainActivity,
                            84,
                            ""
                    )

                })

            } else {
                // With no ad loaded, nothing is shown and no new load starts; only the dialog is
                // closed.
                activity.connectingProgress?.dismiss()
            }
        } catch (e: Exception) {

            // Errors thrown by show are reduced to this toast, and the progress dialog is not
            // dismissed on this path.
            Toast.makeText(activity, "Erro Code 76", Toast.LENGTH_LONG).show()
        }
    }
}
