package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: the outcome of a request (0 is
 * success, else the error code), handed to the callback on the main thread.
 */
public class InvocationFuture<T> {
    private final int code;

    public InvocationFuture(int code) {
        this.code = code;
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    // The result is always null here, whereas the SDK passes the request's result.
                    callback.onSuccess(null);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
