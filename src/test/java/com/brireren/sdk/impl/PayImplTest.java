/*
 * Robolectric tests that call AppActivity.pay with an order JSON and wait for the payFail or
 * paySuccess event the game would receive. Each purchase outcome is set through TapTapIAP before
 * the call. The paid case also checks the amount recorded by TapTapCompliance.
 */
package com.brireren.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brireren.sdk.other.TapLoginTest;
import com.taptap.payment.iap.api.TapTapIAP;
import com.taptap.payment.protocol.bean.TapPaymentResponseCode;
import com.taptap.sdk.compilance.TapTapCompliance;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PayImplTest {
    /**
     * A complete order. The success event carries its orderId, and the compliance list records its
     * amount of 600 as a long.
     */
    private static final String ORDER = "{\"productId\":\"gem_60\",\"orderId\":\"order-1\",\"amount\":600}";

    private static String pay(String payInfo, String event) {
        // Cleared before each payment so that, in a test that pays several times, the wait cannot
        // be satisfied by the previous payment's event.
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AppActivity.pay(payInfo);
        TestApp.idleUntil(() -> TestApp.lastEvent(event) != null);
        return TestApp.lastEvent(event);
    }

    @Test
    public void unpaidPurchaseReachesTheGameAsFailure() {
        TestApp.startAgreed();
        assertTrue(pay(ORDER, "payFail").contains("not paid"));
    }

    @Test
    public void paidOrderReachesTheGameAndIsCounted() {
        // The paid case needs an adult age range and a Tap login before paying. The compliance
        // list is cleared after login, so only this payment is counted.
        TapTapCompliance.setAgeRange(18);
        AppActivity app = TestApp.startAgreed();
        TapLoginTest.tapLogin(app);
        TapTapCompliance.submittedPayments.clear();
        TapTapIAP.setNextPurchase(TapPaymentResponseCode.OK);
        assertEquals("cc.systemEvent.emit(\"paySuccess\",\"order-1\")", pay(ORDER, "paySuccess"));
        assertEquals(Collections.singletonList(600L), TapTapCompliance.submittedPayments);
    }

    @Test
    public void cancelMissingProductAndBadPayInfoFail() {
        TestApp.startAgreed();
        TapTapIAP.setNextPurchase(TapPaymentResponseCode.USER_CANCELED);
        assertTrue(pay(ORDER, "payFail").contains("pay cancel"));
        TapTapIAP.answerNoProductsNext();
        assertTrue(pay(ORDER, "payFail").contains("no such product"));
        // An order without orderId and amount is rejected as bad payInfo.
        assertTrue(pay("{\"productId\":\"gem_60\"}", "payFail").contains("bad payInfo"));
    }
}
