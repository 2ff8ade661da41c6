package com.taptap.sdk.kit.internal.exception

/**
 * An SDK failure: its message and a code (-1 when there is none).
 */
class TapTapException(message: String?, val code: Int = -1) : Exception(message)
