/*
 * Drives the account-login dialog: a password login, a phone-and-code login with a resend
 * countdown, and a drop-down of saved accounts. Both logins send through RequestHelper and share
 * loginCallback, which differs only in whether an account is saved to history. The static text,
 * loginCallback and sendCode helpers are reused by the register, reset and binding dialogs.
 * Navigation clicks only report ids, and the listener decides what to show next.
 */
package com.brireren.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account login: account and password (saved accounts in a drop-down), or phone and code.
 * Back reports id 4, forgot password 5, register 6. A login hands the server's data to
 * XMLoginActivity.loginHandler.
 */
public class LoginDialog extends Dialog {
    private final Activity activity;
    private final EditText etAccount;
    private final EditText etPassword;
    private final EditText etPhone;
    private final EditText etCode;
    private final View ivArrow;
    private final TextView tvGetCode;
    /**
     * Created on the first code request and reused afterwards, so repeated sends restart one timer
     * instead of stacking several.
     */
    private CodeCountDown countDown;

    public LoginDialog(Activity activity, final CommonDialog.OnItemClick listener) {
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));
        this.activity = activity;
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId("xm_dialog_login"));
        etAccount = view("xm_et_account");
        etPassword = view("xm_et_password");
        etPhone = view("xm_et_phone");
        etCode = view("xm_et_code");
        ivArrow = view("xm_iv_arrow");
        tvGetCode = view("xm_tv_get_code");
        ivArrow.setOnClickListener(v -> showHistory());
        tvGetCode.setOnClickListener(v -> sendCode());
        view("xm_tv_login").setOnClickListener(v -> login());
        view("xm_tv_phone_login").setOnClickListener(v -> phoneLogin());
        view("xm_tv_back").setOnClickListener(v -> listener.onItemClick(this, 4));
        view("xm_tv_forget").setOnClickListener(v -> listener.onItemClick(this, 5));
        view("xm_tv_register").setOnClickListener(v -> listener.onItemClick(this, 6));
        // Runs last, after the fields are bound, so the newest saved account and its password are
        // prefilled.
        initData();
    }

    /**
     * The generic return type lets each field be assigned without a cast.
     */
    private <T extends View> T view(String id) {
        return findViewById(ResourceUtil.getResId(id));
    }

    // Fills in the newest saved account.
    public void initData() {
        etAccount.setText(HistoryAccountImpl.getInstance().getFirstUserName());
        etPassword.setText(HistoryAccountImpl.getInstance().getFirstPwd());
    }

    private void showHistory() {
        final List<String> accounts = HistoryAccountImpl.getInstance().getAccountList();
        // With no saved accounts, clicking the arrow does nothing.
        if (accounts.isEmpty()) {
            return;
        }
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, ResourceUtil.getLayoutId("xm_item_history"), accounts));
        // The popup is focusable and takes the account field's current width.
        final PopupWindow window = new PopupWindow(list, etAccount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        list.setOnItemClickListener((parent, view, position, id) -> {
            etAccount.setText(accounts.get(position));
            // Choosing an entry fills in both the account and its saved password, then closes the
            // popup.
            etPassword.setText(HistoryAccountImpl.getInstance().getPwd(accounts.get(position)));
            window.dismiss();
        });
        window.setOnDismissListener(new HistoryDismissListener(this));
        // The arrow turns up before the popup shows, and HistoryDismissListener turns it back
        // whichever way the popup closes.
        ivArrow.setBackgroundResource(ResourceUtil.getResDraw("xm_icon_arrow_up"));
        window.showAsDropDown(etAccount);
    }

    private void login() {
        String account = text(etAccount);
        String pwd = text(etPassword);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtil.showShort("请输入账号和密码");
            return;
        }
        // Passing the typed account and password makes a successful login save them to history.
        RequestHelper.login(activity, account, pwd, loginCallback(account, pwd));
    }

    private void sendCode() {
        if (countDown == null) {
            countDown = new CodeCountDown(this, 60000, 1000);
        }
        // countDown::start runs only after the server confirms the send, so a failed request
        // leaves the button enabled with no countdown.
        sendCode(activity, etPhone, countDown::start);
    }

    private void phoneLogin() {
        if (TextUtils.isEmpty(text(etPhone)) || TextUtils.isEmpty(text(etCode))) {
            ToastUtil.showShort("请输入手机号和验证码");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", text(etPhone));
        params.put("code", text(etCode));
        // A null account and password mean a phone login is never written to the history.
        RequestHelper.loginWithParams(activity, params, loginCallback(null, null));
    }

    /**
     * Trims surrounding whitespace, so a field holding only spaces counts as empty in the callers'
     * checks.
     */
    static String text(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * Answer of a login (also a register): the account, when given, is saved, and the data goes
     * to XMLoginActivity as LOGIN_SUCCESS; an error shows the server's message.
     */
    static HttpCallback loginCallback(final String account, final String pwd) {
        return new HttpCallback() {
            @Override public void onHttpSuccess(String data) {
                // Phone logins pass null here. Register and account logins save the account before
                // the data is forwarded, so a reused name moves to the front of the history.
                if (account != null) {
                    HistoryAccountImpl.getInstance().addNewAccount(account, pwd);
                }
                // With no handler set, the account is still saved but the data is not forwarded;
                // in neither case is the dialog closed here.
                if (XMLoginActivity.loginHandler != null) {
                    XMLoginActivity.loginHandler.obtainMessage(XMLoginActivity.LOGIN_SUCCESS, data).sendToTarget();
                }
            }

            @Override public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        };
    }

    // Asks the server for a code for the phone typed in phoneField; onSent runs once it is sent.
    static void sendCode(Activity activity, EditText phoneField, final Runnable onSent) {
        // An empty phone field only shows a toast; no request is sent and onSent never runs.
        if (TextUtils.isEmpty(text(phoneField))) {
            ToastUtil.showShort("请输入手机号");
            return;
        }
        RequestHelper.sendCode(activity, text(phoneField), new HttpCallback() {
            @Override public void onHttpSuccess(String data) {
                ToastUtil.showShort("验证码已发送");
                onSent.run();
            }

            @Override public void onHttpError(String msg) {
                ToastUtil.showShort(msg);
            }
        });
    }

    /**
     * A static class that holds the dialog explicitly; as a nested class it can still reach the
     * private ivArrow field.
     */
    static class HistoryDismissListener implements PopupWindow.OnDismissListener {
        final LoginDialog loginDialog;

        HistoryDismissListener(LoginDialog loginDialog) {
            this.loginDialog = loginDialog;
        }

        /**
         * When the popup closes, the arrow beside the account field points down again.
         */
        @Override
        public void onDismiss() {
            this.loginDialog.ivArrow.setBackgroundResource(ResourceUtil.getResDraw("xm_icon_arrow_bottom"));
        }
    }

    /**
     * Drives the resend button's label and state through the dialog's private tvGetCode, counting
     * down the time given to the constructor (60 s when created by sendCode).
     */
    static class CodeCountDown extends CountDownTimer {
        final LoginDialog loginDialog;

        CodeCountDown(LoginDialog loginDialog, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.loginDialog = loginDialog;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Worked example: 59,600 ms left gives round(59.6) = 60, minus 1, so the label shows 59s.
            long seconds = Math.round((double)millisUntilFinished/1000) - 1;
            // Rebuilt on each tick, so the seconds inside the parentheses fall with the timer, for
            // example (59s).
            this.loginDialog.tvGetCode.setText(new StringBuilder().append("重新发送(").append(seconds).append("s)").toString());
            // While counting, the button is disabled and grey. onFinish re-enables it with the orange
            // shape.
            this.loginDialog.tvGetCode.setEnabled(false);
            this.loginDialog.tvGetCode.setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_gray"));
        }

        @Override
        public void onFinish() {
            // Puts back the initial get-code wording that was shown before any send.
            this.loginDialog.tvGetCode.setText("获取验证码");
            this.loginDialog.tvGetCode.setEnabled(true);
            this.loginDialog.tvGetCode.setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_origin"));
        }
    }
}
