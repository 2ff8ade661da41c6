/*
 * Runs the SDK login screen. On create it offers auto-login with the first stored account when
 * LoginImpl allows it. Otherwise it shows account login if there is account history, or the
 * quick-login choice. Dialog item ids move the user between quick login, account login, register
 * and reset password, and each dialog is created once and then reused. The account/password path
 * and the TapTap path (tapLogin, then tapSuccess, which signs in to the server with the Tap token)
 * both end in loginSuccess or loginError. Those hand the result to LoginImpl and finish the
 * activity, and the static handler lets posted messages reach the same two methods.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.ui.dialog.AutoLoginDialog;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.ui.dialog.LoginDialog;
import com.brireren.sdk.ui.dialog.RegisterDialog;
import com.brireren.sdk.ui.dialog.ResetPasswordDialog;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */
public class XMLoginActivity extends BaseActivity {
    /**
     * Message codes handled by XMLoginHandler; for LOGIN_SUCCESS the message obj must be the
     * response String that loginSuccess parses.
     */
    public static final int LOGIN_SUCCESS = 666;//登录成功的what
    public static final int LOGIN_FAIL    = 444;//登录失败
    /**
     * Static, so it always points at the handler of the most recently created activity. It is
     * cleared after a LOGIN_SUCCESS message with non-null data and when its activity is destroyed.
     */
    public static XMLoginHandler loginHandler;
    private Activity        activity;
    private CommonDialog    dialogLogin;//快速登录
    private RegisterDialog  dialogRegister;//用户注册
    private LoginDialog     dialogAccountLogin;//账号登录
    private BindingDialog   bindingDialog;//手机号绑定
    /**
     * Gates the loading indicator in xmLogin and the phone-binding step in loginSuccess; nothing
     * shown here sets it to false.
     */
    private boolean         isShowLogin      = true;
    private ResetPasswordDialog resetPasswordDialog;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        loginHandler = new XMLoginHandler();
        // Auto-login is offered only if both the stored name and password are non-empty; otherwise
        // onCreate falls through to showLoginView.
        final String lastUserName = HistoryAccountImpl.getInstance().getFirstUserName();
        final String lastUserPwd = HistoryAccountImpl.getInstance().getFirstPwd();
        //是否自动登录，并且本地有用户账号密码
        if (LoginImpl.getInstance().isAutoLogin() && !TextUtils.isEmpty(lastUserName) && !TextUtils.isEmpty(lastUserPwd)) {
            AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity, "");
            autoLoginDialog.setOnAutoLoginListener(new AutoLoginDialog.OnAutoLoginListener() {
                @Override public void onXmLogin() {
                    xmLogin(lastUserName, lastUserPwd);
                }

                @Override public void onTapLogin() {
                    tapLogin();

                }

                @Override public void onChangeLogin() {
                    showQuickLoginDialog();
                }
            });
            autoLoginDialog.show();
            // Returning skips showLoginView, so the auto-login dialog's three callbacks alone
            // decide which path follows.
            return;
        }
        showLoginView();
    }

    /**
     * 有历史账号时显示账号登录，否则显示快速登录
     */
    private void showLoginView() {
        List<String> accountList = HistoryAccountImpl.getInstance().getAccountList();
        if (accountList == null || accountList.isEmpty()) {
            showQuickLoginDialog();
        } else {
            showAccountLoginDialog();
        }
    }

    /**
     * 快速登录选择框
     */
    private void showQuickLoginDialog() {
        if (dialogLogin == null) {
            // Item ids: 1 starts Tap login, 2 opens account login, 3 cancels and ends the activity
            // through loginError; other ids do nothing.
            dialogLogin = new CommonDialog(activity, 99, new CommonDialog.OnItemClick() {
                @Override public void onItemClick(Dialog dialog, int id) {
                    //取消登录
                    if (id == 3) {
                        dialog.dismiss();
                        loginError("取消登录");
                        return;
                    }
                    //Tap登录
                    if (id == 1) {
                        dialog.dismiss();
                        tapLogin();
                        return;
                    }
                    //账号登录
                    if (id == 2) {
                        dialog.dismiss();
                        showAccountLoginDialog();
                    }
                }
            });
        } else {
            dialogLogin.show();
        }
    }

    //显示账号登录界面
    private void showAccountLoginDialog() {
        if (dialogAccountLogin == null) {
            dialogAccountLogin = new LoginDialog(activity, new CommonDialog.OnItemClick() {
                @Override public void onItemClick(Dialog dialog, int id) {
                    // Every item first dismisses the account dialog; id 4 goes back to quick
                    // login, 6 opens register, 5 opens reset password, and any other id just
                    // closes it.
                    dialog.dismiss();
                    //返回
                    if (id == 4) {
                        showQuickLoginDialog();
                        return;
                    }
                    //注册
                    if (id == 6) {
                        showRegisterDialog();
                        return;
                    }
                    //忘记密码
                    if (id == 5) {
                        showResetPasswordDialog();
                    }
                }
            });
        }
        dialogAccountLogin.show();
    }


    private void tapLogin() {
        TapHelper.getInstance().login(activity, new TapHelper.LoginCallBack() {
            @Override
            public void onSuccess(TapTapAccount tapAccount) {
                tapSuccess(tapAccount);
            }

            @Override
            public void onFail(String msg) {
                loginError(msg);
            }
        });

    }

    /**
     * Tap授权成功后用令牌登录
     */
    private void tapSuccess(TapTapAccount tapAccount) {
        // The token is read from TapTapLogin's current account rather than from the tapAccount
        // argument; its kid and MAC key are sent as sdk_token and sdk_mac_key.
        AccessToken accessToken = TapTapLogin.getCurrentTapAccount().getAccessToken();
        Map<String, Object> params = new HashMap<>();
        params.put("sdk_token", accessToken.getKid());
        params.put("sdk_mac_key", accessToken.getMacKey());
        RequestHelper.loginWithParams(activity, params, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                // The flag is set before loginSuccess reports the result, and inGame runs only
                // after it.
                TapHelper.getInstance().isTapLogin = true;
                loginSuccess(data);
                TapHelper.getInstance().inGame();
            }

            @Override
            public void onHttpError(String msg) {
                loginError(msg);
            }
        });
    }

    //显示注册界面
    private void showRegisterDialog() {
        if (dialogRegister == null) {
            dialogRegister = new RegisterDialog(activity, new CommonDialog.OnItemClick() {
                @Override public void onItemClick(Dialog dialog, int id) {
                    dialog.dismiss();
                    if (id == 4) {
                        showAccountLoginDialog();
                    }
                }
            });
        }
        dialogRegister.show();
    }

    //显示重置密码界面
    private void showResetPasswordDialog() {
        if (resetPasswordDialog == null) {
            resetPasswordDialog = new ResetPasswordDialog(activity, new CommonDialog.OnItemClick() {
                @Override public void onItemClick(Dialog dialog, int id) {
                    dialog.dismiss();
                    // Any item returns to account login; dialogAccountLogin is non-null here
                    // because the reset dialog can only be opened from it. Id 5 also makes it
                    // reload its data.
                    showAccountLoginDialog();
                    if (id == 5) {
                        dialogAccountLogin.initData();
                    }
                }
            });
        }
        resetPasswordDialog.show();
    }


    /**
     * 账号密码登录
     */
    private void xmLogin(final String username, final String password) {
        RequestHelper.login(activity, username, password, new HttpCallback() {
            @Override public void onHttpStart() {
                super.onHttpStart();
                if (isShowLogin) {
                    showLoading("正在登录");
                }
            }

            @Override public void onHttpEnd() {
                super.onHttpEnd();
                dismissLoading();
            }

            @Override public void onHttpSuccess(String data) {
                // The account is added to history only after the server accepts these credentials.
                HistoryAccountImpl.getInstance().addNewAccount(username, password);
                loginSuccess(data);
            }

            @Override public void onHttpError(String msg) {
                // On failure only a toast is shown, and the activity and its dialogs stay open for
                // another attempt.
                ToastUtil.showShort(msg);
            }
        });
    }


    private void loginSuccess(final String data) {
        dismissAllDialog();
        String showPhone = JsonUtils.getStringValue(data, "show_phone");
        // When the response has show_phone "1", the result is held back. LoginImpl is told, and
        // the activity finishes, only when the binding dialog reports an item, whatever its id.
        // The isShowing check avoids a second show if loginSuccess runs again.
        if (!TextUtils.isEmpty(showPhone) && "1".equals(showPhone) && isShowLogin) {
            if (bindingDialog == null) {
                bindingDialog = new BindingDialog(activity, new CommonDialog.OnItemClick() {
                    @Override
                    public void onItemClick(Dialog dialog, int id) {
                        LoginImpl.getInstance().loginSuccess(data);
                        finish();
                    }
                });
            }
            if (!bindingDialog.isShowing()) {
                bindingDialog.show();
            }
            return;
        }
        LoginImpl.getInstance().loginSuccess(data);
        finish();
    }

    private void loginError(String msg) {
        // finish only requests closing, so LoginImpl.loginError still runs within this call.
        finish();
        LoginImpl.getInstance().loginError(msg);
    }

    private void cleanActivity() {
    }


    //销毁所有弹窗
    private void dismissAllDialog() {
        if (dialogLogin != null && dialogLogin.isShowing()) {
            dialogLogin.dismiss();
        }
        if (dialogRegister != null && dialogRegister.isShowing()) {
            dialogRegister.dismiss();
        }
        if (dialogAccountLogin != null && dialogAccountLogin.isShowing()) {
            dialogAccountLogin.dismiss();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        dismissAllDialog();
        // A newer login screen may have set its own handler already.
        if (loginHandler != null && loginHandler.getActivity() == this) {
            // Drops pending messages so none can reach loginSuccess or loginError after
            // destruction.
            loginHandler.removeCallbacksAndMessages(null);
            loginHandler = null;
        }
    }


    //处理登录成功或失败的消息
    public class XMLoginHandler extends Handler {
        XMLoginActivity getActivity() {
            return XMLoginActivity.this;
        }

        /**
         * Runs on the looper of the thread that built the handler in onCreate.
         */
        @Override public void handleMessage(Message msg) {
            //成功
            if (msg.what == LOGIN_SUCCESS) {
                // A LOGIN_SUCCESS message with a null obj is ignored.
                if (msg.obj != null) {
                    String data = (String) msg.obj;
                    loginSuccess(data);
                    loginHandler = null;
                }
            }
            //失败
            if (msg.what == LOGIN_FAIL) {
                // For LOGIN_FAIL, obj is cast to String as it is, even if null, and passed on as
                // the error message.
                String reason = (String) msg.obj;
                loginError(reason);
            }
        }
    }

}
