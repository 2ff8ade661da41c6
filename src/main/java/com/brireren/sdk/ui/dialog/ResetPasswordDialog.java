/*
 * Collects a phone, a code and a new password, and asks the server to reset the password. On
 * success it saves the returned account with the new password and reports to the listener. Neither
 * report dismisses the dialog; the listener must.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * Forgot password: a new password for the account bound to the phone, confirmed by a code.
 * Reports id 5 once reset (the account is saved with its new password), back 4.
 */
public class ResetPasswordDialog extends Dialog {
    public ResetPasswordDialog(final Activity activity, final CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_reset_password"));
        final EditText etPhone = findViewById(ResourceUtil.getResId("xm_et_phone"));
        final EditText etCode = findViewById(ResourceUtil.getResId("xm_et_code"));
        final EditText etPassword = findViewById(ResourceUtil.getResId("xm_et_password"));
        findViewById(ResourceUtil.getResId("xm_tv_back")).setOnClickListener(v -> listener.onItemClick(this, 4));
        // An empty callback is passed, so no resend countdown runs in this dialog.
        findViewById(ResourceUtil.getResId("xm_tv_get_code")).setOnClickListener(v -> LoginDialog.sendCode(activity, etPhone, () -> { }));
        findViewById(ResourceUtil.getResId("xm_tv_reset")).setOnClickListener(v -> {
            // Read once and captured as final, so the success callback saves exactly the password
            // that was sent.
            final String pwd = LoginDialog.text(etPassword);
            if (TextUtils.isEmpty(LoginDialog.text(etPhone)) || TextUtils.isEmpty(LoginDialog.text(etCode)) || TextUtils.isEmpty(pwd)) {
                ToastUtil.showShort("请输入手机号、验证码和新密码");
                return;
            }
            RequestHelper.resetPassword(activity, LoginDialog.text(etPhone), LoginDialog.text(etCode), pwd, new HttpCallback() {
                @Override public void onHttpSuccess(String data) {
                    // The account name comes from the "account" key of the server's data, not from
                    // the form. Saving it moves it to the front of the history, so
                    // LoginDialog.initData would prefill it.
                    HistoryAccountImpl.getInstance().addNewAccount(JsonUtils.getStringValue(data, "account"), pwd);
                    ToastUtil.showShort("密码已重置");
                    listener.onItemClick(ResetPasswordDialog.this, 5);
                }

                // On failure the message is shown and the fields keep their input.
                @Override public void onHttpError(String msg) {
                    ToastUtil.showShort(msg);
                }
            });
        });
    }
}
