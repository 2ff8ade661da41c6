package com.brireren.sdk.utils;

import org.json.JSONObject;

/**
 * Reads one top-level value of a JSON object text; a missing key or bad text gives 0 or null.
 */
public class JsonUtils {
    public static int getIntValue(String json, String key) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStringValue(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has(key) ? object.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
