package com.taptap.sdk.kit.internal.utils.localize

import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The SDK's language: the one the game chose, else the device's when the SDK speaks it, else
 * Simplified Chinese in region 0 and English elsewhere.
 */
object TapLocalizeUtil {
    private var regionType = 0
    private var preferred: TapLanguageInternal? = null
    private val listeners = CopyOnWriteArrayList<ITapLanguageChangeListener>()

    fun initialize(regionType: Int, preferredLanguage: TapLanguageInternal?) {
        this.regionType = regionType
        preferred = preferredLanguage
    }

    /** [language] is a language's code or name; anything else follows the device again. */
    fun setPreferredLanguage(language: String) {
        preferred = TapLanguageInternal.entries
            .firstOrNull { it.language.equals(language, true) || it.name.equals(language, true) }
        val current = getPreferredLanguage()
        listeners.forEach { it.onLanguageChange(regionType == 0, current) }
    }

    fun getPreferredLanguage(): TapLanguageInternal = preferred
        ?: deviceLanguage(Locale.getDefault())
        ?: if (regionType == 0) TapLanguageInternal.ZH_HANS else TapLanguageInternal.EN

    private fun deviceLanguage(locale: Locale): TapLanguageInternal? = when (locale.language) {
        "zh" -> if (locale.script == "Hant" || locale.country in listOf("TW", "HK", "MO")) {
            TapLanguageInternal.ZH_HANT
        } else {
            TapLanguageInternal.ZH_HANS
        }
        "in" -> TapLanguageInternal.ID
        else -> TapLanguageInternal.entries.firstOrNull { it.language == locale.language }
    }

    fun registerLanguageChangeListener(listener: ITapLanguageChangeListener) {
        listeners.add(listener)
    }
}
