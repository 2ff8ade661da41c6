/*
 * Connects the game's SDK calls to the publisher SDK classes and reports results back as named
 * events through Util.dispatchEvent. onCreate must run first: it stores the activity the other
 * methods use, initialises AppUtils, and then either initialises at once or waits for the protocol
 * dialog's answer. Login, payment and role info are passed to LoginImpl, PayImpl and
 * RequestHelper. getPlatformInfo and share2Tap answer the game directly. Of the lifecycle hooks,
 * only onCreate and onDestroy do any work; the others are empty.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.config.ProtocolManager;
import com.brireren.sdk.http.RequestHelper;
import com.brireren.sdk.impl.LoginImpl;
import com.brireren.sdk.impl.PayImpl;
import com.brireren.sdk.other.TapHelper;
import com.brireren.sdk.ui.ProtocolDialog;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ToastUtil;

import org.cocos2dx.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The publisher SDK behind the game's calls. Answers reach the game as events (Util.dispatchEvent).
 */
public class SDKImpl implements SDKInterface {
    /**
     * Set in onCreate and passed to every SDK call. share2Tap and removeSplashImage dereference it
     * directly, so they throw a NullPointerException if they are called before onCreate.
     */
    private AppActivity activity;

    @Override
    public void onCreate(final AppActivity activity) {
        this.activity = activity;
        AppUtils.init(activity);
        // When ProtocolManager reports that the dialog need not be shown (pvIsShow is false),
        // initialisation runs at once. Otherwise it waits for the dialog's callback.
        if (!ProtocolManager.instance().pvIsShow()) {
            initTap();
            return;
        }
        ProtocolDialog dialog = new ProtocolDialog(activity);
        dialog.setProtocolOnClickListener(new InitCallback() {
            @Override
            public void onSuccess() {
                initTap();
            }

            @Override
            public void onError(String msg) {
                // On refusal or error, the message is shown as a toast, sent to the game as
                // initFail, and then the activity is finished, so initSuccess is never sent.
                ToastUtil.showShort(msg);
                Util.dispatchEvent("initFail", msg, activity);
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Both onCreate paths end here. TapHelper is started with the application context, and only
     * after that does the game receive initSuccess with an empty payload.
     */
    private void initTap() {
        TapHelper.getInstance().initApplication(activity.getApplicationContext());
        Util.dispatchEvent("initSuccess", "", activity);
    }

    @Override
    public void login() {
        LoginImpl.getInstance().login(activity);
    }

    @Override
    public void pay(String payInfo) {
        PayImpl.getInstance().pay(activity, payInfo);
    }

    @Override
    public void setRoleInfo(String roleInfo) {
        // The result is only logged; the game gets no event for success or failure.
        RequestHelper.setRoleInfo(activity, roleInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(String data) {
                LogUtils.i("role info sent");
            }

            @Override
            public void onHttpError(String msg) {
                LogUtils.e("role info not sent: " + msg);
            }
        });
    }

    @Override
    public void getPlatformInfo() {
        // If a put throws, the keys already added are still sent, because the dispatch happens
        // after the catch.
        JSONObject info = new JSONObject();
        try {
            info.put("platform", "taptap");
            info.put("version", AppUtils.getVersionName());
            info.put("os", "Android");
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("model", Build.MODEL);
        } catch (JSONException ignored) {
        }
        Util.dispatchEvent("platformInfo", info.toString(), activity);
    }

    @Override
    public void share2Tap() {
        // Sends the app's label as plain text to the TapTap package only. resolveActivity checks
        // that something can receive it; if nothing can, a toast is shown instead of starting the
        // activity, which avoids an ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.taptap");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.showShort("未安装TapTap");
        }
    }

    @Override
    public void removeSplashImage() {
        // Both checks turn this into a no-op when there is no splash view or it is already
        // detached, so repeated calls do nothing further.
        if (activity.splashView != null && activity.splashView.getParent() != null) {
            ((ViewGroup) activity.splashView.getParent()).removeView(activity.splashView);
        }
    }

    @Override
    public void onDestroy() {
        TapHelper.getInstance().leaveGame();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
