/*
 * Declares what a platform SDK adapter must provide: splash removal, role info, login, payment,
 * platform info and a Tap share. It also declares methods matching Activity lifecycle and result
 * callbacks.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface SDKInterface {
    void removeSplashImage();

    void setRoleInfo(String roleInfo);

    void login();

    void pay(String payInfo);

    /**
     * Only this method receives the hosting AppActivity, so an implementation that needs the
     * activity later must keep it from this call.
     */
    void onCreate(AppActivity activity);

    void getPlatformInfo();
    
    void share2Tap();

    void onResume();

    void onPause();

    void onRestart();

    void onNewIntent(Intent intent);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onStart();

    void onStop();
}
