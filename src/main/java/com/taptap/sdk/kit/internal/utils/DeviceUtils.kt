package com.taptap.sdk.kit.internal.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.Process
import android.os.StatFs
import com.taptap.sdk.kit.internal.TapTapKit
import java.io.File

/**
 * The device and app facts the heartbeat and logs report, read from Android.
 */
object DeviceUtils {
    /** True when the app runs under another uid than its own, as inside an app-cloning sandbox. */
    fun isRunInSandbox(): Boolean = Process.myUid() != TapTapKit.context.applicationInfo.uid

    fun isRunInCloud(): Boolean =
        listOf(Build.HARDWARE, Build.PRODUCT, Build.MODEL).any { it.contains("cloud", true) }

    @Suppress("DEPRECATION")
    fun getPackageVersionCode(context: Context): Long {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
    }

    fun getPackageVersion(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getModel(): String = Build.MODEL

    fun getCPUHardware(): String = Build.HARDWARE

    /** The processor's name from /proc/cpuinfo, or "" when it names none. */
    fun getCpuInfo(): String = try {
        File("/proc/cpuinfo").readLines()
            .firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
            ?.substringAfter(':')?.trim() ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getCpuABIS(): String = Build.SUPPORTED_ABIS.joinToString(",")

    fun getPlatform(): String = "Android"

    fun getOS(): String = Build.VERSION.RELEASE

    /** Width and height of the screen in pixels. */
    fun getDeviceSize(context: Context): IntArray =
        context.resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }

    fun getRemainingRomSize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    fun getDeviceTotalRom(context: Context): Long = StatFs(context.filesDir.path).totalBytes

    fun getRemainingRamSize(context: Context): Long = memory(context).availMem

    fun getDeviceTotalRam(context: Context): Long = memory(context).totalMem

    private fun memory(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }
}
