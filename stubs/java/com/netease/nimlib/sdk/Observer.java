package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: receives what the SDK observes.
 */
public interface Observer<T> {
    void onEvent(T event);
}
