/*
 * onCreate stores the activity and a new SDKImpl in static fields. The static bridge methods use
 * those fields, so the script may call them only after onCreate has run. Each lifecycle override
 * calls super first and then the same-named SDK method.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brireren.game.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. It hands every lifecycle callback to the SDK, and its static methods are
 * what the game's JavaScript calls; each runs the SDK call on the UI thread.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * The last activity created. The bridges run their SDK calls on its UI thread.
     */
    private static AppActivity app;
    /**
     * Replaced by a new SDKImpl each time onCreate runs.
     */
    private static SDKInterface sdk;

    // Shown from start until the game asks the SDK to remove it.
    ImageView splashView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // Built after super.onCreate, so addContentView lays it over the game's view. CENTER_CROP
        // fills the screen and keeps the aspect ratio, cropping what overflows.
        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splashView.setImageResource(R.drawable.splash);
        addContentView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Made after the splash is in place and started with this activity.
        sdk = new SDKImpl();
        sdk.onCreate(this);
    }

    public static void login() {
        // runOnUiThread runs the call at once when already on the UI thread, else posts it.
        app.runOnUiThread(() -> sdk.login());
    }

    public static void pay(final String payInfo) {
        app.runOnUiThread(() -> sdk.pay(payInfo));
    }

    public static void setRoleInfo(final String roleInfo) {
        app.runOnUiThread(() -> sdk.setRoleInfo(roleInfo));
    }

    public static void getPlatformInfo() {
        app.runOnUiThread(() -> sdk.getPlatformInfo());
    }

    public static void share2Tap() {
        app.runOnUiThread(() -> sdk.share2Tap());
    }

    public static void removeSplashImage() {
        app.runOnUiThread(() -> sdk.removeSplashImage());
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sdk.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    /**
     * super runs first, so the SDK learns of the back press after the activity has handled it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sdk.onBackPressed();
    }
}
