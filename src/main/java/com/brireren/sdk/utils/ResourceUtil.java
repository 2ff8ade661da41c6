package com.brireren.sdk.utils;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK's code does not depend on the app's R class.
 */
public class ResourceUtil {
    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }

    public static int getResStyle(String name) {
        return getId(name, "style");
    }

    public static int getResDraw(String name) {
        return getId(name, "drawable");
    }

    private static int getId(String name, String type) {
        Context context = AppUtils.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
