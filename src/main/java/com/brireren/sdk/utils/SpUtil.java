/*
 * Keeps the SDK's values in the SharedPreferences file named xm_sdk, private to the app, through
 * the context AppUtils gives. Each call opens the file anew, and values are read and written only
 * as Boolean, Integer or String.
 */
package com.brireren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. The type of the default value picks the type that is read.
 */
public class SpUtil {
    private static final String NAME = "xm_sdk";

    private static SharedPreferences sp() {
        return AppUtils.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A Boolean default reads a boolean, an Integer default reads an int, and anything else, null
     * included, reads a String. A key stored under another type than the one asked for makes
     * Android throw ClassCastException.
     */
    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sp().getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return sp().getInt(key, (Integer) defaultValue);
        }
        return sp().getString(key, (String) defaultValue);
    }

    /**
     * A null value goes to putString, which Android treats as removing the key. apply writes to
     * disk in the background.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }
}
