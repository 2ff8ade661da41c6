/*
 * The signed-in account, as TapTapLogin decodes and stores it.
 */
package com.taptap.sdk.login

import kotlinx.serialization.Serializable

@Serializable
class TapTapAccount(
    val openId: String,
    val unionId: String,
    val accessToken: AccessToken
)
