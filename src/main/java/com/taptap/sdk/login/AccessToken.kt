/*
 * Token data kept with the account. The scope set goes through SetAsStringSerializer.
 */
package com.taptap.sdk.login

import com.taptap.sdk.login.internal.json.SetAsStringSerializer
import kotlinx.serialization.Serializable

@Serializable
class AccessToken(
    val kid: String,
    val macKey: String,
    @Serializable(with = SetAsStringSerializer::class)
    val scope: Set<String>
)
