/*
 * loginWithScopes stores the decoded account, passes its open id to the TapTapKit service and then
 * calls onSuccess. logout clears both. getCurrentTapAccount decodes what the last login stored.
 */
package com.taptap.sdk.login

import android.app.Activity
import android.content.Context
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.service.TapTapServices
import com.taptap.sdk.login.internal.net.HttpCallback
import kotlinx.serialization.json.Json
import stubs.taptap.TapTapSignIn

/**
 * The signed-in account is kept as JSON in SharedPreferences, so it is there again after a restart.
 */
object TapTapLogin {
    private const val KEY_ACCOUNT = "account"

    private fun prefs() = TapTapKit.context.getSharedPreferences("taptap_login", Context.MODE_PRIVATE)

    @JvmStatic
    fun getCurrentTapAccount(): TapTapAccount? {
        // Never logged in, or logged out since, gives null.
        val text = prefs().getString(KEY_ACCOUNT, null) ?: return null
        return Json.decodeFromString<TapTapAccount>(text)
    }

    @JvmStatic
    fun loginWithScopes(activity: Activity, scopes: Array<String>, callback: HttpCallback<TapTapAccount>) {
        TapTapSignIn.authorize(scopes, object : TapTapSignIn.Answer {
            override fun onAccount(accountJson: String) {
                val account = Json.decodeFromString<TapTapAccount>(accountJson)
                // The stored text is re-encoded from the decoded account, so it is in the form
                // getCurrentTapAccount decodes.
                prefs().edit().putString(KEY_ACCOUNT, Json.encodeToString(account)).apply()
                setOpenId(account.openId)
                callback.onSuccess(account)
            }

            // A cancel or an error leaves any stored account as it was.
            override fun onCancel() = callback.onCancel()

            override fun onError(message: String) = callback.onFail(TapTapException(message))
        })
    }

    @JvmStatic
    fun logout() {
        prefs().edit().remove(KEY_ACCOUNT).apply()
        setOpenId(null)
    }

    private fun setOpenId(openId: String?) {
        // If no service named TapTapKit is loaded, the open id is not passed on. On logout the map
        // carries null.
        TapTapServices.find("TapTapKit")
            ?.execute(TapTapKit.context, "setOpenId", mapOf("openId" to openId))
    }
}
