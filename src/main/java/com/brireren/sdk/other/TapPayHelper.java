package com.brireren.sdk.other;

import android.app.Activity;

import com.taptap.payment.iap.api.BillingFlowParams;
import com.taptap.payment.iap.api.ProductDetailsResponseListener;
import com.taptap.payment.iap.api.PurchaseUpdatedListener;
import com.taptap.payment.iap.api.QueryProductDetailsParams;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.payment.iap.api.bean.ProductDetails;
import com.taptap.payment.iap.api.bean.Purchase;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.payment.protocol.bean.TapPaymentResult;
import com.brireren.sdk.impl.PayImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TapPayHelper {

    private TapPayHelper() {}

    private static class Instance {
        private static final TapPayHelper tap = new TapPayHelper();
    }

    public static TapPayHelper getInstance() {
        return Instance.tap;
    }

    /**
     * Both helpers route results to PayImpl, so callers of pay learn the outcome only from there.
     */
    private void payError(String msg) {
        PayImpl.getInstance().payError(msg);
    }

    private void paySuccess() {
        PayImpl.getInstance().paySuccess();
    }

    public void pay(final Activity activity, String productId, final String orderId) {
        // The callback has only onSuccess; query errors bypass it and are sent to payError inside
        // getProductDetails.
        getProductDetails(productId, new TapCommonCallback<ProductDetails>() {
            @Override
            public void onSuccess(ProductDetails productDetails) {
                startTapPay(activity, productDetails, orderId);
            }
        });
    }

    public void getProductDetails(final String productId, final TapCommonCallback<ProductDetails> callback) {
        List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
        // Queries exactly one product, typed as "inapp".
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType("inapp")
                .build();
        queryProductList.add(product);
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(queryProductList)
                .build();
        // A new IAP client is built for each call, and the listener runs when the SDK delivers its
        // response.
        TapTapIAP.newBuilder().build().queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(TapPaymentResult tapPaymentResult, List<ProductDetails> productDetailsList, List<String> unknownIds) {
                // Any non-OK result is reported with the result's toString text, and the product
                // list is then not read.
                if (tapPaymentResult.getResponseCode() != TapPaymentResponseCode.OK) {
                    payError(tapPaymentResult.toString());
                    return;
                }

                // An OK response with no products is reported as "no such product".
                if (productDetailsList.isEmpty()) {
                    payError("no such product");
                    return;
                }
                // Only the first entry whose id equals productId is used; when none matches, the
                // loop ends without a callback or an error.
                for (ProductDetails productDetails : productDetailsList) {
                    //拿到想要的 ProductDetails
                    if (!Objects.equals(productDetails.getProductId(), productId)) {
                        continue;
                    }

                    // A null callback is allowed, in which case a found product is just ignored.
                    if (callback != null) {
                        callback.onSuccess(productDetails);
                    }
                    break;
                }
            }
        });
    }

    private void startTapPay(Activity activity, final ProductDetails productDetails, String cpOrderId) {
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails)
                .build();
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParams(productDetailsParams)
                .setObfuscatedAccountId(cpOrderId)
                .build();


        TapTapIAP.newBuilder().build().launchBillingFlow(activity, billingFlowParams, new PurchaseUpdatedListener() {
            @Override
            public void onPurchaseUpdated(TapPaymentResult tapPaymentResult, Purchase purchase) {
                // Success needs both OK and a non-null purchase; an OK result with a null purchase
                // falls through to the generic error branch below.
                if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.OK && purchase != null) {
                    paySuccess();
                } else if (tapPaymentResult.getResponseCode() == TapPaymentResponseCode.USER_CANCELED) {
                    payError("pay cancel");

                } else {
                    // The error text is the debug message followed directly by the response
                    // code, with no separator.
                    payError(tapPaymentResult.getDebugMessage() + tapPaymentResult.getResponseCode());

                }
            }
        });

    }

    /**
     * Single-method callback used to hand query results from getProductDetails on to pay.
     */
    public interface TapCommonCallback<T> {
        void onSuccess(T t);
    }

}
