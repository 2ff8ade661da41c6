package com.taptap.sdk.core

/**
 * The SDK's language. AUTO follows the device; the others are the languages of TapLanguageInternal,
 * under the same names.
 */
enum class TapTapLanguage {
    AUTO, ZH_HANS, ZH_HANT, EN, JA, KO, TH, ID
}
