package com.taptap.sdk.kit.internal.utils

import android.os.Build
import java.util.Collections

/**
 * The SDK's user agent: the SDK and the device, then the entries the game adds (setUserAgent).
 */
object PlatformXUA {
    private const val SDK_VERSION = "4.3.10"

    private val entries = Collections.synchronizedMap(LinkedHashMap<String, String>())

    fun addUAInner(key: String, value: String) {
        entries[key] = value
    }

    fun getTrackSDKArtifact(): String = "Android"

    fun getTrackUA(): String = buildString {
        append("TapSDK-Android/$SDK_VERSION (${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE})")
        synchronized(entries) { entries.forEach { (key, value) -> append(" $key/$value") } }
    }
}
