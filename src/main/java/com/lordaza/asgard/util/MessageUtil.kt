/*
 * Both directions carry the same extras and differ only in the action: the service listens on
 * BROADCAST_ACTION_SERVICE, and the view model on BROADCAST_ACTION_ACTIVITY.
 */
package com.lordaza.asgard.util

import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Messages between the UI and the VPN service: broadcasts kept within the app by its package, with
 * the message number under "key" and its content under "content".
 */
object MessageUtil {
    const val BROADCAST_ACTION_SERVICE = "com.lordaza.asgard.action.service"
    const val BROADCAST_ACTION_ACTIVITY = "com.lordaza.asgard.action.activity"
    const val MSG_STATE_START_SUCCESS = 31
    const val MSG_STATE_STOP = 4
    const val MSG_STATE_STOP_SUCCESS = 41
    /** Remaining connection time in seconds, content an Int. */
    const val MSG_TIMER = 85

    fun sendMsg2Service(ctx: Context, what: Int, content: Serializable) = send(ctx, BROADCAST_ACTION_SERVICE, what, content)

    fun sendMsg2UI(ctx: Context, what: Int, content: Serializable) = send(ctx, BROADCAST_ACTION_ACTIVITY, what, content)

    /**
     * setPackage limits delivery to this app's receivers. The content must be Serializable, and
     * receivers cast it back, as the view model does with MSG_TIMER's Int.
     */
    private fun send(ctx: Context, action: String, what: Int, content: Serializable) =
        ctx.sendBroadcast(Intent(action).setPackage(ctx.packageName).putExtra("key", what).putExtra("content", content))
}
