/*
 * Sends each request as a form-encoded POST to a path under the configured server URL, on its own
 * background thread, and returns the outcome on the main looper. All public methods build a
 * parameter map and funnel into post, which adds the shared static token, parses the JSON answer
 * and treats code 0 as success.
 */
package com.brireren.sdk.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brireren.sdk.callback.HttpCallback;
import com.brireren.sdk.config.MetaManager;
import com.brireren.sdk.utils.JsonUtils;
import com.brireren.sdk.utils.LogUtils;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Requests to the account server (the XM_SERVER_URL setting): form posts answered with
 * {"code":0,"msg":"..","data":{...}}. Callbacks run on the UI thread.
 */
public class RequestHelper {
    // Token of the last login; sent with every request so the server knows the user.
    private static String token = "";

    public static void login(Activity activity, String user, String pwd, HttpCallback callback) {
        loginWithParams(activity, params("account", user, "password", pwd), callback);
    }

    // Other logins: TapTap (sdk_token, sdk_mac_key) or phone (phone, code).
    public static void loginWithParams(Activity activity, Map<String, Object> params, HttpCallback callback) {
        post("user/login", params, callback);
    }

    public static void register(Activity activity, String user, String pwd, HttpCallback callback) {
        post("user/register", params("account", user, "password", pwd), callback);
    }

    public static void sendCode(Activity activity, String phone, HttpCallback callback) {
        post("user/send_code", params("phone", phone), callback);
    }

    public static void resetPassword(Activity activity, String phone, String code, String pwd, HttpCallback callback) {
        post("user/reset_password", params("phone", phone, "code", code, "password", pwd), callback);
    }

    public static void bindPhone(Activity activity, String phone, String code, HttpCallback callback) {
        post("user/bind_phone", params("phone", phone, "code", code), callback);
    }

    public static void setRoleInfo(Activity activity, String roleJson, HttpCallback callback) {
        post("user/role", params("role", roleJson), callback);
    }

    /**
     * Takes alternating keys and values, so ("phone", p, "code", c) gives {phone=p, code=c}; an
     * odd count reads past the end of the array and throws.
     */
    private static Map<String, Object> params(String... keysAndValues) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private static void post(final String path, Map<String, Object> params, final HttpCallback callback) {
        // onHttpStart runs synchronously on the caller's thread before any network work, while
        // onHttpEnd runs later on the main thread.
        callback.onHttpStart();
        // The copy leaves the caller's map untouched, and because the token is put last it
        // overrides any "token" the caller passed.
        final Map<String, Object> form = new HashMap<>(params);
        form.put("token", token);
        new Thread(() -> {
            String data = null;
            String msg;
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, Object> entry : form.entrySet()) {
                    // Each key and value is URL-encoded in UTF-8 and joined with "&", so account
                    // "a b" becomes "account=a+b"; HashMap order is unspecified, so parameter
                    // order can vary.
                    body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                // The base URL must end in "/" because the path is appended directly: a base
                // ending in "api/" yields "api/user/login".
                HttpURLConnection connection = (HttpURLConnection) new URL(MetaManager.instance().getServerUrl() + path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // The \A delimiter makes next() return the whole body. An HTTP error status makes
                // getInputStream throw, and an empty or non-JSON body throws too, so each of these
                // ends in the catch with the network message.
                JSONObject answer = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                msg = answer.optString("msg", "请求失败");
                // Only code 0 sets data; otherwise data stays null and the server's msg, or the
                // default, becomes the error. A "data" object comes back as its JSON text, and a
                // missing one as "{}".
                if (answer.optInt("code", -1) == 0) {
                    data = answer.optString("data", "{}");
                }
            } catch (Exception e) {
                LogUtils.e(path + " failed: " + e);
                msg = "网络异常，请稍后重试";
            }
            final String result = data;
            final String error = msg;
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.onHttpEnd();
                if (result == null) {
                    callback.onHttpError(error);
                    return;
                }
                // Only answers whose data has a "token" key replace the stored token, and this
                // happens on the main thread before onHttpSuccess.
                String newToken = JsonUtils.getStringValue(result, "token");
                if (newToken != null) {
                    token = newToken;
                }
                callback.onHttpSuccess(result);
            });
        }).start();
    }
}
