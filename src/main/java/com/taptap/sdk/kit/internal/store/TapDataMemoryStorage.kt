package com.taptap.sdk.kit.internal.store

import java.util.Collections

/**
 * Values kept in memory for the life of the process (the kit's dataMemoryPut/Get).
 */
object TapDataMemoryStorage {
    private val values = Collections.synchronizedMap(HashMap<String, String?>())

    fun put(key: String, value: String?) {
        values[key] = value
    }

    fun get(key: String): String? = values[key]
}
