/*
 * Holds the application's manifest meta-data, read once when the singleton is first requested, and
 * serves three string settings from it; each getter falls back to "" when its key is absent or not
 * stored as a string.
 */
package com.brireren.sdk.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brireren.sdk.utils.AppUtils;

/**
 * The app's settings: the manifest's application meta-data.
 */
public class MetaManager {
    private static MetaManager instance;

    private final Bundle metaData;

    public static synchronized MetaManager instance() {
        if (instance == null) {
            instance = new MetaManager();
        }
        return instance;
    }

    /**
     * Runs on the first instance() call, so AppUtils must already hold a context; later changes to
     * the manifest are never seen.
     */
    private MetaManager() {
        Bundle data = null;
        try {
            Context context = AppUtils.getContext();
            data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // An empty Bundle stands in when the app declares no meta-data, so every getter still
        // returns its default.
        metaData = data != null ? data : new Bundle();
    }

    public String getTapClientId() {
        return metaData.getString("XM_TAP_CLIENT_ID", "");
    }

    public String getTapClientToken() {
        return metaData.getString("XM_TAP_CLIENT_TOKEN", "");
    }

    // Base URL of the account server, ending in "/".
    public String getServerUrl() {
        return metaData.getString("XM_SERVER_URL", "");
    }
}
