/*
 * Robolectric tests of the account login screens. Each test opens XMLoginActivity through the
 * game's login, then types into and clicks views of the latest dialog, found by resource name.
 * AccountServer holds users, phones and issued codes, which tests seed and read back; unique names
 * keep tests from colliding in its maps. Success is read from the game's loginSuccess event, and
 * failures from loginFail or the latest toast.
 */
package com.brireren.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brireren.sdk.impl.HistoryAccountImpl;
import com.brireren.sdk.ui.dialog.BindingDialog;
import com.brireren.sdk.ui.dialog.CommonDialog;
import com.brireren.sdk.utils.ResourceUtil;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubs.server.AccountServer;

/**
 * The account login screens, from the game's login() against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    // The game calls login(); Android starts the login activity it asks for.
    private static XMLoginActivity openLogin(AppActivity app) {
        AppActivity.login();
        return Robolectric.buildActivity(XMLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Every helper below acts on the latest dialog, so after any click that opens a new dialog, a
     * test must call dialog() again.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static TextView view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getResId(id));
    }

    private static void type(Dialog dialog, String id, String text) {
        view(dialog, id).setText(text);
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getResId(id)).performClick();
    }

    private static String unique(String prefix) {
        // Appends up to eight digits of nanoTime, fewer when the remainder has leading zeros. For
        // example, prefix 139 with nanoTime 1234567890123 gives 13967890123.
        return prefix + System.nanoTime() % 100000000;
    }

    private static void sendCodeAndType(Dialog dialog, String phone) {
        type(dialog, "xm_et_phone", phone);
        click(dialog, "xm_tv_get_code");
        // The code exists only once the server has recorded it for this phone, so the test waits
        // for that before typing it in.
        TestApp.idleUntil(() -> AccountServer.codes.containsKey(phone));
        type(dialog, "xm_et_code", AccountServer.codes.get(phone));
    }

    private static void awaitLoginOf(String account) {
        TestApp.idleUntil(() -> TestApp.lastEvent("loginSuccess") != null);
        // Only the account name has to appear in the event payload, so contains is used rather
        // than equals.
        assertTrue(TestApp.lastEvent("loginSuccess").contains(account));
    }

    @Test
    public void chooserOpensWithoutAccountAndFailuresReachTheGame() {
        AppActivity app = TestApp.startAgreed();
        XMLoginActivity activity = openLogin(app);
        // With no saved account, the first dialog is the CommonDialog chooser. Cancelling it sends
        // loginFail and finishes the activity.
        assertTrue(dialog() instanceof CommonDialog && dialog().isShowing());
        click(dialog(), "xm_tv_cancel");
        TestApp.idleUntil(() -> TestApp.lastEvent("loginFail") != null);
        assertTrue(TestApp.lastEvent("loginFail").contains("取消登录"));
        assertTrue(activity.isFinishing());

        activity = openLogin(app);
        // A failure posted straight to the static loginHandler, with the message as obj, is passed
        // on to the game. The wait uses contains because the earlier loginFail stays the latest
        // event until the new one arrives.
        XMLoginActivity.loginHandler.obtainMessage(XMLoginActivity.LOGIN_FAIL, "服务器维护").sendToTarget();
        TestApp.idleUntil(() -> TestApp.lastEvent("loginFail").contains("服务器维护"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerLogsInAndBindsThePhone() {
        String taken = unique("t");
        String account = unique("r");
        String phone = unique("139");
        AccountServer.users.put(taken, "pw");
        openLogin(TestApp.startAgreed());
        click(dialog(), "xm_tv_account_login");
        click(dialog(), "xm_tv_register");
        Dialog register = dialog();
        type(register, "xm_et_account", taken);
        type(register, "xm_et_password", "pw1");
        click(register, "xm_tv_register");
        // A taken name is refused with a toast, and the register dialog stays open so the name can
        // be changed.
        TestApp.idleUntil(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(register.isShowing());

        // Only the account field is retyped; the password entered earlier stays in place for the
        // retry.
        type(register, "xm_et_account", account);
        click(register, "xm_tv_register");
        // A new account goes straight to phone binding. Binding completes the login, stores the
        // phone on the server and makes the account first in history.
        TestApp.idleUntil(() -> dialog() instanceof BindingDialog);
        sendCodeAndType(dialog(), phone);
        click(dialog(), "xm_tv_bind");
        awaitLoginOf(account);
        assertEquals(phone, AccountServer.phones.get(account));
        assertEquals(account, HistoryAccountImpl.getInstance().getFirstUserName());
    }

    @Test
    public void accountLoginRefusesEmptyFieldAndWrongPassword() {
        String account = unique("a");
        AccountServer.users.put(account, "right");
        openLogin(TestApp.startAgreed());
        click(dialog(), "xm_tv_account_login");
        Dialog login = dialog();
        type(login, "xm_et_account", account);
        click(login, "xm_tv_login");
        // An empty password is refused on the click itself: the toast is checked without any wait.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        type(login, "xm_et_password", "wrong");
        click(login, "xm_tv_login");
        TestApp.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());

        type(login, "xm_et_password", "right");
        click(login, "xm_tv_login");
        // The right password closes the login dialog. This account has no phone on the server, and
        // binding is offered and skipped.
        TestApp.idleUntil(() -> dialog() instanceof BindingDialog);
        assertFalse(login.isShowing());
        click(dialog(), "xm_tv_skip");
        awaitLoginOf(account);
    }

    @Test
    public void nextStartLogsInWithTheSavedAccount() {
        String account = unique("s");
        AccountServer.users.put(account, "pw");
        // With a phone already on record, login reaches loginSuccess without a binding step.
        AccountServer.phones.put(account, unique("137"));
        openLogin(TestApp.startAgreed());
        click(dialog(), "xm_tv_account_login");
        type(dialog(), "xm_et_account", account);
        type(dialog(), "xm_et_password", "pw");
        click(dialog(), "xm_tv_login");
        awaitLoginOf(account);

        // A second start shows the saved account in an auto-login dialog, whose enter button logs
        // in again.
        openLogin(TestApp.startAgreed());
        Dialog auto = dialog();
        assertEquals(account, view(auto, "xm_tv_account").getText().toString());
        click(auto, "xm_tv_enter");
        awaitLoginOf(account);
    }

    @Test
    public void historyDropDownFillsTheChosenAccount() {
        AppActivity app = TestApp.startAgreed();
        HistoryAccountImpl history = HistoryAccountImpl.getInstance();
        history.addNewAccount("a", "1");
        history.addNewAccount("b", "2");
        // Re-adding a leaves the list as a then b, and changes a's password to 3, which the login
        // dialog then prefills.
        history.addNewAccount("a", "3");
        assertEquals(Arrays.asList("a", "b"), history.getAccountList());
        openLogin(app);
        Dialog login = dialog();
        assertEquals("3", view(login, "xm_et_password").getText().toString());
        View arrow = login.findViewById(ResourceUtil.getResId("xm_iv_arrow"));
        // The arrow opens a popup list and switches to the up icon. Choosing row 1 fills in b and
        // its password, closes the popup and restores the bottom icon.
        arrow.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(ResourceUtil.getResDraw("xm_icon_arrow_up"), shadowOf(arrow.getBackground()).getCreatedFromResId());
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        assertEquals("b", view(login, "xm_et_account").getText().toString());
        assertEquals("2", view(login, "xm_et_password").getText().toString());
        assertFalse(popup.isShowing());
        assertEquals(ResourceUtil.getResDraw("xm_icon_arrow_bottom"), shadowOf(arrow.getBackground()).getCreatedFromResId());
    }

    @Test
    public void resetPasswordThenLogsInWithTheNewOne() {
        String account = unique("p");
        String phone = unique("136");
        AccountServer.users.put(account, "old");
        AccountServer.phones.put(account, phone);
        openLogin(TestApp.startAgreed());
        click(dialog(), "xm_tv_account_login");
        Dialog login = dialog();
        click(login, "xm_tv_forget");
        Dialog reset = dialog();
        // After the reset, the login dialog is shown again with the account filled in. The test
        // clicks login without typing a password and the login succeeds, which shows the new
        // password was filled in too.
        sendCodeAndType(reset, phone);
        type(reset, "xm_et_password", "new");
        click(reset, "xm_tv_reset");
        TestApp.idleUntil(login::isShowing);
        assertEquals("new", AccountServer.users.get(account));
        assertEquals(account, view(login, "xm_et_account").getText().toString());
        click(login, "xm_tv_login");
        awaitLoginOf(account);
    }

    @Test
    public void phoneCodeLoginCountsDown() {
        String phone = unique("135");
        openLogin(TestApp.startAgreed());
        click(dialog(), "xm_tv_account_login");
        Dialog login = dialog();
        TextView getCode = view(login, "xm_tv_get_code");
        sendCodeAndType(login, phone);
        TestApp.idleUntil(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith("重新发送("));
        // 61 seconds of main-looper time must be enough for the resend countdown to finish and
        // re-enable the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());

        click(login, "xm_tv_phone_login");
        // Phone login puts the phone number into the loginSuccess payload.
        awaitLoginOf(phone);
    }
}
