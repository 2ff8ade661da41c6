/*
 * Each test launches AppActivity through TestApp.start, which also clears the engine's recorded
 * scripts, so TestApp.lastEvent sees only this run's events. The tests then act on the consent
 * dialog's views, looked up by resource name. Agreeing must close the dialog and register the
 * TapTapKit service once the engine has received initSuccess. Denying must finish the activity
 * with a toast after initFail. In the protocol text, the first link must toast when no browser
 * resolves, and each of the three links must open its ProtocolManager URL once a browser does.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brireren.sdk.config.ProtocolManager;
import com.brireren.sdk.utils.ResourceUtil;
import com.taptap.sdk.kit.internal.service.TapTapServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start and the consent dialog. Run alone, it is the README's start command: it launches the
 * game's activity as Android does and prints what the consent dialog shows and what the game gets.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Resolves the id by name through ResourceUtil and casts the found view to TextView, so each
     * name passed here must be a TextView in the dialog's layout.
     */
    private static TextView view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtil.getResId(id));
    }

    @Test
    public void startShowsConsentAndAgreeInitialisesTapTap() {
        AppActivity activity = TestApp.start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The splash view is still attached while consent is pending; GameBridgeTest checks its
        // later removal.
        assertNotNull(activity.splashView.getParent());
        // These prints form the run's screen output and assert nothing.
        System.out.println("[screen] " + view(dialog, "xm_tv_protocol_content").getText());
        System.out.println("[screen] " + view(dialog, "xm_tv_user_protocol").getText());
        System.out.println("[screen] [" + view(dialog, "xm_tv_protocol_deny").getText() + "] ["
                + view(dialog, "xm_tv_protocol_agree").getText() + "]");

        view(dialog, "xm_tv_protocol_agree").performClick();
        // The agree result reaches the engine through queued tasks, so the main looper runs until
        // initSuccess is recorded, within TestApp's 10-second limit.
        TestApp.idleUntil(() -> TestApp.lastEvent("initSuccess") != null);
        assertFalse(dialog.isShowing());
        assertNotNull(TapTapServices.find("TapTapKit"));
    }

    @Test
    public void denyClosesTheGame() {
        AppActivity activity = TestApp.start();
        view(ShadowDialog.getLatestDialog(), "xm_tv_protocol_deny").performClick();
        // The deny path is checked only after the engine records initFail, so the finish and the
        // toast are already done by then.
        TestApp.idleUntil(() -> TestApp.lastEvent("initFail") != null);
        assertTrue(activity.isFinishing());
        assertEquals("未同意用户协议和隐私协议，无法进入游戏", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenTheBrowserOrSayThereIsNone() {
        AppActivity activity = TestApp.start();
        TextView links = view(ShadowDialog.getLatestDialog(), "xm_tv_user_protocol");
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        // The loop below pairs spans[i] with urls[i], so the spans must stay in the order
        // protocol, privacy, SDK list.
        assertEquals(3, spans.length);

        // No activity is registered yet for a view intent, so nothing resolves and the span shows
        // the no-browser toast instead of starting an activity.
        spans[0].onClick(links);
        assertEquals("未找到手机浏览器", ShadowToast.getTextOfLatestToast());

        String[] urls = {ProtocolManager.instance().getUrlProtocol(),
                ProtocolManager.instance().getUrlPrivate(), ProtocolManager.instance().getUrlSdkList()};
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (int i = 0; i < 3; i++) {
            // Each URL gets a resolve entry for its exact view intent before its span is clicked.
            // getNextStartedActivity then consumes the started intent, so each pass reads only its
            // own span's URL.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(urls[i])), browser);
            spans[i].onClick(links);
            assertEquals(urls[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }
}
