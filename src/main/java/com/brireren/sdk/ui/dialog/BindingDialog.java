/*
 * Collects a phone and a code, asks the server to bind them, and reports through the shared
 * CommonDialog.OnItemClick interface. The code button passes an empty callback, so no countdown
 * runs here and the button can be pressed again at once.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * Offers to bind a phone to the account that just logged in. It closes and reports id 1 once
 * bound, or id 2 when skipped.
 */
public class BindingDialog extends Dialog {
    public BindingDialog(final Activity activity, final CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_binding"));
        final EditText etPhone = findViewById(ResourceUtil.getResId("xm_et_phone"));
        final EditText etCode = findViewById(ResourceUtil.getResId("xm_et_code"));
        findViewById(ResourceUtil.getResId("xm_tv_get_code")).setOnClickListener(v -> LoginDialog.sendCode(activity, etPhone, () -> { }));
        findViewById(ResourceUtil.getResId("xm_tv_skip")).setOnClickListener(v -> {
            dismiss();
            // Dismisses before reporting, so the listener receives a dialog that is already
            // closed.
            listener.onItemClick(this, 2);
        });
        findViewById(ResourceUtil.getResId("xm_tv_bind")).setOnClickListener(v -> {
            // Both fields are trimmed and must be non-empty; otherwise a toast is shown and no
            // request is made.
            if (TextUtils.isEmpty(LoginDialog.text(etPhone)) || TextUtils.isEmpty(LoginDialog.text(etCode))) {
                ToastUtil.showShort("请输入手机号和验证码");
                return;
            }
            RequestHelper.bindPhone(activity, LoginDialog.text(etPhone), LoginDialog.text(etCode), new HttpCallback() {
                @Override public void onHttpSuccess(String data) {
                    ToastUtil.showShort("绑定成功");
                    dismiss();
                    listener.onItemClick(BindingDialog.this, 1);
                }

                // A failed bind only shows the message; the dialog stays open for another try.
                @Override public void onHttpError(String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        });
    }
}
