package com.brireren.sdk.impl;

import android.content.Intent;

import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.utils.SpUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.util.Util;

/**
 * The game's login: opens the login screens and reports their result to the game.
 */
public class LoginImpl {
    // Set once a login succeeded, so the next login offers the saved account.
    private static final String SP_AUTO_LOGIN = "xm_auto_login";
    private static LoginImpl instance;
    private AppActivity activity;

    public static synchronized LoginImpl getInstance() {
        if (instance == null) {
            instance = new LoginImpl();
        }
        return instance;
    }

    public void login(AppActivity activity) {
        this.activity = activity;
        activity.startActivity(new Intent(activity, XMLoginActivity.class));
    }

    public boolean isAutoLogin() {
        return (Boolean) SpUtil.get(SP_AUTO_LOGIN, false);
    }

    public void loginSuccess(String data) {
        SpUtil.put(SP_AUTO_LOGIN, true);
        Util.dispatchEvent("loginSuccess", data, activity);
    }

    public void loginError(String msg) {
        Util.dispatchEvent("loginFail", msg != null ? msg : "登录失败", activity);
    }
}
