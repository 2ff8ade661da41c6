/*
 * Builds the string-valued property maps attached to every openlog event. obtainGeneralProperties
 * gathers app, device and hardware details plus a session id. obtainDynamicProperties gathers
 * values read again for each event: the SDK project, a millisecond timestamp, an advertising
 * identifier chosen by TapOpenlogInner.regionType, free storage and memory, and network state.
 * Both return new mutable maps typed as read-only.
 */
package com.taptap.sdk.openlog.internal

import android.content.Context
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.kit.internal.utils.NetworkUtil
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil
import java.util.TimeZone
import java.util.UUID

object TapOpenlogParameterKit {

    private const val PARAM_TAPSDK_PROJECT = "TapSDKCore"

    private const val PARAM_PN = "TapSDK"

    /**
     * Created once when this object is first loaded, so every event in a process shares the same
     * p_session_id.
     */
    private val sessionUUID = UUID.randomUUID().toString()

    fun obtainGeneralProperties(context: Context): Map<String, String> {
        return mutableMapOf<String, String>().also {
            it["timezone"] = TimeZone.getDefault().id
            it["app_package_name"] = context.packageName
            it["app_version"] = DeviceUtils.getPackageVersion(context)
            // Numbers are stored as strings because every value in these maps is a String.
            it["app_version_code"] = DeviceUtils.getPackageVersionCode(context).toString()
            it["pn"] = PARAM_PN
            it["track_code"] = "1"
            it["platform"] = "Android"
            it["sdk_locale"] = TapLocalizeUtil.getPreferredLanguage().language

            it["device_id"] = TapIdentifierUtil.getDeviceId(context)
            it["install_uuid"] = TapIdentifierUtil.getInstallUUID()
            it["android_id"] = TapIdentifierUtil.getAndroidID(context)

            it["dv"] = DeviceUtils.getManufacturer()
            it["md"] = DeviceUtils.getModel()
            it["cpu"] = DeviceUtils.getCpuInfo()
            it["cpu_abis"] = DeviceUtils.getCpuABIS()
            it["os"] = DeviceUtils.getPlatform()
            it["sv"] = DeviceUtils.getOS()
            // Index 0 of the returned size is reported as width and index 1 as height.
            val size = DeviceUtils.getDeviceSize(context)
            it["width"] = size[0].toString()
            it["height"] = size[1].toString()

            it["total_rom"] = DeviceUtils.getDeviceTotalRom(context).toString()
            it["total_ram"] = DeviceUtils.getDeviceTotalRam(context).toString()
            it["hardware"] = DeviceUtils.getCPUHardware()

            it["p_session_id"] = sessionUUID
        }
    }

    fun obtainDynamicProperties(
        context: Context,
        sdkProject: String,
        sdkProjectVersion: String
    ): Map<String, String> {
        return mutableMapOf<String, String>().also {

            it["tapsdk_project"] = sdkProject
            it["tapsdk_version"] = sdkProjectVersion
            it["tapsdk_artifact"] = PlatformXUA.getTrackSDKArtifact()
            // Milliseconds as a string, kept apart from the seconds value the log itself carries.
            it["timestamp"] = System.currentTimeMillis().toString()

            // region 0 reports the OAID, region 1 the GAID
            when (TapOpenlogInner.regionType) {
                0 -> {
                    it["oaid"] = TapIdentifierUtil.getOAID()
                }
                // A null GAID is sent as an empty string; a regionType other than 0 or 1 adds
                // neither oaid nor gaid.
                1 -> {
                    val gaid = TapIdentifierUtil.getGAID()
                    it["gaid"] = gaid?.androidAdvertiserIdValue ?: ""
                }
            }
            it["game_user_id"] = TapIdentifierUtil.getGameUserId()
            // A missing GID is likewise sent as "".
            it["gid"] = TapIdentifierUtil.queryGID() ?: ""

            // Remaining sizes are read again for every event, while the totals are in the general
            // map.
            it["rom"] = DeviceUtils.getRemainingRomSize().toString()
            it["ram"] = DeviceUtils.getRemainingRamSize(context).toString()

            it["open_id"] = TapIdentifierUtil.getOpenId()
            it["network_type"] = NetworkUtil.getConnectedType(context)
            it["mobile_type"] = NetworkUtil.getNetworkType(context)

        }
    }

}
