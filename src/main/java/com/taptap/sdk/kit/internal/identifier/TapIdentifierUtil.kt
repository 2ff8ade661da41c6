package com.taptap.sdk.kit.internal.identifier

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.taptap.sdk.gid.internal.TapTapGidInner
import com.taptap.sdk.kit.internal.TapTapKit
import java.util.UUID
import stubs.adid.AdIdProvider

/**
 * The ids of this install, device and player. The install UUID and device id are made once and
 * kept in SharedPreferences, as are the open id and game user id the game sets.
 */
object TapIdentifierUtil {
    private const val KEY_INSTALL_UUID = "install_uuid"
    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_OPEN_ID = "open_id"
    private const val KEY_GAME_USER_ID = "game_user_id"

    private fun prefs(context: Context = TapTapKit.context): SharedPreferences =
        context.getSharedPreferences("tapsdk_identifier", Context.MODE_PRIVATE)

    private fun kept(prefs: SharedPreferences, key: String, make: () -> String): String =
        prefs.getString(key, null) ?: make().also { prefs.edit().putString(key, it).apply() }

    private fun put(key: String, value: String?) {
        prefs().edit().apply { if (value == null) remove(key) else putString(key, value) }.apply()
    }

    fun getInstallUUID(): String = kept(prefs(), KEY_INSTALL_UUID) { UUID.randomUUID().toString() }

    /** Made from the Android id when the device has one, else at random. */
    fun getDeviceId(context: Context): String = kept(prefs(context), KEY_DEVICE_ID) {
        val androidId = getAndroidID(context)
        if (androidId.isEmpty()) UUID.randomUUID().toString()
        else UUID.nameUUIDFromBytes(androidId.toByteArray()).toString()
    }

    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun setOpenId(openId: String?) = put(KEY_OPEN_ID, openId)

    fun getOpenId(): String = prefs().getString(KEY_OPEN_ID, null) ?: ""

    fun setGameUserId(gameUserId: String?) = put(KEY_GAME_USER_ID, gameUserId)

    fun getGameUserId(): String = prefs().getString(KEY_GAME_USER_ID, null) ?: ""

    fun getOAID(): String = AdIdProvider.getOaid() ?: ""

    fun getGAID(): TapGaid? = AdIdProvider.getGaid()?.let { TapGaid(it) }

    /** The gid the gid service gave this device, or null before it answered. */
    fun queryGID(): String? = TapTapGidInner.getCurrentGid()
}

/** Google's advertising id of the device. */
class TapGaid(val androidAdvertiserIdValue: String)
