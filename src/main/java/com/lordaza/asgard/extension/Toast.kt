/*
 * Shows a short toast through ToastCompat, either from a string resource id or from literal text.
 */
package com.lordaza.asgard.extension

import android.content.Context
import android.widget.Toast
import me.drakeet.support.toast.ToastCompat

fun toast(context: Context, message: Int) = ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show()

fun toast(context: Context, message: CharSequence) = ToastCompat.makeText(context, message, Toast.LENGTH_SHORT).show()
