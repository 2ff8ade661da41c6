package com.taptap.sdk.gid.internal

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.taptap.sdk.kit.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread
import org.json.JSONObject

/**
 * The device's gid, asked of the gid service at each start and kept in SharedPreferences. A new
 * or changed gid reaches TapGidService.gidCallbacks with code 3, the code a listener also gets
 * when it registers: code 3 always means "this is the gid now".
 */
internal object TapTapGidInner {
    private const val TAG = "TapTapGid"
    private const val KEY_GID = "gid"
    internal const val CODE_GID = 3

    @Volatile
    private var gid: String? = null

    fun initialize(context: Context, baseOptions: TapTapSdkBaseOptions) {
        val prefs = context.getSharedPreferences("tapsdk_gid", Context.MODE_PRIVATE)
        gid = prefs.getString(KEY_GID, null)
        val deviceId = URLEncoder.encode(TapIdentifierUtil.getDeviceId(context), "UTF-8")
        val url = URL(TapTapKit.getServerUrl() + "gid?device_id=" + deviceId)
        val main = Handler(Looper.getMainLooper())
        thread {
            try {
                val connection = url.openConnection() as HttpURLConnection
                connection.setRequestProperty("X-Client-Id", baseOptions.clientId)
                val body = connection.inputStream.bufferedReader().use { it.readText() }
                val newGid = JSONObject(body).getString("gid")
                main.post { update(prefs, newGid) }
            } catch (e: Exception) {
                TapLogger.loge(TAG, "gid query failed", e)
            }
        }
    }

    private fun update(prefs: SharedPreferences, newGid: String) {
        if (newGid == gid) return
        gid = newGid
        prefs.edit().putString(KEY_GID, newGid).apply()
        TapGidService.gidCallbacks.forEach { it.onResult(CODE_GID, newGid) }
    }

    fun getCurrentGid(): String? = gid
}
