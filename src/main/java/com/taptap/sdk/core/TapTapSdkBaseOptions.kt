package com.taptap.sdk.core

/**
 * A module's own options; [moduleName] names the module they are for.
 */
interface TapTapSdkBaseOptions {
    val moduleName: String
}
