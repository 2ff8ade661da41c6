/*
 * Stand-in for TapTap billing (the store's payment service), which can't be had here. A query
 * answers each requested product id; a purchase answers unpaid unless a test's own call sets the
 * next one paid or cancelled. Answers come on the main looper.
 */
package com.taptap.payment.iap.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.taptap.payment.iap.api.bean.ProductDetails
import com.taptap.payment.iap.api.bean.Purchase
import com.taptap.payment.protocol.bean.TapPaymentResponseCode
import com.taptap.payment.protocol.bean.TapPaymentResult

/**
 * Fakes billing answers for tests through companion-level switches that every instance shares:
 * answerNoProductsNext empties the next query's product list, and setNextPurchase picks the next
 * purchase's code. Each switch is cleared after one use, so later calls go back to finding every
 * product and to NOT_PAID. Only an OK purchase carries a Purchase, built from the chosen product
 * id and account id; other codes pass null.
 */
class TapTapIAP private constructor() {
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val found = if (noProductsNext) emptyList() else params.products.map { ProductDetails(it.productId) }
        noProductsNext = false
        post { listener.onProductDetailsResponse(TapPaymentResult(TapPaymentResponseCode.OK, ""), found, emptyList()) }
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams, listener: PurchaseUpdatedListener) {
        val code = nextPurchaseCode
        nextPurchaseCode = TapPaymentResponseCode.NOT_PAID
        val purchase = if (code == TapPaymentResponseCode.OK) Purchase(params.productDetails.productId, params.accountId) else null
        val message = when (code) {
            TapPaymentResponseCode.OK -> "paid"
            TapPaymentResponseCode.USER_CANCELED -> "cancelled"
            else -> "not paid"
        }
        post { listener.onPurchaseUpdated(TapPaymentResult(code, message), purchase) }
    }

    class Builder {
        fun build() = TapTapIAP()
    }

    companion object {
        private var noProductsNext = false
        private var nextPurchaseCode = TapPaymentResponseCode.NOT_PAID

        @JvmStatic
        fun newBuilder() = Builder()

        @JvmStatic
        fun answerNoProductsNext() {
            noProductsNext = true
        }

        // TapPaymentResponseCode.OK (paid) or USER_CANCELED, for the next purchase only.
        @JvmStatic
        fun setNextPurchase(responseCode: Int) {
            nextPurchaseCode = responseCode
        }

        private fun post(answer: () -> Unit) {
            Handler(Looper.getMainLooper()).post(answer)
        }
    }
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(result: TapPaymentResult, products: List<ProductDetails>, unknownIds: List<String>)
}

fun interface PurchaseUpdatedListener {
    fun onPurchaseUpdated(result: TapPaymentResult, purchase: Purchase?)
}

class QueryProductDetailsParams(val products: List<Product>) {
    class Builder {
        private var products = listOf<Product>()
        fun setProductList(productList: List<Product>) = apply { products = productList }
        fun build() = QueryProductDetailsParams(products)
    }

    class Product(val productId: String) {
        class Builder {
            private var productId = ""
            fun setProductId(id: String) = apply { productId = id }
            fun setProductType(type: String) = this
            fun build() = Product(productId)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val productDetails: ProductDetails, val accountId: String?) {
    class Builder {
        private var details: ProductDetailsParams? = null
        private var accountId: String? = null
        fun setProductDetailsParams(params: ProductDetailsParams) = apply { details = params }
        fun setObfuscatedAccountId(id: String) = apply { accountId = id }
        fun build() = BillingFlowParams(details!!.productDetails, accountId)
    }

    class ProductDetailsParams(val productDetails: ProductDetails) {
        class Builder {
            private var details: ProductDetails? = null
            fun setProductDetails(productDetails: ProductDetails) = apply { details = productDetails }
            fun build() = ProductDetailsParams(details!!)
        }

        companion object {
            @JvmStatic
            fun newBuilder() = Builder()
        }
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
