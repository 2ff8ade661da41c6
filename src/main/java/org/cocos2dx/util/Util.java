/*
 * Emits named events with a string argument to JavaScript by building a cc.systemEvent.emit call
 * and evaluating it on the GL thread; also shows short toasts.
 */
package org.cocos2dx.util;

import android.app.Activity;
import android.widget.Toast;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Util {

    public static void dispatchEvent(String eName,final String param,AppActivity context) {
        final String script = "cc.systemEvent.emit(\"{0}\",\"{1}\")";
        // Both values are escaped first, so a param like a"b yields emit("name","a\"b") rather
        // than ending the literal early.
        String formatted = script.replace("{0}", escapeJs(eName)).replace("{1}",escapeJs(param));
        evalString(formatted,context);
    }

    // Escapes a value so it stays inside a double-quoted JavaScript string literal.
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; otherwise the backslashes added before quotes and
        // newlines would be doubled too.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    public static void evalString(final String str, AppActivity context) {
        // Evaluation is queued on the GL thread, not run on the caller's thread.
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(str);
            }
        });
    }

    public static void toast(String msg, Activity context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
