package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: which room to enter.
 */
public class EnterChatRoomData {
    private final String roomId;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
