package com.taptap.sdk.core

import android.app.Application
import android.content.Context
import com.taptap.sdk.kit.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.service.TapTapServices
import com.taptap.sdk.kit.internal.utils.TapActivityLifecycleTracker
import com.taptap.sdk.kit.internal.utils.localize.TapLanguageInternal
import com.taptap.sdk.openlog.internal.TapOpenlogInner
import org.json.JSONException

/**
 * Starts the TapTap modules. It may run again (the context is taken anew each time); each service's
 * own init decides what it redoes.
 */
object TapTapSdk {
    private const val TAG = "TapTapSdk"

    @JvmStatic
    fun init(context: Context, options: TapTapSdkOptions) {
        val application = context.applicationContext as Application
        val language = options.preferredLanguage
        val baseOptions = TapTapSdkBaseOptions(
            options.clientId,
            options.clientToken,
            options.region,
            if (language == TapTapLanguage.AUTO) null else TapLanguageInternal.valueOf(language.name)
        )
        TapTapKit.init(application, options.enableLog)
        TapOpenlogInner.init(options.clientId, options.clientToken, options.region)
        TapActivityLifecycleTracker.init(application)
        // In the order of META-INF/services: the kit, then the gid, then the heartbeat that uses both.
        TapTapServices.services.forEach {
            try {
                it.init(application, baseOptions, null)
            } catch (e: JSONException) {
                TapLogger.loge(TAG, "${it.moduleName} init failed", e)
            }
        }
        TapTapServices.find("TapTapHeartbeat")
            ?.execute(application, "enable", mapOf("enable" to true))
    }
}
