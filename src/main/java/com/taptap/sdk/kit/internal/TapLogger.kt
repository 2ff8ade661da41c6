package com.taptap.sdk.kit.internal

import android.util.Log

/**
 * The SDK's log. Debug and verbose lines are written only while the log switch of
 * TapTapSdkOptions is on; errors always are.
 */
object TapLogger {
    @Volatile
    internal var enabled = false

    @JvmStatic
    fun logd(tag: String, msg: String) {
        if (enabled) Log.d(tag, msg)
    }

    @JvmStatic
    fun logv(tag: String, msg: String) {
        if (enabled) Log.v(tag, msg)
    }

    @JvmStatic
    fun loge(tag: String, msg: String? = null, e: Throwable? = null) {
        Log.e(tag, msg ?: e?.message ?: "", e)
    }
}
