package com.brireren.sdk.callback;

/**
 * Answer of a request to the account server, delivered on the UI thread.
 */
public abstract class HttpCallback {
    public void onHttpStart() {
    }

    public void onHttpEnd() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);
}
