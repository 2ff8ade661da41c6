package com.taptap.sdk.core

import org.json.JSONObject

/**
 * What the game gives TapTapSdk.init, in TapHelper's order. The channel, game version, the two
 * flags, properties and OAID certificate are accepted as given; no module here reads them.
 */
@Suppress("UNUSED_PARAMETER")
class TapTapSdkOptions(
    val clientId: String,
    val clientToken: String,
    val region: Int,
    channel: String?,
    gameVersion: String?,
    firstFlag: Boolean,
    secondFlag: Boolean,
    properties: JSONObject?,
    oaidCert: String?,
    val enableLog: Boolean,
    val preferredLanguage: TapTapLanguage
)
