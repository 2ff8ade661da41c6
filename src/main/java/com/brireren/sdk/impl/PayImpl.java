/*
 * Parses the game's pay request, hands it to TapPayHelper and reports the outcome to the game
 * through Util.dispatchEvent. The order id and amount are kept in fields so paySuccess can report
 * them later, which means only the latest order is tracked.
 */
package com.brireren.sdk.impl;

import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.other.TapPayHelper;
import com.brireren.sdk.utils.LogUtils;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.util.Util;
import org.json.JSONObject;

/**
 * The game's payment: pay starts TapTap billing for the order, and the outcome reaches the game
 * as "paySuccess" (the game's order id) or "payFail" (a message).
 */
public class PayImpl {
    private static final PayImpl instance = new PayImpl();
    private AppActivity activity;
    private String orderId;
    private int amount;

    public static PayImpl getInstance() {
        return instance;
    }

    // payInfo: {"productId":"...","orderId":"...","amount":600}
    public void pay(AppActivity activity, String payInfo) {
        // Stored before parsing so that a bad payInfo can still be reported to this activity.
        this.activity = activity;
        String productId;
        try {
            JSONObject info = new JSONObject(payInfo);
            productId = info.getString("productId");
            orderId = info.getString("orderId");
            // getInt also accepts a numeric string such as "600"; a missing key or a non-number
            // throws and ends the payment here.
            amount = info.getInt("amount");
        } catch (Exception e) {
            payError("bad payInfo: " + e.getMessage());
            return;
        }
        TapPayHelper.getInstance().pay(activity, productId, orderId);
    }

    public void paySuccess() {
        LogUtils.i("pay success: " + orderId);
        TapHelper.getInstance().countPay(amount);
        Util.dispatchEvent("paySuccess", orderId, activity);
    }

    public void payError(String msg) {
        LogUtils.e("pay error: " + msg);
        Util.dispatchEvent("payFail", msg, activity);
    }
}
