/*
 * Small helpers. stopVService broadcasts MSG_STATE_STOP, which the service's receiver answers by
 * tearing down; isValidUrl returns false for null.
 */
package com.lordaza.asgard.util

import android.content.Context
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

object Utils {
    /** Asks the running VPN service to stop. */
    fun stopVService(context: Context) = MessageUtil.sendMsg2Service(context, MessageUtil.MSG_STATE_STOP, "")

    /** True for an http or https URL that OkHttp can fetch. */
    fun isValidUrl(value: String?) = value?.toHttpUrlOrNull() != null
}
