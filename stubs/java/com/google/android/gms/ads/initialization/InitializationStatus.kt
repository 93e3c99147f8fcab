// Stand-in for play-services-ads' initialization types (not served here): the status MobileAds.initialize reports.
package com.google.android.gms.ads.initialization

/**
 * The map's values are Any here, not the SDK's AdapterStatus.
 */
class InitializationStatus(val adapterStatusMap: Map<String, Any>)

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
