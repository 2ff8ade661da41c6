/*
 * Defines the contract for service modules, each identified by moduleName. The default init and
 * execute only log under the tag "TapTapService-" plus moduleName, then return true and null.
 * Implementations call super first to keep that logging and then do their own work.
 */
package com.taptap.sdk.kit.internal.service

import android.content.Context
import com.taptap.sdk.kit.ITapTapOptionsInternal
import com.taptap.sdk.kit.TapTapSdkBaseOptions
import com.taptap.sdk.kit.internal.TapLogger
import org.json.JSONException

interface ITapAutoService {
    /**
     * 服务模块名称
     */
    val moduleName: String

    /**
     * 根据 [optionString] 解析实现 ITapTapOptionsInternal 的 Option 对象，若不支持则返回空
     */
    fun parseOptionFromString(optionString: String): ITapTapOptionsInternal?

    /**
     * 初始化
     */
    @Throws(JSONException::class)
    fun init(
        context: Context,
        baseOptions: TapTapSdkBaseOptions,
        options: ITapTapOptionsInternal?
    ): Boolean {
        // The client token is masked as *** while clientId, region, language and options are
        // written out.
        TapLogger.logv(
            "TapTapService-$moduleName",
            "Service start init : clientId = ${baseOptions.clientId}, clientToken = *** , regionType = ${baseOptions.regionType} , preferredLanguage = ${baseOptions.preferredLanguage} , options = $options"
        )
        return true
    }

    /**
     * 特殊方法执行
     */
    fun execute(context: Context, methodName: String, parameters: Map<String, Any?>): Any? {
        TapLogger.logv(
            "TapTapService-$moduleName",
            "execute methodName = $methodName, parameters = $parameters"
        )
        return null
    }
}
