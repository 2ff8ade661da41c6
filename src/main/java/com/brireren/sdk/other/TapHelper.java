/*
 * Wraps the TapTap SDK for login, age compliance and payment reporting. initApplication must run
 * before the rest: it builds the SDK options from the client id and token in MetaManager, plus an
 * OAID pem string read from SpUtil. login either reuses the current TapTap account or opens a
 * scoped login, and both paths end in identifier. identifier registers a compliance callback and
 * starts the check with the account's union id, then turns the resulting codes into success or
 * failure on the caller's LoginCallBack. logout and countPay do nothing unless the public
 * isTapLogin flag is set.
 */
package com.brireren.sdk.other;

import android.app.Activity;
import android.content.Context;

import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.compilance.TapTapComplianceCallback;
import com.taptap.sdk.core.TapTapLanguage;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.internal.net.HttpCallback;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.SpUtil;
import com.brireren.sdk.utils.ToastUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TapHelper {
    /**
     * logout resets this flag to false, and logout, inGame, leaveGame and countPay all return
     * early while it is false.
     */
    public boolean isTapLogin = false;

    private TapHelper() {}

    private static final class Holder {
        private static final TapHelper instance = new TapHelper();
    }

    /**
     * The nested holder class is loaded on first call, which gives lazy, thread-safe creation of
     * the single instance through class initialization.
     */
    public static TapHelper getInstance() {
        return Holder.instance;
    }

    public void initApplication(Context context) {
        String tapClientId = MetaManager.instance().getTapClientId();
        String tapClientToken = MetaManager.instance().getTapClientToken();
        LogUtils.i("tap client id -> " + tapClientId);
        // Defaults to an empty string when nothing is stored, and the value is cast to String
        // before it is passed into the SDK options.
        String strOAIDPem = (String) SpUtil.get("XM_SP_OAID_PEM", "");
        TapTapSdkOptions tapTapSdkOptions = new TapTapSdkOptions(
                tapClientId,
                tapClientToken,
                0,
                "taptap",
                AppUtils.getVersionName(),
                false,
                false,
                null,
                strOAIDPem,
                true,
                TapTapLanguage.AUTO
        );
        TapTapSdk.init(context, tapTapSdkOptions);
    }

    public interface LoginCallBack {
        void onSuccess(TapTapAccount tapTapAccount);
        void onFail(String msg);
    }
    //  TapTap 登录
    public void login(Activity activity, final LoginCallBack loginCallback) {
        // Without a callback nothing could receive the result, so only a toast is shown and no SDK
        // call is made.
        if (loginCallback == null) {
            ToastUtil.showShort("未设置tap登录监听");
            return;
        }

        // An existing session skips the login screen; any Throwable from this check is swallowed,
        // and a fresh scoped login follows.
        try {
            if (TapTapLogin.getCurrentTapAccount() != null) {
                LogUtils.i("tap login again.");
                identifier(activity, TapTapLogin.getCurrentTapAccount(), loginCallback);
                return;
            }
        } catch (Throwable t) {
            t.getMessage();
        }
        // Only the public profile scope is requested.
        String[] permissions = {"public_profile"};

        TapTapLogin.loginWithScopes(activity, permissions, new HttpCallback<TapTapAccount>() {
            @Override
            public void onSuccess(final TapTapAccount tapTapAccount) {
                identifier(activity, tapTapAccount, loginCallback);
            }

            @Override
            public void onCancel() {
                // A user cancel is reported through onFail with a fixed message rather than
                // through a separate path.
                loginCallback.onFail("取消登录");
            }

            @Override
            public void onFail(@NotNull final TapTapException e) {
                loginCallback.onFail(e.getMessage());
            }
        });
    }

    private TapTapComplianceCallback tapTapComplianceCallback;

    private void identifier(final Activity activity,
                            final TapTapAccount tapAccount,
                            final LoginCallBack loginCallback) {
        // Each login gets its own callback; a kept one would answer the first login's screen.
        tapTapComplianceCallback = new TapTapComplianceCallback() {
            @Override
            public void onComplianceResult(int code, @Nullable Map<String, ?> map) {
                LogUtils.e("taptap identifier code :" + code);
                // Code 500 is the one case that reads the age range; a result under 18 fails, and
                // anything else passes the account to onSuccess.
                if (code == 500) {
                    int age = TapTapCompliance.getAgeRange();
                    LogUtils.i("age：" + age);
                    if (age < 18) {
                        loginCallback.onFail("未成年玩家无法进行游戏");
                    } else {
                        loginCallback.onSuccess(tapAccount);
                    }
                } else if (code != 1000) {
                    loginCallback.onFail("tap identifier error: " + code);
                }
            }
        };

        // The callback must be registered before startup so that it is in place for the result of
        // this check.
        TapTapCompliance.registerComplianceCallback(tapTapComplianceCallback);
        // The compliance check is tied to the account's union id, not to its open id.
        TapTapCompliance.startup(activity, tapAccount.getUnionId());
    }

    //  TapTap 注销
    public void logout() {
        // When the flag is false this returns at once, so a second logout makes no SDK calls.
        if (!isTapLogin)
            return;
        TapTapLogin.logout();
        TapTapCompliance.exit();
        isTapLogin = false;
    }

    //  TapTap 开始游戏
    public void inGame() {
        if (!isTapLogin)
            return;
    }

    //  TapTap 离开游戏
    public void leaveGame() {
        if (!isTapLogin)
            return;
    }

    //  支付统计
    public void countPay(int amount) {
        if (!isTapLogin)
            return;
        // The amount is forwarded unchanged with a null second argument, and only while the login
        // flag is set.
        TapTapCompliance.submitPayment(amount, null);
    }

    //  TapTap 浮动窗口
    public static void floatInit(Activity activity) {
        MetaManager.instance().getTapClientId();
        MetaManager.instance().getTapClientToken();
    }

    private static class Instance {
        private static final TapHelper mInstance = new TapHelper();
    }
}
