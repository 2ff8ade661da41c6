package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Contract for a platform SDK. It holds login, payment, role, platform-info and Tap share calls,
 * plus hooks named after Activity lifecycle callbacks. onCreate receives the AppActivity.
 */
public abstract interface SDKInterface {
    public abstract void removeSplashImage();

    public abstract void setRoleInfo(String roleInfo);

    public abstract void login();

    public abstract void pay(String payInfo);

    public abstract void onCreate(AppActivity activity);

    public abstract void getPlatformInfo();
    
    public abstract void share2Tap();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onRestart();

    public abstract void onNewIntent(Intent intent);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onBackPressed();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    public abstract void onStart();

    public abstract void onStop();
}
