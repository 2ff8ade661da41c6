package com.taptap.sdk.kit.internal.service

/**
 * An answer from a service: a code the service names and its result.
 */
interface ITapServiceCallback {
    fun onResult(code: Int, result: String?)
}
