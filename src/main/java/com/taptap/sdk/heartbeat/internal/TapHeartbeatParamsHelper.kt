/*
 * Builds the JSON configuration handed to the heartbeat engine when it starts. getHeartbeatParams
 * fills engine-level settings and reads client id, token and region from TapHeartbeatSdk, so those
 * fields must be set before it runs. It nests a "common" object from getCommonParams that
 * describes the app, device, network, storage and locale. TapHeartbeatSdk keeps the result, may
 * add open_id inside "common", and sends the whole tree as a string.
 */
package com.taptap.sdk.heartbeat.internal

import android.content.Context
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.kit.internal.utils.NetworkUtil
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil
import java.io.File
import java.util.TimeZone
import org.json.JSONObject

internal object TapHeartbeatParamsHelper {

    private const val TAG = "TapHeartbeatParamsHelper"

    private const val PN_TAPSDK = "TapSDK"
    private const val PATH_DATA_DIR = "tapsdk"
    private const val ENV_LOCAL = "local"
    private const val ENV_CLOUD = "cloud"
    private const val ENV_SANDBOX = "sandbox"

    @JvmStatic
    fun getHeartbeatParams(context: Context): JSONObject {
        // Each call builds a fresh object, so network type, free memory and similar values are a
        // snapshot taken at call time.
        val heartbeatConfig = JSONObject()

        // region
        heartbeatConfig.put("region", TapHeartbeatSdk.regionType)

        // log_to_console
        heartbeatConfig.put("log_to_console", 0)

        // log_level
        heartbeatConfig.put("log_level", 1)

        // platform
        heartbeatConfig.put("platform", "Android")

        // tapsdk_version
        heartbeatConfig.put("tapsdk_version", "4.3.10")

        // tapsdk_artifact
        heartbeatConfig.put("tapsdk_artifact", PlatformXUA.getTrackSDKArtifact())

        // data_dir 设置成绝对路径
        val dataDir = File(context.filesDir, PATH_DATA_DIR)
        // The directory sits under the app's private files dir. It is created on demand, including
        // any missing parents, and its absolute path is what the engine receives.
        if (!dataDir.exists()) {
            dataDir.mkdirs()
        }
        heartbeatConfig.put("data_dir", dataDir.absolutePath)

        // env
        val env = if (DeviceUtils.isRunInSandbox()) {
            // Sandbox is checked before cloud, so a process for which both checks are true reports
            // sandbox. Local is the fallback when neither holds.
            ENV_SANDBOX
        } else if (DeviceUtils.isRunInCloud()) {
            ENV_CLOUD
        } else {
            ENV_LOCAL
        }
        heartbeatConfig.put("env", env)

        // ua
        heartbeatConfig.put("ua", PlatformXUA.getTrackUA())

        // client_id
        heartbeatConfig.put("client_id", TapHeartbeatSdk.clientId)

        // client_token
        heartbeatConfig.put("client_token", TapHeartbeatSdk.clientToken)

        // common
        heartbeatConfig.put("common", getCommonParams(context))

        // The caller keeps this object and mutates it later, for example by adding open_id under
        // "common".
        return heartbeatConfig
    }

    @JvmStatic
    private fun getCommonParams(context: Context): JSONObject {
        // Version code, screen size and memory and storage figures go through toString, so those
        // keys carry strings rather than JSON numbers.
        val commonConfig = JSONObject()

        // pn
        commonConfig.put("pn", PN_TAPSDK)

        // app_version_code
        commonConfig.put("app_version_code", DeviceUtils.getPackageVersionCode(context).toString())

        // app_version
        commonConfig.put("app_version", DeviceUtils.getPackageVersion(context))

        // app_package_name
        commonConfig.put("app_package_name", context.packageName)

        // install_uuid
        commonConfig.put("install_uuid", TapIdentifierUtil.getInstallUUID())

        // device_id
        commonConfig.put("device_id", TapIdentifierUtil.getDeviceId(context))

        // android_id
        commonConfig.put("android_id", TapIdentifierUtil.getAndroidID(context))

        // dv
        commonConfig.put("dv", DeviceUtils.getManufacturer())

        // md
        commonConfig.put("md", DeviceUtils.getModel())

        // hardware
        commonConfig.put("hardware", DeviceUtils.getCPUHardware())

        // cpu
        commonConfig.put("cpu", DeviceUtils.getCpuInfo())

        // cpu_abis
        commonConfig.put("cpu_abis", DeviceUtils.getCpuABIS())

        // network_type
        commonConfig.put("network_type", NetworkUtil.getConnectedType(context))

        // mobile_type
        commonConfig.put("mobile_type", NetworkUtil.getNetworkType(context))

        // os
        commonConfig.put("os", DeviceUtils.getPlatform())

        // sv
        commonConfig.put("sv", DeviceUtils.getOS())

        // width, height
        val deviceSize = DeviceUtils.getDeviceSize(context)
        // getDeviceSize is read as an array with width at index 0 and height at index 1. An array
        // shorter than two elements would throw here.
        commonConfig.put("width", deviceSize[0].toString())
        commonConfig.put("height", deviceSize[1].toString())

        // timezone
        commonConfig.put("timezone", TimeZone.getDefault().id)

        // rom
        commonConfig.put("rom", DeviceUtils.getRemainingRomSize().toString())

        // ram
        commonConfig.put("ram", DeviceUtils.getRemainingRamSize(context).toString())

        // total_rom
        commonConfig.put("total_rom", DeviceUtils.getDeviceTotalRom(context).toString())

        // total_ram
        commonConfig.put("total_ram", DeviceUtils.getDeviceTotalRam(context).toString())

        // sdk_locale
        commonConfig.put("sdk_locale", TapLocalizeUtil.getPreferredLanguage().language)

        // sdk_locale holds only the language field of the preferred language. TapHeartbeatSdk
        // sends this same key under "common" again whenever the language changes.
        return commonConfig
    }

}
