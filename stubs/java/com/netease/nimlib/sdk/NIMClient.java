package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: chat rooms live in this process
 * (see ChatRoomService). login keeps the account that enters rooms and sends.
 */
public class NIMClient {
    private static String account;

    /**
     * The token is ignored here, whereas the NetEase SDK checks it with its server.
     */
    public static void login(String accid, String token) {
        account = accid;
    }

    public static String getAccount() {
        return account;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == ChatRoomServiceObserver.class) {
            return (T) ChatRoomServiceObserver.INSTANCE;
        }
        return (T) ChatRoomService.INSTANCE;
    }
}
