/*
 * Stand-in for TapTap's compliance (anti-addiction) service callback: see TapTapCompliance.
 */
package com.taptap.sdk.compilance;

import java.util.Map;

public interface TapTapComplianceCallback {
    void onComplianceResult(int code, Map<String, ?> extras);
}
