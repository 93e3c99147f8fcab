// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): the members util/Admob.kt
// calls. No ad is ever shown; loads answer later on the main thread, with no fill unless a test allows it.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardItem

object MobileAds {
    private var fill = false

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // The status here always has an empty adapter map, while the real SDK fills it with the
        // status of each adapter.
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus(emptyMap())) }
    }

    @JvmStatic
    fun setRequestConfiguration(requestConfiguration: RequestConfiguration) {}

    /** Test-only switch of this stand-in (the real SDK has none): true lets later loads fill; default false. */
    @JvmStatic
    fun allowFill(allow: Boolean) {
        fill = allow
    }

    /** Posts [onFill] to the main thread, or [onFail] with a no-fill error unless fill is allowed. */
    internal fun load(onFill: () -> Unit, onFail: (LoadAdError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            if (fill) onFill() else onFail(LoadAdError(3, "No fill.", "com.google.android.gms.ads"))
        }
    }
}

class RequestConfiguration private constructor() {
    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>?) = this
        fun build() = RequestConfiguration()
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String, val domain: String) {
    override fun toString() = "{ \"Code\": $code, \"Message\": \"$message\", \"Domain\": \"$domain\" }"
}

class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain)

abstract class AdListener {
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdClicked() {}
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(rewardItem: RewardItem)
}

/** Loads one native ad per loadAd: a filled one goes to forNativeAd's listener, a failure to withAdListener's. */
class AdLoader private constructor(private val onAd: (NativeAd) -> Unit, private val listener: AdListener?) {
    fun loadAd(adRequest: AdRequest) = MobileAds.load({ onAd(NativeAd()) }, { listener?.onAdFailedToLoad(it) })

    class Builder(context: Context, adUnitId: String) {
        private var onAd: (NativeAd) -> Unit = {}
        private var listener: AdListener? = null
        fun forNativeAd(onNativeAdLoaded: (NativeAd) -> Unit) = apply { onAd = onNativeAdLoaded }
        fun withAdListener(adListener: AdListener) = apply { listener = adListener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        fun build() = AdLoader(onAd, listener)
    }
}
