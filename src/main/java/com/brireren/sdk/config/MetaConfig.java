/*
 * Reads a whole file from the app's assets as UTF-8 text and turns any failure into an empty
 * string after logging it, so callers cannot tell an empty file from a missing one.
 */
package com.brireren.sdk.config;

import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class MetaConfig {
    // Text of the config file `name` in the app's assets, or "" when it can't be read.
    public static String getConfigContent(String name) {
        // Needs AppUtils.init to have run; before that the context is null, and the resulting
        // exception lands in the catch and gives "".
        try (InputStream in = AppUtils.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            LogUtils.e("config " + name + " not read: " + e);
            return "";
        }
    }
}
