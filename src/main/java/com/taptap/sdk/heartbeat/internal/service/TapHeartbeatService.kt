/*
 * Connects the heartbeat module to the generic service mechanism. After the base logging, init
 * hands the context and options to TapHeartbeatSdk.initializeIfNotInitialized. Execute maps each
 * string method name to a TapHeartbeatSdk call and reads its arguments from fixed keys in the
 * parameters map. Most branches return a fixed marker string. isStart returns its state as text,
 * and any unrecognised name returns null. TapKitService reaches this module by its name
 * "TapTapHeartbeat" to forward login, logout and game user id changes.
 */
package com.taptap.sdk.heartbeat.internal.service

import android.content.Context
import com.taptap.sdk.heartbeat.internal.TapHeartbeatSdk
import com.taptap.sdk.kit.ITapTapOptionsInternal
import com.taptap.sdk.kit.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.service.ITapAutoService
import org.json.JSONException

internal class TapHeartbeatService : ITapAutoService {
    override val moduleName: String
        get() = "TapTapHeartbeat"

    /**
     * Returns null for any input, so this module accepts no module-specific options from a string.
     */
    override fun parseOptionFromString(optionString: String): ITapTapOptionsInternal? {
        return null
    }

    @Throws(JSONException::class)
    override fun init(
        context: Context,
        baseOptions: TapTapSdkBaseOptions,
        options: ITapTapOptionsInternal?
    ): Boolean {
        super.init(context, baseOptions, options)
        TapHeartbeatSdk.initializeIfNotInitialized(context, baseOptions, options)
        // Reports success whenever the calls above return without throwing.
        return true
    }

    override fun execute(
        context: Context,
        methodName: String,
        parameters: Map<String, Any?>
    ): Any? {
        super.execute(context, methodName, parameters)
        // Stays null for any method name that no branch below matches.
        var result: Any? = null
        when (methodName) {
            // The flag is read under the key "enable" itself. A missing or non-Boolean value skips
            // the call but still returns the marker string.
            METHOD_ENABLE -> {
                (parameters[METHOD_ENABLE] as? Boolean)?.let { enable -> TapHeartbeatSdk.enable(enable) }
                result = DEFAULT_EXECUTE_RETURN
            }

            METHOD_SET_EXTRA_PARAMS -> {
                (parameters["extraParams"] as? String)?.let { extraParams -> TapHeartbeatSdk.setExtraParams(extraParams) }
                result = DEFAULT_EXECUTE_RETURN
            }

            METHOD_LOGOUT -> {
                TapHeartbeatSdk.logout()
                result = DEFAULT_EXECUTE_RETURN
            }

            // Unlike enable, login is still called when openId is missing or not a String, and it
            // receives null. The setters below behave the same way.
            METHOD_LOGIN -> {
                val openId = parameters["openId"] as? String
                TapHeartbeatSdk.login(openId)
                result = DEFAULT_EXECUTE_RETURN
            }

            METHOD_SET_GAME_USER_ID -> {
                val gameUserId = parameters["gameUserId"] as? String
                TapHeartbeatSdk.setGameUserId(gameUserId)
                result = DEFAULT_EXECUTE_RETURN
            }

            METHOD_SET_OAID -> {
                val oaid = parameters["oaid"] as? String
                TapHeartbeatSdk.setOAID(oaid)
                result = DEFAULT_EXECUTE_RETURN
            }

            METHOD_SET_GAID -> {
                val gaid = parameters["gaid"] as? String
                TapHeartbeatSdk.setGAID(gaid)
                result = DEFAULT_EXECUTE_RETURN
            }

            // The value is converted with toString, so callers receive text such as "true" rather
            // than the raw value.
            METHOD_IS_START -> {
                val isStart = TapHeartbeatSdk.isStart()
                result = isStart.toString()
            }
        }
        return result
    }

    companion object {
        private const val TAG = "TapHeartbeatService"
        /**
         * Returned by every branch except isStart, so callers can tell a handled method from an
         * unknown one, which returns null.
         */
        private const val DEFAULT_EXECUTE_RETURN = "TapHeartbeatService executed"
        private const val METHOD_LOGIN = "login"
        private const val METHOD_LOGOUT = "logout"
        private const val METHOD_ENABLE = "enable"
        private const val METHOD_SET_EXTRA_PARAMS = "setExtraParams"
        private const val METHOD_SET_GAME_USER_ID = "setGameUserId"
        private const val METHOD_SET_OAID = "setOaid"
        private const val METHOD_SET_GAID = "setGaid"
        private const val METHOD_IS_START = "isStart"
    }
}
