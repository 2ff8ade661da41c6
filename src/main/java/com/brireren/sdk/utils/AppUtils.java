/*
 * Holds the application context that the SDK's helpers read, and reads the app's version name
 * through it.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    private static Context context;

    // Set when the SDK starts (SDKInterface.onCreate).
    public static void init(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an
        // activity; getContext returns null until this runs.
        AppUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
