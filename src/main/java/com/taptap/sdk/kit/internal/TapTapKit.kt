package com.taptap.sdk.kit.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * The application context and settings (the manifest's meta-data) the modules share.
 */
object TapTapKit {
    private var appContext: Context? = null

    /** The application context: set when the process starts (TapTapKitInitProvider) and by each TapTapSdk.init. */
    @get:JvmName("context")
    val context: Context
        get() = appContext ?: throw IllegalStateException("TapTapSdk.init has not run")

    @JvmStatic
    fun getContext(): Context = context

    internal fun attach(context: Context) {
        appContext = context.applicationContext
    }

    internal fun init(context: Context, enableLog: Boolean) {
        attach(context)
        TapLogger.enabled = enableLog
    }

    /** True when the TAPTAP_RND setting says the app runs against TapTap's development region. */
    @JvmStatic
    fun isRND(): Boolean = metaData().getBoolean("TAPTAP_RND")

    /** Base URL of TapTap's gid and log services (the TAPTAP_SERVER_URL setting), ending in "/". */
    @JvmStatic
    fun getServerUrl(): String = metaData().getString("TAPTAP_SERVER_URL", "")

    private fun metaData(): Bundle = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()
}
