@file:Suppress("DEPRECATION")

package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * The network the device is on.
 */
object NetworkUtil {
    private fun active(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /** "wifi", "mobile" or another type in lower case ("other" if unnamed); "none" when offline. */
    fun getConnectedType(context: Context): String {
        val info = active(context)
        return when {
            info == null || !info.isConnected -> "none"
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            info.type == ConnectivityManager.TYPE_MOBILE -> "mobile"
            else -> info.typeName?.lowercase() ?: "other"
        }
    }

    /** The mobile network's kind (e.g. "LTE"); "" on other networks. */
    fun getNetworkType(context: Context): String =
        active(context)?.takeIf { it.type == ConnectivityManager.TYPE_MOBILE }?.subtypeName ?: ""
}
