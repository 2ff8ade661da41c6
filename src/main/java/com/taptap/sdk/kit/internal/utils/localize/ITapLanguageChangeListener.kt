package com.taptap.sdk.kit.internal.utils.localize

/**
 * Told when the game sets the SDK's language. [isDomestic] is true in region 0.
 */
interface ITapLanguageChangeListener {
    fun onLanguageChange(isDomestic: Boolean, currentLanguage: TapLanguageInternal)
}
