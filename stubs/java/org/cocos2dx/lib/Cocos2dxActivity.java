/*
 * Stand-in for the Cocos engine's activity (the engine itself is not part of this project):
 * an Activity whose "GL thread" is the main looper, so a queued task runs after the caller returns.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    public void runOnGLThread(Runnable runnable) {
        glHandler.post(runnable);
    }
}
