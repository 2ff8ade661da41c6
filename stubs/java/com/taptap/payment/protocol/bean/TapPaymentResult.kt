/*
 * Stand-in for TapTap billing's result and response codes (see TapTapIAP).
 */
package com.taptap.payment.protocol.bean

data class TapPaymentResult(val responseCode: Int, val debugMessage: String)

object TapPaymentResponseCode {
    const val OK = 0
    const val USER_CANCELED = 1
    const val NOT_PAID = 2
}
