package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.ResourceUtil;
import com.taptap.sdk.kit.internal.TapTapKitInitProvider;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Starts the app as Android does (AppActivity, with the stand-in server running) for tests.
 */
public final class TestApp {
    // Launches AppActivity; the consent dialog is open when it returns.
    public static AppActivity start() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        // Android creates the manifest's providers when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(TapTapKitInitProvider.class, "com.brireren.game.taptapkit");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        try {
            StubServer.start(MetaManager.instance().getServerUrl());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return activity;
    }

    // Launches AppActivity and agrees to the consent dialog, which initialises TapTap.
    public static AppActivity startAgreed() {
        AppActivity activity = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResourceUtil.getResId("xm_tv_protocol_agree")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Runs the main looper until done is true; fails after 10 seconds.
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // The last script the engine received for the event name, or null.
    public static String lastEvent(String name) {
        String prefix = "cc.systemEvent.emit(\"" + name + "\"";
        String found = null;
        for (String script : Cocos2dxJavascriptJavaBridge.scripts) {
            if (script.startsWith(prefix)) {
                found = script;
            }
        }
        return found;
    }
}
