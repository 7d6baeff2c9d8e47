/*
 * Drives one MediaPlayer over the SurfaceView this view adds to itself, and filters chat-room
 * messages for the current room. Every start, camera switch, refresh or camera reset goes through
 * open. open releases the old player and asynchronously prepares a new one on videoUrls[camera];
 * onPrepared then starts it unless pause was called. The surface and the player may appear in
 * either order, and whichever arrives second attaches the display. For chat, setActiveState
 * registers the observer, EnterChatRoomCallback sets chatRoomId once the room is entered, and
 * SendMessageCallback reports send outcomes to the same MsgCallback.
 */
package com.solrevia.wawa.ilive.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.solrevia.wawa.util.GLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播画面：plays the room's front or back camera stream with the platform's MediaPlayer on a
 * SurfaceView, and, while active, hands the chat messages of its room (chatRoomId) to the
 * MsgCallback.
 */
public class WawaAVRootView extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    public int chatRoomId;
    public boolean serverSwitchCamera;
    MsgCallback mMsgCallback;
    private PlayerCallback playerCallback;
    /**
     * Index 0 holds the front stream and index 1 the back one. camera is the index in use and only
     * ever holds 0 or 1.
     */
    private final String[] videoUrls = new String[2];
    private int camera;
    private MediaPlayer player;
    /**
     * prepared guards pause and resume, since a MediaPlayer may not be started or paused before
     * preparation. paused remembers the request for a player that is still preparing.
     */
    private boolean prepared;
    private boolean paused;
    /**
     * Null while no surface exists; set and cleared by the surface callbacks below.
     */
    private SurfaceHolder surfaceHolder;

    private final Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            List<ChatRoomMessage> roomMessages = new ArrayList<>();
            for (ChatRoomMessage message : messages) {
                // Session ids are strings, so the int room id is compared as text: room 12 matches
                // session "12".
                if (String.valueOf(chatRoomId).equals(message.getSessionId())) {
                    roomMessages.add(message);
                }
            }
            // Called even when nothing matched, in which case the list is empty.
            if (mMsgCallback != null) {
                mMsgCallback.onReceiveMessages(roomMessages);
            }
        }
    };

    public WawaAVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void startPlay(String videoUrl, String videoUrlBack, PlayerCallback callback) {
        videoUrls[0] = videoUrl;
        videoUrls[1] = videoUrlBack;
        // Each start begins on the front camera, whatever was shown before.
        camera = 0;
        playerCallback = callback;
        open();
    }

    /** 切换摄像头：the other stream, when the room has one. */
    public void switchCamera() {
        // 1 - camera flips 0 to 1 and 1 to 0. A null or empty URL for the other camera leaves
        // playback untouched.
        if (!TextUtils.isEmpty(videoUrls[1 - camera])) {
            camera = 1 - camera;
            open();
        }
    }

    /** Reconnects the current stream. */
    public void refresh() {
        // Does nothing while the current URL is null, for example before startPlay.
        if (videoUrls[camera] != null) {
            open();
        }
    }

    /** Back to the front camera. */
    public void clearState() {
        // Nothing happens when already on the front camera. When no player exists, only the index
        // changes, and the next open uses it.
        if (camera != 0) {
            camera = 0;
            if (player != null) {
                open();
            }
        }
    }

    public void pause() {
        paused = true;
        // Without a prepared player only the flag is kept, and onPrepared honours it.
        if (player != null && prepared) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null && prepared) {
            player.start();
        }
    }

    public void stopPlay() {
        if (player != null) {
            // Releases the native player. Resetting prepared makes later pause and resume calls
            // skip the player until a new one is ready.
            player.release();
            player = null;
        }
        prepared = false;
    }

    /** While active, the view receives the chat messages of its room. */
    public void setActiveState(boolean active) {
        // The same observer instance is added when active is true and removed when it is false.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, active);
    }

    public void setmMsgCallback(MsgCallback callback) {
        mMsgCallback = callback;
    }

    public static void exitChatRoom(int roomId) {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(String.valueOf(roomId));
    }

    private void open() {
        // Releasing first keeps at most one player per view.
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            // With no surface yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(videoUrls[camera]);
            // Preparation is asynchronous; the outcome arrives at onPrepared or onError.
            player.prepareAsync();
        } catch (Throwable e) {
            GLog.error(e);
            // A failure during setup, such as a null URL rejected by setDataSource, is reported
            // like a playback error: the player is released and onLoadFailed is called.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // A pause that arrived during preparation keeps the stream stopped until resume starts it.
        if (!paused) {
            mp.start();
        }
        if (playerCallback != null) {
            playerCallback.onPrepared();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlay();
        if (playerCallback != null) {
            playerCallback.onLoadFailed();
        }
        // Returning true tells MediaPlayer the error was handled, so its completion listener is
        // not invoked.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            // Detaching stops the player drawing into a destroyed surface; surfaceCreated attaches
            // the new one.
            player.setDisplay(null);
        }
    }

    public interface PlayerCallback {
        void onPrepared();

        void onLoadFailed();
    }

    public interface MsgCallback {
        void onReceiveMessages(List<ChatRoomMessage> messages);

        void onSendSuccess(String text);

        void onSendFailed(int code);
    }

    /**
     * Entering the chat room: once in, the view's chatRoomId is the room.
     */
    public static class EnterChatRoomCallback implements RequestCallback<Void> {
        private final WawaAVRootView view;
        private final int roomId;

        public EnterChatRoomCallback(WawaAVRootView view, int roomId) {
            this.view = view;
            this.roomId = roomId;
        }

        @Override
        public void onSuccess(Void result) {
            // Until this runs, the message observer filters against the previous or default room
            // id.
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

    /**
     * Sending a chat message: the outcome goes to the view's MsgCallback.
     */
    public static class SendMessageCallback implements RequestCallback<Void> {
        private final WawaAVRootView view;
        private final String text;

        public SendMessageCallback(WawaAVRootView view, String text) {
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
            // An exception is reported as failure code -1, so the MsgCallback sees onSendFailed in
            // both cases.
            onFailed(-1);
        }
    }
}
