/*
 * Handles one attempt of the first fetch, the update and maintenance notice, in the same way as
 * the main fetch's callback. It retries through SplashActivity.makeInitialGetRequestTry, whose
 * argument order puts activity before context. A 2xx response ends the chain with its body text,
 * and a 2xx without a body passes null, which the caller reads as total failure.
 */
package com.lordaza.asgard.ui

import android.content.Context
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

class InitialGetRequestCallback(
    private val index: Int,
    private val urls: List<String>,
    private val callback: (String?) -> Unit,
    private val activity: SplashActivity,
    private val context: Context,
    private val client: OkHttpClient
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // If the request fails, try the next URL
        SplashActivity.makeInitialGetRequestTry(
            urls,
            callback,
            activity,
            context,
            client,
            index + 1
        )
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.isSuccessful) {
            callback(response.body?.string())
        } else {
            // Frees the failed response before the next URL is tried.
            response.close()
            // If the request fails, try the next URL
            SplashActivity.makeInitialGetRequestTry(
                urls,
                callback,
                activity,
                context,
                client,
                index + 1
            )
        }
    }
}
