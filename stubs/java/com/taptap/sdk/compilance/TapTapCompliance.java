/*
 * Stand-in for TapTap's compliance (anti-addiction, age check) service, which can't be had here:
 * startup lets the player in (code 500) on the main looper; the age range stays unknown (-1)
 * unless a test's own call sets it; payments submitted are recorded.
 */
package com.taptap.sdk.compilance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TapTapCompliance {
    public static final List<Long> submittedPayments = new CopyOnWriteArrayList<>();
    private static TapTapComplianceCallback callback;
    private static int ageRange = -1;
    private static String unionId;

    public static void registerComplianceCallback(TapTapComplianceCallback complianceCallback) {
        callback = complianceCallback;
    }

    public static void startup(Activity activity, String playerUnionId) {
        unionId = playerUnionId;
        TapTapComplianceCallback target = callback;
        new Handler(Looper.getMainLooper()).post(() -> target.onComplianceResult(500, null));
    }

    public static int getAgeRange() {
        return unionId == null ? -1 : ageRange;
    }

    public static void setAgeRange(int range) {
        ageRange = range;
    }

    public static void exit() {
        unionId = null;
    }

    public static void submitPayment(long amount, Runnable onSubmitted) {
        submittedPayments.add(amount);
        if (onSubmitted != null) {
            onSubmitted.run();
        }
    }
}
