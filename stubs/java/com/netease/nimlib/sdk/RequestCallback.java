package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: the answer to a request.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
