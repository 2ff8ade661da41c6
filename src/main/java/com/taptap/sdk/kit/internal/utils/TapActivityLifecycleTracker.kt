/*
 * init registers one listener with the Application and seeds the count from the process
 * importance. The listener then passes each foreground and background change to the callbacks
 * registered here. A call to init with another Application moves the listener over and seeds the
 * count again.
 */
package com.taptap.sdk.kit.internal.utils

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Counts the app's started activities: the first to start brings the app to the foreground, the
 * last to stop sends it to the background. Activities started before init count as one when the
 * process is in the foreground then.
 */
object TapActivityLifecycleTracker {
    private val callbacks = CopyOnWriteArrayList<TapActivityLifecycleCallbacks>()
    private var application: Application? = null
    private var started = 0

    fun init(application: Application) {
        // The same Application again returns at once, so the listener is never registered twice
        // and the count is not reset.
        if (this.application === application) return
        this.application?.unregisterActivityLifecycleCallbacks(tracker)
        this.application = application
        val state = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(state)
        // Lower importance values mean more important. With started = 1, the next
        // onActivityStarted makes it 2 without calling onForeground.
        started = if (state.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) 1 else 0
        application.registerActivityLifecycleCallbacks(tracker)
    }

    fun registerActivityLifecycleCallbacks(callback: TapActivityLifecycleCallbacks) {
        // A callback registered twice is kept once.
        callbacks.addIfAbsent(callback)
    }

    fun unregisterActivityLifecycleCallbacks(callback: TapActivityLifecycleCallbacks) {
        callbacks.remove(callback)
    }

    private val tracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            // The old value is compared, so only the step from 0 to 1 calls onForeground.
            if (started++ == 0) callbacks.forEach { it.onForeground(activity) }
        }

        override fun onActivityStopped(activity: Activity) {
            // If the count is 0 at init and an activity stops, it stays 0 and no onBackground
            // fires.
            if (started > 0 && --started == 0) callbacks.forEach { it.onBackground(activity) }
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
