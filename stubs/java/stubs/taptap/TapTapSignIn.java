/*
 * Stand-in for the TapTap app and its sign-in (OAuth) server, which can't be had here: it signs
 * this device's player in, granting the requested scopes with a fresh MAC token, and answers on
 * the main looper as the app would on its return. A test's own call can make the next sign-in
 * cancel or fail.
 */
package stubs.taptap;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public final class TapTapSignIn {
    public interface Answer {
        // accountJson: {"openId", "unionId", "accessToken": {"kid", "macKey", "scope": "a b"}}
        void onAccount(String accountJson);

        void onCancel();

        void onError(String message);
    }

    private static final String OPEN_ID = UUID.randomUUID().toString();
    private static final String UNION_ID = UUID.randomUUID().toString();
    private static boolean cancelNext;
    private static String nextError;

    public static void cancelNext() {
        cancelNext = true;
    }

    public static void failNext(String message) {
        nextError = message;
    }

    public static void authorize(String[] scopes, Answer answer) {
        boolean cancel = cancelNext;
        String error = nextError;
        cancelNext = false;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cancel) {
                answer.onCancel();
            } else if (error != null) {
                answer.onError(error);
            } else {
                answer.onAccount(grant(scopes));
            }
        });
    }

    private static String grant(String[] scopes) {
        try {
            JSONObject token = new JSONObject()
                    .put("kid", UUID.randomUUID().toString())
                    .put("macKey", UUID.randomUUID().toString().replace("-", ""))
                    .put("scope", String.join(" ", scopes));
            return new JSONObject().put("openId", OPEN_ID).put("unionId", UNION_ID)
                    .put("accessToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
