/*
 * Checks a new account and password and registers them. The answer goes through
 * LoginDialog.loginCallback, so a success both saves the account to history and forwards the data
 * as a login.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

/**
 * New account: registering logs in with it (as an account login does). Back reports id 4.
 */
public class RegisterDialog extends Dialog {
    public RegisterDialog(final Activity activity, final CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_register"));
        final EditText etAccount = findViewById(ResourceUtil.getResId("xm_et_account"));
        final EditText etPassword = findViewById(ResourceUtil.getResId("xm_et_password"));
        // Back only reports its id; the listener must close this dialog.
        findViewById(ResourceUtil.getResId("xm_tv_back")).setOnClickListener(v -> listener.onItemClick(this, 4));
        findViewById(ResourceUtil.getResId("xm_tv_register")).setOnClickListener(v -> {
            String account = LoginDialog.text(etAccount);
            String pwd = LoginDialog.text(etPassword);
            // The trimmed account and password must both be non-empty; otherwise only a toast
            // appears.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                ToastUtil.showShort("请输入账号和密码");
                return;
            }
            // An error shows the server's message and leaves the dialog open for another try.
            RequestHelper.register(activity, account, pwd, LoginDialog.loginCallback(account, pwd));
        });
    }
}
