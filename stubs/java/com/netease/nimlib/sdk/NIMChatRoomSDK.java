package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: the chat room service.
 */
public class NIMChatRoomSDK {
    public static ChatRoomService getChatRoomService() {
        return ChatRoomService.INSTANCE;
    }
}
