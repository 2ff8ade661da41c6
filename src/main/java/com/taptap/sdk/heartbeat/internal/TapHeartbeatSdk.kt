/*
 * Drives a native heartbeat engine through TapHeartbeatRemote and keeps it in step with the app.
 * initializeIfNotInitialized must run first. It stores credentials and region, builds the start
 * parameters, loads the native library, and wires listeners for language and GID changes. Every
 * other entry point returns early until that load has succeeded. enable then starts or stops the
 * engine; while it runs, an activity lifecycle callback forwards foreground and background
 * changes. Login, logout and the identifier setters push small JSON updates instead of rebuilding
 * the full parameters.
 */
package com.taptap.sdk.heartbeat.internal

import android.content.Context
import com.taptap.sdk.heartbeat.internal.util.TapOpenlogHelper
import com.taptap.sdk.kit.ITapTapOptionsInternal
import com.taptap.sdk.kit.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.service.ITapServiceCallback
import com.taptap.sdk.kit.internal.service.TapTapServices
import com.taptap.sdk.kit.internal.utils.TapActivityLifecycleCallbacks
import com.taptap.sdk.kit.internal.utils.TapActivityLifecycleTracker
import com.taptap.sdk.kit.internal.utils.localize.ITapLanguageChangeListener
import com.taptap.sdk.kit.internal.utils.localize.TapLanguageInternal
import com.taptap.sdk.kit.internal.utils.localize.TapLocalizeUtil
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

object TapHeartbeatSdk {

    private const val TAG = "TapHeartbeatSdk"

    /**
     * Set only after the native library loads. A failed load therefore turns every later method
     * into a no-op, and a later init call runs the whole sequence again.
     */
    private val isInitialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * isStart records whether onAppStarted returned 0, while isEnable is the requested state. The
     * two differ when a start attempt fails.
     */
    private val isStart: AtomicBoolean = AtomicBoolean(false)

    private val isEnable: AtomicBoolean = AtomicBoolean(false)

    /**
     * Remembered so that repeated login calls with the same id are dropped.
     */
    private var currentOpenId: String? = null

    internal var clientId = ""

    internal var clientToken = ""

    internal var regionType: Int = 0

    /**
     * Built once during initialization and sent on every onAppStarted call. Values pushed later
     * through setExtraParams or onLogin do not change this object.
     */
    private var heartbeatParams: JSONObject = JSONObject()

    @JvmStatic
    internal fun initializeIfNotInitialized(context: Context, baseOptions: TapTapSdkBaseOptions, options: ITapTapOptionsInternal?) {
        if (isInitialized.get()) {
            return
        }

        TapLogger.logd(TAG, "initialize start")

        // 设置 client_id、client_token
        clientId = baseOptions.clientId
        // These fields are assigned before the parameters are built because
        // TapHeartbeatParamsHelper reads them from this object.
        clientToken = baseOptions.clientToken

        // 设置 region
        regionType = if (TapTapKit.isRND()) {
            // When TapTapKit.isRND() is true, the region is fixed at 2 regardless of the
            // configured options.
            2
        } else {
            baseOptions.regionType
        }

        // 设置 heartbeat params
        heartbeatParams = TapHeartbeatParamsHelper.getHeartbeatParams(context)

        // login
        val openId = TapIdentifierUtil.getOpenId()
        // An open id already known at startup goes into the nested "common" object and into
        // currentOpenId, so a later login with the same id is ignored.
        if (openId != null) {
            currentOpenId = openId
            heartbeatParams.optJSONObject("common")?.put("open_id", openId)
        }
        TapLogger.logd(TAG, "init heartbeatParams =\n$heartbeatParams")

        // A load failure is reported and logged but not rethrown, and initialization stays
        // incomplete. The listeners below are still registered, but the setters they call return
        // early.
        try {
            System.loadLibrary("tapsdkcore")
            TapLogger.logd(TAG, "initialize end")
            isInitialized.set(true)
        } catch (throwable: Throwable) {
            TapOpenlogHelper.reportTechnicalLog("init_throwable", mapOf(
                    "throwable" to throwable.message.toString()
            ))
            TapLogger.loge(TAG, "initialize failure", throwable)
        }

        // sdk_locale
        TapLocalizeUtil.registerLanguageChangeListener(object : ITapLanguageChangeListener {
            // Sends only the new locale as a partial "common" update through updateConfig rather
            // than restarting the engine.
            override fun onLanguageChange(isDomestic: Boolean, currentLanguage: TapLanguageInternal) {
                val params = JSONObject()
                val commonParams = JSONObject()
                commonParams.put("sdk_locale", TapLocalizeUtil.getPreferredLanguage().language)
                params.put("common", commonParams)
                TapHeartbeatRemote.updateConfig(params.toString())
            }
        })

        // Gid
        TapTapServices.find("TapTapGid")?.let {
            // Nothing happens if no service is found under that name. On registration the GID
            // service calls back at once with its current value. The callback stays in that
            // service's shared list and routes every value it receives into setGid.
            it.execute(TapTapKit.getContext(), "registerCallback", mapOf("callback" to object : ITapServiceCallback {
                override fun onResult(code: Int, result: String?) {
                    TapLogger.logd(TAG, "onResult code = $code, result = $result")
                    setGid(result)
                }
            }))
        }

        // query gid
        TapIdentifierUtil.queryGID()?.let {
            // A non-null GID from TapIdentifierUtil is sent too, so the engine can receive a GID
            // from both sources.
            setGid(it)
        }
    }

    internal fun enable(enable: Boolean) {
        if (!isInitialized.get()) {
            return
        }
        // Repeating the current state is a no-op, so start or stop runs only on a change. For
        // example, enable(true) twice calls start once.
        if (isEnable.get() == enable) {
            return
        }
        TapLogger.logd(TAG, "TapHeartbeat enable = $enable")
        isEnable.set(enable)
        if (isEnable.get()) {
            start()
        } else {
            stop()
        }
    }

    internal fun isStart(): Boolean {
        if (!isInitialized.get()) {
            return false
        }
        return isStart.get()
    }

    internal fun login(openId: String?) {
        if (!isInitialized.get()) {
            return
        }
        // A null or empty id, or the id already recorded, is ignored. Otherwise only open_id is
        // sent through onLogin.
        if (openId.isNullOrEmpty() || currentOpenId == openId) {
            TapLogger.logd(TAG, "openId 非法或者与当前一致 currentOpenId = $currentOpenId , openId = $openId")
            return
        }
        currentOpenId = openId
        TapLogger.logd(TAG, "login, openId = $openId")
        val params = JSONObject()
        params.put("open_id", openId)
        TapHeartbeatRemote.onLogin(params.toString())
    }

    internal fun logout() {
        if (!isInitialized.get()) {
            return
        }
        // Clearing currentOpenId lets a later login with the same id be sent again.
        currentOpenId = null
        TapLogger.logd(TAG, "logout")
        TapHeartbeatRemote.onLogout()
    }

    internal fun setGid(gid: String?) {
        if (!isInitialized.get()) {
            return
        }
        TapLogger.logd(TAG, "setGid = $gid")
        val update = JSONObject()
        // A null GID is sent as an empty string. The OAID, GAID and game user id setters follow
        // the same pattern, each sending a one-key JSON object.
        update.put("gid", gid ?: "")
        TapHeartbeatRemote.setExtraParams(update.toString())
    }

    internal fun setOAID(oaid: String?) {
        if (!isInitialized.get()) {
            return
        }
        TapLogger.logd(TAG, "setOAID = $oaid")
        val update = JSONObject()
        update.put("oaid", oaid ?: "")
        TapHeartbeatRemote.setExtraParams(update.toString())
    }

    internal fun setGAID(gaid: String?) {
        if (!isInitialized.get()) {
            return
        }
        TapLogger.logd(TAG, "setGAID = $gaid")
        val update = JSONObject()
        update.put("gaid", gaid ?: "")
        TapHeartbeatRemote.setExtraParams(update.toString())
    }

    internal fun setExtraParams(extraParams: String) {
        if (!isInitialized.get()) {
            return
        }
        TapLogger.logd(TAG, "setExtraParams = $extraParams")
        // The string is forwarded as-is, with no parsing here.
        TapHeartbeatRemote.setExtraParams(extraParams)
    }

    internal fun setGameUserId(gameUserId: String?) {
        if (!isInitialized.get()) {
            return
        }
        TapLogger.logd(TAG, "setGameUserId = $gameUserId")
        val update = JSONObject()
        update.put("game_user_id", gameUserId ?: "")
        TapHeartbeatRemote.setExtraParams(update.toString())
    }

    private fun start() {
        if (!isInitialized.get()) {
            return
        }
        if (!isEnable.get() || isStart.get()) {
            return
        }
        // Lifecycle callbacks are registered before the start result is known, so foreground
        // events are still handled even when onAppStarted returns a non-zero code.
        TapActivityLifecycleTracker.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        val code = TapHeartbeatRemote.onAppStarted(heartbeatParams.toString())
        // Only code 0 marks the engine as started. On any other code isStart stays false, and the
        // next onForeground tries onAppStarted again.
        if (code == 0) {
            isStart.set(true)
        }
        TapLogger.logd(TAG, "start = $isStart , heartbeatParams = \n$heartbeatParams")
    }

    private fun stop() {
        if (!isInitialized.get()) {
            return
        }
        // Runs whenever enable(false) changes the state, whether or not a start ever succeeded.
        TapActivityLifecycleTracker.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks)
        TapHeartbeatRemote.onAppStopped()
        isStart.set(false)
        TapLogger.logd(TAG, "stop")
    }

    private val activityLifecycleCallbacks = object : TapActivityLifecycleCallbacks {
        override fun onForeground(context: Context) {
            super.onForeground(context)
            if (!isInitialized.get()) {
                return
            }
            if (!isEnable.get()) {
                return
            }
            // If the engine has not started, for example because an earlier onAppStarted returned
            // non-zero, coming to the foreground retries the start. It then reports foreground
            // whether or not the retry returned 0.
            if (isStart.get()) {
                TapLogger.logd(TAG, "onForeground")
                TapHeartbeatRemote.onForeground()
            } else {
                TapLogger.logd(TAG, "onAppStarted")
                if (TapHeartbeatRemote.onAppStarted(heartbeatParams.toString()) == 0) {
                    isStart.set(true)
                }
                TapHeartbeatRemote.onForeground()
            }
        }

        override fun onBackground(context: Context) {
            super.onBackground(context)
            if (!isInitialized.get()) {
                return
            }
            if (!isEnable.get()) {
                return
            }
            // Background is forwarded even if the engine never started successfully.
            TapLogger.logd(TAG, "onBackground")
            TapHeartbeatRemote.onBackground()
        }
    }

}
