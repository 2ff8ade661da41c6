/*
 * Shows three choices and reports the clicked one by id through OnItemClick, always using the
 * quick-login layout.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.brireren.sdk.utils.ResourceUtil;

/**
 * Choice dialog; it shows itself when created. Type 99 is the quick-login choice: Tap login
 * (id 1), account login (2) or cancel (3).
 */
public class CommonDialog extends Dialog {
    public interface OnItemClick {
        void onItemClick(Dialog dialog, int id);
    }

    public CommonDialog(Activity activity, int type, final OnItemClick listener) {
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_quick_login"));
        // Clicks do not dismiss the dialog; the listener receives it and must close it itself.
        findViewById(ResourceUtil.getResId("xm_tv_tap_login")).setOnClickListener(v -> listener.onItemClick(this, 1));
        findViewById(ResourceUtil.getResId("xm_tv_account_login")).setOnClickListener(v -> listener.onItemClick(this, 2));
        findViewById(ResourceUtil.getResId("xm_tv_cancel")).setOnClickListener(v -> listener.onItemClick(this, 3));
        // Calling show() here makes the dialog visible as soon as it is constructed.
        show();
    }
}
