package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: the sender of a chat room message.
 */
public class ChatRoomMessageExtension {
    public String senderNick;

    public String getSenderNick() {
        return senderNick;
    }
}
