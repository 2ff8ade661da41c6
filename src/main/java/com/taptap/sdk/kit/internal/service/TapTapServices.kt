package com.taptap.sdk.kit.internal.service

import java.util.ServiceLoader

/**
 * The services listed in META-INF/services/com.taptap.sdk.kit.internal.service.ITapAutoService,
 * made once, in the order listed.
 */
object TapTapServices {
    internal val services: List<ITapAutoService> by lazy {
        ServiceLoader.load(ITapAutoService::class.java, ITapAutoService::class.java.classLoader).toList()
    }

    @JvmStatic
    fun find(moduleName: String): ITapAutoService? = services.firstOrNull { it.moduleName == moduleName }
}
