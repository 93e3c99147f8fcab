// Stand-in for play-services-ads' native ad types (not served here): the ad's body and the options builder.
package com.google.android.gms.ads.nativead

class NativeAd internal constructor() {
    /**
     * The body is fixed text here, while the SDK gives the loaded ad's body.
     */
    val body: String? = "Stand-in native ad"
}

class NativeAdOptions private constructor() {
    class Builder {
        fun build() = NativeAdOptions()
    }
}
