/*
 * Each test launches the game, calls one of AppActivity's static entry points and runs the main
 * looper until the effect shows up. Most tests use TestApp.startAgreed; the quoting test uses
 * plain start, since it needs no consent. The effect is a script recorded by the engine bridge, a
 * toast, a started activity, a detached splash view or a role stored by AccountServer.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.cocos2dx.util.Util;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServer;

/**
 * The game's calls other than login and pay, through AppActivity's static entry points.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    @Test
    public void platformInfoReachesTheGame() throws Exception {
        TestApp.startAgreed();
        AppActivity.getPlatformInfo();
        TestApp.idleUntil(() -> TestApp.lastEvent("platformInfo") != null);
        String script = TestApp.lastEvent("platformInfo");
        // Takes the second argument out of the script and unescapes it. For example,
        // emit("platformInfo","{\"os\":\"Android\"}") gives {\"os\":\"Android\"} after dropping
        // the text up to the first ," and the trailing "). It then becomes {"os":"Android"}.
        String json = script.substring(script.indexOf(",\"") + 2, script.length() - 2).replace("\\\"", "\"");
        JSONObject info = new JSONObject(json);
        assertEquals("Android", info.getString("os"));
        assertEquals("1.0.0", info.getString("version"));
    }

    @Test
    public void quotesInAnEventStayInsideTheString() {
        AppActivity activity = TestApp.start();
        Util.dispatchEvent("loginFail", "a\"b\\c", activity);
        TestApp.idleUntil(() -> TestApp.lastEvent("loginFail") != null);
        // The value a"b\c must arrive as a\"b\\c, with its quote and backslash each escaped, so
        // the JavaScript string ends only at its closing quote.
        assertEquals("cc.systemEvent.emit(\"loginFail\",\"a\\\"b\\\\c\")", TestApp.lastEvent("loginFail"));
    }

    @Test
    public void shareOpensTapTapOrSaysItIsMissing() {
        AppActivity activity = TestApp.startAgreed();
        AppActivity.share2Tap();
        // The first share2Tap call finds no TapTap app to resolve, so the test waits for the
        // missing-app toast rather than a started activity.
        TestApp.idleUntil(() -> "未安装TapTap".equals(ShadowToast.getTextOfLatestToast()));

        ResolveInfo tap = new ResolveInfo();
        tap.activityInfo = new ActivityInfo();
        tap.activityInfo.packageName = "com.taptap";
        tap.activityInfo.name = "Share";
        Intent share = new Intent(Intent.ACTION_SEND).setPackage("com.taptap").setType("text/plain");
        // Registering an activity for a plain-text ACTION_SEND intent aimed at com.taptap lets the
        // second share2Tap call resolve and start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, tap);
        AppActivity.share2Tap();
        TestApp.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("com.taptap", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void splashIsRemovedAndRoleReachesTheServer() {
        AppActivity activity = TestApp.startAgreed();
        AppActivity.removeSplashImage();
        // The splash counts as removed once it has no parent, which happens only after the queued
        // removal runs.
        TestApp.idleUntil(() -> activity.splashView.getParent() == null);

        AppActivity.setRoleInfo("{\"role_id\":\"r1\",\"role_name\":\"Hero\"}");
        // The role JSON goes over HTTP to AccountServer's role action, which appends the posted
        // role field to roles. The test waits until that list holds Hero.
        TestApp.idleUntil(() -> AccountServer.roles.toString().contains("Hero"));
    }
}
