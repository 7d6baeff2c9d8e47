package com.solrevia.wawa.ilive.view;

import com.netease.nimlib.sdk.RequestCallback;
import com.solrevia.wawa.util.GLog;

/**
 * Entering the chat room: once in, the view's chatRoomId is the room.
 */
public class WawaAVRootView$5 implements RequestCallback<Void> {
    private final WawaAVRootView view;
    private final int roomId;

    public WawaAVRootView$5(WawaAVRootView view, int roomId) {
        this.view = view;
        this.roomId = roomId;
    }

    @Override
    public void onSuccess(Void result) {
        view.chatRoomId = roomId;
    }

    @Override
    public void onFailed(int code) {
        GLog.debug("enter chat room failed: " + code);
    }

    @Override
    public void onException(Throwable exception) {
        GLog.error(exception);
    }
}
