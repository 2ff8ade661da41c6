/*
 * Runs the core kit module. Init sets up localisation from the region and preferred language.
 * Execute dispatches method names for in-memory key/value storage, identity updates, preferred
 * language and user-agent entries. Identity changes are stored through TapIdentifierUtil and then
 * forwarded to the service with module name "TapTapHeartbeat", so heartbeat login state follows
 * the open id. Return values differ by branch: Unit for a successful put, the stored value for a
 * get, and null otherwise.
 */
package com.taptap.sdk.kit.internal.service

import android.content.Context
import com.taptap.sdk.kit.ITapTapOptionsInternal
import com.taptap.sdk.kit.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.store.TapDataMemoryStorage
import com.taptap.sdk.kit.internal.utils.PlatformXUA
import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil

internal class TapKitService : ITapAutoService {
    override val moduleName: String
        get() = "TapTapKit"

    override fun parseOptionFromString(optionString: String): ITapTapOptionsInternal? {
        return null
    }

    override fun init(
        context: Context,
        baseOptions: TapTapSdkBaseOptions,
        options: ITapTapOptionsInternal?
    ): Boolean {
        super.init(context, baseOptions, options)
        TapLocalizeUtil.initialize(baseOptions.regionType, baseOptions.preferredLanguage)
        return true
    }

    override fun execute(
        context: Context,
        methodName: String,
        parameters: Map<String, Any?>
    ): Any? {
        super.execute(context, methodName, parameters)
        when (methodName) {
            METHOD_DATA_MEMORY_PUT -> {
                val key = parameters["key"] as? String
                val value = parameters["value"] as? String
                // A null or empty key returns null without storing. A valid key returns Unit, so
                // callers can tell a stored entry from a rejected one. The value itself may be
                // null.
                if (!key.isNullOrEmpty()) {
                    TapDataMemoryStorage.put(key, value)
                    return Unit
                }
                return null
            }

            METHOD_DATA_MEMORY_GET -> {
                val key = parameters["key"] as? String
                // A null or empty key falls through to the trailing return null.
                if (!key.isNullOrEmpty()) {
                    return TapDataMemoryStorage.get(key)
                }
            }

            METHOD_SET_OPEN_ID -> {
                val openId = parameters["openId"] as? String
                TapIdentifierUtil.setOpenId(openId)
                // A null or empty openId is treated as logout. For example, "" sends "logout" with
                // an empty map, while "abc" sends "login" with openId "abc". If no heartbeat
                // service is found, the ?. skips forwarding.
                if (openId.isNullOrEmpty()) {
                    TapTapServices.find("TapTapHeartbeat")
                        ?.execute(TapTapKit.getContext(), "logout", emptyMap())
                } else {
                    TapTapServices.find("TapTapHeartbeat")
                        ?.execute(TapTapKit.getContext(), "login", mapOf("openId" to openId))
                }
                return null
            }

            METHOD_SET_GAME_USER_ID -> {
                val gameUserId = parameters["gameUserId"] as? String
                TapIdentifierUtil.setGameUserId(gameUserId)
                // The id is forwarded even when it is null or not a String, and heartbeat then
                // passes that null to its own setter.
                TapTapServices.find("TapTapHeartbeat")
                    ?.execute(
                        TapTapKit.getContext(),
                        "setGameUserId",
                        mapOf("gameUserId" to gameUserId)
                    )
                return null
            }

            METHOD_SET_PREFERRED_LANGUAGE -> {
                val language = parameters["language"] as? String
                // A missing or non-String language is ignored, but an empty string is still
                // applied.
                if (language != null) {
                    TapLocalizeUtil.setPreferredLanguage(language)
                }
            }

            METHOD_SET_USER_AGENT -> {
                val key = parameters["key"] as? String
                val value = parameters["value"] as? String
                // Both key and value must be non-empty, otherwise the entry is silently dropped.
                if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                    PlatformXUA.addUAInner(key, value)
                }
            }
        }
        // Reached by get with a bad key, by the language and user-agent branches, and by unknown
        // method names.
        return null
    }

    companion object {
        private const val METHOD_SET_GAME_USER_ID = "setGameUserId"
        private const val METHOD_SET_USER_AGENT = "setUserAgent"
        private const val METHOD_SET_OPEN_ID = "setOpenId"
        private const val METHOD_DATA_MEMORY_PUT = "dataMemoryPut"
        private const val METHOD_DATA_MEMORY_GET = "dataMemoryGet"
        private const val METHOD_SET_PREFERRED_LANGUAGE = "setPreferredLanguage"
    }
}
