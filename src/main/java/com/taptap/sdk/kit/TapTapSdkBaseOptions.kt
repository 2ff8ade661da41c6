package com.taptap.sdk.kit

import com.taptap.sdk.kit.internal.utils.localize.TapLanguageInternal

/**
 * The options every service gets at init, built by TapTapSdk.init. A null [preferredLanguage]
 * follows the device.
 */
class TapTapSdkBaseOptions(
    val clientId: String,
    val clientToken: String,
    val regionType: Int,
    val preferredLanguage: TapLanguageInternal?
)
