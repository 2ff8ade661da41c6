/*
 * Checks that default update options report the module name TapTapUpdate, yet encode to an empty
 * JSON object with no moduleName field.
 */
package com.taptap.sdk.update

import com.taptap.sdk.update.option.TapTapUpdateOptions
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TapTapUpdateOptionsTest {
    @Test
    fun serializesWithoutModuleName() {
        val options = TapTapUpdateOptions()
        assertEquals("TapTapUpdate", options.moduleName)
        assertEquals("{}", Json.encodeToString(options))
    }
}
