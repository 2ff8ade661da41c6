/*
 * Shows a consent dialog that cannot be cancelled, with a text whose links point to the user
 * agreement, the privacy policy and the third-party sharing list URLs from ProtocolManager. The
 * constructor inflates the layout by resource name, wires the agree and deny buttons and builds
 * the linked text, and onStart sizes the window to the screen each time the dialog starts. Agree
 * and deny are reported through the InitCallback given to setProtocolOnClickListener, and the
 * dialog is then dismissed. A tap on a link opens its URL in whatever app can view it.
 */
package com.brireren.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brireren.sdk.callback.InitCallback;
import com.brireren.sdk.config.ProtocolManager;
import com.brireren.sdk.utils.AppUtils;
import com.brireren.sdk.utils.LogUtils;
import com.brireren.sdk.utils.ResourceUtil;
import com.brireren.sdk.utils.ToastUtil;

public class ProtocolDialog extends Dialog implements View.OnClickListener{
    Activity activity;
    /**
     * These are resource names, not ids; ResourceUtil turns them into ids at runtime, so they must
     * match the resources bundled with the app.
     */
    private static final String LAYOUT_ID = "xm_dialog_protocol";
    private static final String ID_TV_CONTENT = "xm_tv_protocol_content";
    private static final String ID_TV_USER_PROTOCOL = "xm_tv_user_protocol";
    private static final String ID_TV_AGREE = "xm_tv_protocol_agree";
    private static final String ID_TV_DENY = "xm_tv_protocol_deny";


    // UI相关控件
    TextView tvContent;
    TextView tvProtocolUser;
    TextView tvAgree;
    TextView tvDeny;

    String urlProtocolUser;

    InitCallback callback;

    @Override
    protected void onStart() {
        super.onStart();
        // 获取屏幕尺寸
        int width = getScreenWidth();
        int height = getScreenHeight();
        // A square screen counts as portrait because the comparison is strict.
        boolean isLandScape = width > height;

        // 设置dialog的尺寸
        if (isLandScape) {
            // Integer math truncates; a 1920x1080 landscape screen gives 1152x864, and a 1080x1920
            // portrait screen gives 864x1152.
            width = width*3/5;
            height = height*4/5;
        } else {
            width = width*4/5;
            height = height*3/5;
        }

        // This runs in onStart, so the size is recomputed each time the dialog starts, for example
        // after a rotation.
        getWindow().setLayout(width, height);
    }

    private static int getScreenWidth() {
        WindowManager wm = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            //获取不到WindowManager，通过系统资源获取
            return AppUtils.getContext().getResources().getDisplayMetrics().widthPixels;
        }

        Point point = new Point();
        // On API 17 and up getRealSize gives the full display including system bars, while older
        // devices use getSize, which can be smaller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }

        return point.x;
    }

    // 获取屏幕高度
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE);

        if (wm == null) {
            //获取不到WindowManager，通过系统资源获取
            return AppUtils.getContext().getResources().getDisplayMetrics().heightPixels;
        }

        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealSize(point);
        } else {
            wm.getDefaultDisplay().getSize(point);
        }

        return point.y;
    }

    public ProtocolDialog(Activity activity) {
        // The dialog style is also looked up by name at runtime.
        super(activity, ResourceUtil.getResStyle("xm_style_dialog"));

        // 上下文活动
        this.activity = activity;

        // 对话框的属性
        setCancelable(false);
        // Together with setCancelable(false), neither back nor an outside touch closes the dialog,
        // so only the two buttons can.
        setCanceledOnTouchOutside(false);

        // 设置布局
        setContentView(ResourceUtil.getLayoutId(LAYOUT_ID));

        // 获取控件元素
        tvContent = findViewById(ResourceUtil.getResId(ID_TV_CONTENT));
        tvProtocolUser = findViewById(ResourceUtil.getResId(ID_TV_USER_PROTOCOL));
        tvAgree = findViewById(ResourceUtil.getResId(ID_TV_AGREE));
        tvDeny = findViewById(ResourceUtil.getResId(ID_TV_DENY));

        // 设置按钮点击监听器
        tvAgree.setOnClickListener(this);
        // onClick tells the two buttons apart by comparing the clicked view with these fields, so
        // they must be assigned before any click.
        tvDeny.setOnClickListener(this);

        // 设置协议内容
        setStrStatus();
    }

    // 设置协议文字
    private void setStrStatus() {
        // These links come from ProtocolManager's cached values, so they are fixed when the text
        // is built.
        String urlProtocol = ProtocolManager.instance().getUrlProtocol();
        final String urlPrivacy = ProtocolManager.instance().getUrlPrivate();
        final String urlSdkList = ProtocolManager.instance().getUrlSdkList();

        // 协议内容
        String strStart = "点击同意或注册，使用本游戏均视为您已仔细阅读并同意游戏的";
        String strProtocolUser = "《用户协议》";
        String strPrivacy = "《隐私政策及儿童隐私保护声明》";
        String strSdkList = "《第三方信息共享清单》";

        String strProtocol = strStart + strProtocolUser + "、" + strPrivacy + "、" + strSdkList + "。";

        // 彩色文字起始位置
        int startIndex = strStart.length();

        // 转成可点击的字符串
        final SpannableStringBuilder spannable = new SpannableStringBuilder(strProtocol);
        // 设置前景色
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#F2573D"));
        // The color runs from the end of the intro to the end of the text, covering separators and
        // the final period; with an intro of 28 chars and link texts of 6, 15 and 11, the spans
        // cover 28 to 34, 35 to 50 (skipping one separator) and 51 to 62 (stopping before the
        // period) out of 63.
        spannable.setSpan(span, startIndex, strProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 设置点击监听器
        // 用户协议
        ClickableSpan clickableSpanProtocolUser = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Each span opens the link captured when the text was built, using the dialog's
                // activity.
                openSystemWeb(activity, urlProtocol);
            }

            // Not calling super skips the default link color and underline, so the orange
            // foreground span stays visible and no underline appears.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        };
        // 隐私协议
        final ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openSystemWeb(activity, urlPrivacy);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        };
        // 第三方信息共享清单
        ClickableSpan clickableSpanSdkList = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openSystemWeb(activity, urlSdkList);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去掉下划线
            }
        };

        //用户协议
        spannable.setSpan(clickableSpanProtocolUser, startIndex, startIndex+strProtocolUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私政策
        spannable.setSpan(clickableSpanPrivacy, startIndex+strProtocolUser.length()+1, startIndex+strProtocolUser.length()+1+strPrivacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //第三方信息共享清单
        spannable.setSpan(clickableSpanSdkList, strProtocol.length() - 1- strSdkList.length(), strProtocol.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvProtocolUser.setMovementMethod(LinkMovementMethod.getInstance());
        tvProtocolUser.setText(spannable);
        // A transparent highlight stops a colored block from flashing behind a tapped link.
        tvProtocolUser.setHighlightColor(Color.TRANSPARENT);
    }


    @Override
    public void onClick(View v) {
        // Deny reports an error and agree reports success; either way the dialog closes, even when
        // no callback was set.
        if (v == tvDeny) {
            if (callback != null) {
                callback.onError("未同意用户协议和隐私协议，无法进入游戏");
            }
            dismiss();
        } else if (v == tvAgree) {
            if (callback != null) {
                callback.onSuccess();
            }
            dismiss();
        }
    }

    /**
     * Must be called before the user taps a button, otherwise the choice is not reported, though
     * the dialog still closes.
     */
    public void setProtocolOnClickListener(InitCallback callback) {
        this.callback = callback;
    }

    // 浏览器中打开链接url
    public void openSystemWeb(Activity activity, String url){
        LogUtils.i("浏览器打开: " + url);

        // 使用浏览器打开给定链接
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        // Starting the intent only when an activity resolves avoids a crash on devices with no
        // browser, and a toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            ToastUtil.showShort("未找到手机浏览器");
        }
    }
}
