package com.taptap.sdk.kit.internal.utils

import android.content.Context

/**
 * Told by TapActivityLifecycleTracker when the app comes to the foreground or goes to the background.
 */
interface TapActivityLifecycleCallbacks {
    fun onForeground(context: Context) {}

    fun onBackground(context: Context) {}
}
