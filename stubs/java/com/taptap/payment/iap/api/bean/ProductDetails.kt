/*
 * Stand-in for TapTap billing's product and purchase (see TapTapIAP).
 */
package com.taptap.payment.iap.api.bean

class ProductDetails(val productId: String)

class Purchase(val productId: String, val obfuscatedAccountId: String?)
