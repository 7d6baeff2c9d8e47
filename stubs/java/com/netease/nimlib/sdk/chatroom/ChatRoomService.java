package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the NetEase chat SDK, which can't be had here: one chat room per id in this
 * process. The logged-in account (NIMClient.login) enters rooms and sends; a message goes to the
 * observers registered by the other members of its room. Error 1000: not logged in; 13002: not
 * in the room.
 */
public class ChatRoomService {
    public static final ChatRoomService INSTANCE = new ChatRoomService();

    private final Map<String, Set<String>> rooms = new HashMap<>();
    final Map<Observer<List<ChatRoomMessage>>, String> observers = new HashMap<>();

    /**
     * retryCount is ignored here, whereas the SDK retries entering up to that many times.
     */
    public synchronized InvocationFuture<Void> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String account = NIMClient.getAccount();
        if (account == null) {
            return new InvocationFuture<>(1000);
        }
        Set<String> members = rooms.get(data.getRoomId());
        if (members == null) {
            rooms.put(data.getRoomId(), members = new HashSet<>());
        }
        members.add(account);
        return new InvocationFuture<>(0);
    }

    public synchronized void exitChatRoom(String roomId) {
        Set<String> members = rooms.get(roomId);
        if (members != null) {
            members.remove(NIMClient.getAccount());
        }
    }

    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        String sender = NIMClient.getAccount();
        Set<String> members = rooms.get(message.getSessionId());
        if (sender == null || members == null || !members.contains(sender)) {
            return new InvocationFuture<>(sender == null ? 1000 : 13002);
        }
        message.getChatRoomMessageExtension().senderNick = sender;
        final List<ChatRoomMessage> batch = Collections.singletonList(message);
        for (final Map.Entry<Observer<List<ChatRoomMessage>>, String> entry : new ArrayList<>(observers.entrySet())) {
            if (!entry.getValue().equals(sender) && members.contains(entry.getValue())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        entry.getKey().onEvent(batch);
                    }
                });
            }
        }
        return new InvocationFuture<>(0);
    }
}
