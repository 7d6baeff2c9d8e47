package com.solrevia.wawa.ilive.view;

import com.netease.nimlib.sdk.RequestCallback;

/**
 * Sending a chat message: the outcome goes to the view's MsgCallback.
 */
public class WawaAVRootView$6 implements RequestCallback<Void> {
    private final WawaAVRootView view;
    private final String text;

    public WawaAVRootView$6(WawaAVRootView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void onSuccess(Void result) {
        if (view.mMsgCallback != null) {
            view.mMsgCallback.onSendSuccess(text);
        }
    }

    @Override
    public void onFailed(int code) {
        if (view.mMsgCallback != null) {
            view.mMsgCallback.onSendFailed(code);
        }
    }

    @Override
    public void onException(Throwable exception) {
        onFailed(-1);
    }
}
