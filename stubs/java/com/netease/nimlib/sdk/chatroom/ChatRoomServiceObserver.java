package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: registers the logged-in account's
 * observer of incoming chat room messages.
 */
public class ChatRoomServiceObserver {
    public static final ChatRoomServiceObserver INSTANCE = new ChatRoomServiceObserver();

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        synchronized (ChatRoomService.INSTANCE) {
            // Registering before login only removes the observer here, whereas the SDK keeps it
            // anyway.
            if (register && NIMClient.getAccount() != null) {
                ChatRoomService.INSTANCE.observers.put(observer, NIMClient.getAccount());
            } else {
                ChatRoomService.INSTANCE.observers.remove(observer);
            }
        }
    }
}
