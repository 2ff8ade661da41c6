/*
 * Gives the SDK's activities one reusable, non-cancelable progress dialog whose message can change
 * between shows.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Base of the SDK's activities: a loading indicator with a message.
 */
public class BaseActivity extends Activity {
    private ProgressDialog loading;

    public void showLoading(String msg) {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        loading.setMessage(msg);
        loading.show();
    }

    public void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
