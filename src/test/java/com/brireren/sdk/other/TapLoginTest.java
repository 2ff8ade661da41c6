/*
 * Robolectric tests of the TapTap login path: the game's login starts XMLoginActivity, its chooser
 * button starts Tap sign-in, and the outcome reaches the game as loginSuccess or loginFail. The
 * sign-in result and the player's age range are set before each attempt through TapTapSignIn and
 * TapTapCompliance. tapLogin is public so other tests, such as the paid purchase in PayImplTest,
 * can log in first. The last test checks that the token's scope set serialises to one string and
 * back.
 */
package com.brireren.sdk.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brireren.sdk.ui.XMLoginActivity;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.utils.ResourceUtil;
import com.taptap.sdk.compilance.TapTapCompliance;
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil;
import com.taptap.sdk.login.AccessToken;
import com.taptap.sdk.login.TapTapLogin;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlinx.serialization.json.Json;
import stubs.taptap.TapTapSignIn;

@RunWith(RobolectricTestRunner.class)
public class TapLoginTest {
    // The game's login(), then the chooser's TapTap button; returns the login screen.
    private static XMLoginActivity pressTapLogin(AppActivity app) {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        AppActivity.login();
        // Robolectric only records the intent the app started, so XMLoginActivity is built and set
        // up by hand from that intent.
        XMLoginActivity screen = Robolectric.buildActivity(XMLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        click("xm_tv_tap_login");
        return screen;
    }

    private static void click(String id) {
        // Looks the id up by resource name and clicks it on the most recent dialog, so the
        // intended dialog must be the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getResId(id)).performClick();
    }

    // A Tap login that reaches the game, skipping the phone binding offered after it.
    public static String tapLogin(AppActivity app) {
        XMLoginActivity screen = pressTapLogin(app);
        // loginSuccess is awaited only after the binding dialog has appeared and been skipped.
        TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindingDialog);
        click("xm_tv_skip");
        TestApp.idleUntil(() -> TestApp.lastEvent("loginSuccess") != null);
        assertTrue(screen.isFinishing());
        return TestApp.lastEvent("loginSuccess");
    }

    private static String loginFail(AppActivity app) {
        XMLoginActivity screen = pressTapLogin(app);
        TestApp.idleUntil(() -> TestApp.lastEvent("loginFail") != null);
        assertTrue(screen.isFinishing());
        return TestApp.lastEvent("loginFail");
    }

    @Test
    public void adultSignsInOnceAndLogsOut() {
        TapTapCompliance.setAgeRange(18);
        AppActivity app = TestApp.startAgreed();
        String data = tapLogin(app);
        AccessToken token = TapTapLogin.getCurrentTapAccount().getAccessToken();
        // The game's login data contains the token's kid prefixed with tap_, and the Tap openId is
        // copied into TapIdentifierUtil.
        assertTrue(data.contains("tap_" + token.getKid()));
        assertTrue(TapHelper.getInstance().isTapLogin);
        assertEquals(TapTapLogin.getCurrentTapAccount().getOpenId(), TapIdentifierUtil.INSTANCE.getOpenId());

        // Arming a sign-in failure proves the second login does not sign in again. The failure is
        // disarmed with null afterwards so it cannot affect later calls.
        TapTapSignIn.failNext("signed in again"); // a saved account skips the sign-in
        assertTrue(tapLogin(app).contains("tap_" + token.getKid()));
        TapTapSignIn.failNext(null);

        // Logout has to undo all three: the current account, the isTapLogin flag and the stored
        // openId.
        TapHelper.getInstance().logout();
        assertNull(TapTapLogin.getCurrentTapAccount());
        assertFalse(TapHelper.getInstance().isTapLogin);
        assertEquals("", TapIdentifierUtil.INSTANCE.getOpenId());
    }

    @Test
    public void cancelSignInErrorAndUnknownAgeFail() {
        AppActivity app = TestApp.startAgreed();
        TapTapSignIn.cancelNext();
        assertTrue(loginFail(app).contains("取消登录"));
        TapTapSignIn.failNext("no network");
        assertTrue(loginFail(app).contains("no network"));
        // The age range is the only thing set before the third attempt, so its loginFail comes
        // from the age check.
        TapTapCompliance.setAgeRange(-1);
        assertTrue(loginFail(app).contains("未成年玩家无法进行游戏"));
    }

    @Test
    public void scopeSetTravelsAsOneString() {
        Set<String> scopes = new LinkedHashSet<>(Arrays.asList("public_profile", "user_friends"));
        // A round trip through kotlinx.serialization. The set is written as a single space-joined
        // scope string and decoded back into an equal set. LinkedHashSet fixes the order that the
        // expected string depends on.
        String json = Json.Default.encodeToString(AccessToken.Companion.serializer(), new AccessToken("k", "m", scopes));
        assertTrue(json.contains("\"scope\":\"public_profile user_friends\""));
        assertEquals(scopes, Json.Default.decodeFromString(AccessToken.Companion.serializer(), json).getScope());
    }
}
