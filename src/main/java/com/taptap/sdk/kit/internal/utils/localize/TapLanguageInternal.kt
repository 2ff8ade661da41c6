package com.taptap.sdk.kit.internal.utils.localize

/**
 * The languages the SDK speaks; [language] is the code it reports (sdk_locale).
 */
enum class TapLanguageInternal(val language: String) {
    ZH_HANS("zh_Hans"), ZH_HANT("zh_Hant"), EN("en"), JA("ja"), KO("ko"), TH("th"), ID("id")
}
