/*
 * Serializable options for the update module, overriding the base options' moduleName with the
 * fixed name "TapTapUpdate".
 */
package com.taptap.sdk.update.option

import com.taptap.sdk.core.TapTapSdkBaseOptions
import kotlinx.serialization.Serializable

@Serializable
public class TapTapUpdateOptions : TapTapSdkBaseOptions {
    public override val moduleName: String
        get() = "TapTapUpdate"

    public companion object
}
