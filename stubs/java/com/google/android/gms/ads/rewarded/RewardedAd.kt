// Stand-in for play-services-ads' rewarded ad (not served here): loads as MobileAds says; show() shows nothing.
// Like the SDK's ads, each one shows once: the user watches it (the reward) and closes it; a second show fails.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardedAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null
    private var shown = false

    /**
     * The shown, reward and dismissed callbacks all run before show() returns, and the reward is
     * always 1 "reward". The SDK calls them as the user watches and closes the ad.
     */
    fun show(activity: Activity, onUserEarnedRewardListener: OnUserEarnedRewardListener) {
        if (shown) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"))
            return
        }
        shown = true
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        if (!closeEarly) onUserEarnedRewardListener.onUserEarnedReward(RewardItem(1, "reward"))
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        /** Test-only switch of this stand-in (the real SDK has none): true has the user close each ad before its reward. */
        @JvmStatic
        var closeEarly = false

        @JvmStatic
        fun load(context: Context, adUnitId: String, adRequest: AdRequest, loadCallback: RewardedAdLoadCallback) =
            MobileAds.load({ loadCallback.onAdLoaded(RewardedAd()) }, loadCallback::onAdFailedToLoad)
    }
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

class RewardItem(val amount: Int, val type: String)
