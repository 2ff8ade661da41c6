package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.ResourceUtil;

/**
 * Welcome back: shows the account (the newest saved one when none is given) and lets the player
 * enter with it, log in with TapTap or switch account. Each choice closes the dialog.
 */
public class AutoLoginDialog extends Dialog {
    public interface OnAutoLoginListener {
        void onXmLogin();

        void onTapLogin();

        void onChangeLogin();
    }

    private OnAutoLoginListener listener;

    public AutoLoginDialog(Activity activity, String account) {
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_auto_login"));
        TextView tvAccount = findViewById(ResourceUtil.getResId("xm_tv_account"));
        tvAccount.setText(TextUtils.isEmpty(account) ? HistoryAccountImpl.getInstance().getFirstUserName() : account);
        findViewById(ResourceUtil.getResId("xm_tv_enter")).setOnClickListener(v -> {
            dismiss();
            listener.onXmLogin();
        });
        findViewById(ResourceUtil.getResId("xm_tv_tap_login")).setOnClickListener(v -> {
            dismiss();
            listener.onTapLogin();
        });
        findViewById(ResourceUtil.getResId("xm_tv_change")).setOnClickListener(v -> {
            dismiss();
            listener.onChangeLogin();
        });
    }

    public void setOnAutoLoginListener(OnAutoLoginListener listener) {
        this.listener = listener;
    }
}
