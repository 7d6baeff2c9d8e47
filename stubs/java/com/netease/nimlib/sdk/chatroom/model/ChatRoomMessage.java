package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: a text message in a chat room.
 */
public class ChatRoomMessage {
    private final String roomId;
    private final String content;
    private final ChatRoomMessageExtension extension = new ChatRoomMessageExtension();

    public ChatRoomMessage(String roomId, String content) {
        this.roomId = roomId;
        this.content = content;
    }

    public String getSessionId() {
        return roomId;
    }

    public String getContent() {
        return content;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return extension;
    }
}
