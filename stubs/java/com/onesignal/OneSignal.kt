// Stand-in for the OneSignal push SDK (not served here): initialising only logs.
package com.onesignal

import android.content.Context
import android.util.Log

object OneSignal {
    @JvmStatic
    fun initWithContext(context: Context, appId: String) {
        Log.e("OneSignal", "stand-in, no push: $appId")
    }
}
