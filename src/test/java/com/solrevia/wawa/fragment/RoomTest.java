/*
 * Exercises the live claw-machine room and the room list against the local test server, the
 * in-process ClientController, NIM chat and Robolectric's shadow media player. setUp logs in to
 * both the app and chat, and records every media player created so tests can check the newest one.
 * It also resets fields of the shared controller. The room helper fetches the room info first and
 * opens the page with the same keys the list passes. tearDown releases rooms that were not left,
 * so their timers stop between tests.
 */
package com.solrevia.wawa.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.guaie.wawa.controller.ClientController;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppTest;
import com.solrevia.wawa.SimpleBackActivity;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.ui.dialog.ClawSuccessDialog;
import com.solrevia.wawa.ui.dialog.PaylAgainDialog;
import com.solrevia.wawa.ui.dialog.TimeoutDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RoomTest extends AppTest {
    /**
     * Shadows of every MediaPlayer created, in creation order; tests read the last one as the
     * room's current player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Every room opened through room(), so tearDown can release those that did not leave on their
     * own.
     */
    private final List<RoomFragment> opened = new ArrayList<>();
    /**
     * getInstance hands back one shared instance, so a field set by one test stays set. setUp
     * resets credits and turnTimeoutMs; tests that rely on catchOdds set it themselves.
     */
    private final ClientController machine = ClientController.getInstance();

    @Before
    public void setUp() {
        logIn();
        NIMClient.login("wawa10001", "chat-token-10001");
        // Appends each new player's shadow, so players.get(players.size() - 1) is always the most
        // recently created player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        machine.credits = 100;
        machine.turnTimeoutMs = 20000;
        AppContext.secretCodeHidden = true; // no QR code popping up 5 s in
    }

    @After
    public void tearDown() {
        for (RoomFragment room : opened) {
            // Only rooms not marked leaving are released here; a room that already left through
            // the back key, the back control or a room switch is skipped.
            if (!room.leaving) {
                room.releaseLive(); // its timers stop
            }
        }
        // Glide keeps one process-wide instance; tearing it down keeps one test's requests and
        // registry from reaching the next test.
        Glide.tearDown();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    private void streams(String... paths) {
        for (String path : paths) {
            // Registers the stream with a 1000 ms duration and no preparation delay, so a player
            // given this URL can prepare and start. A URL left out, as for room 1002, gives no
            // playable stream.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(path)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Fetches roominfo.php and opens the live room with the keys RoomListFragment passes. */
    private RoomFragment room(int roomId, boolean immediately) {
        // A one-element array lets the anonymous callback hand the data back; waitUntil then polls
        // until the slot is filled.
        String[] info = new String[1];
        ApiClient.fetchRoomInfo(roomId, new ApiClient.ResultCallback() {
            public void onSuccess(String data) { info[0] = data; }
            public void onError(Throwable e) { throw new AssertionError(e); }
        });
        waitUntil(() -> info[0] != null);
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        args.putString("room_info", info[0]);
        args.putBoolean("immediately", immediately);
        args.putString("catch_wawa_name", "小熊");
        RoomFragment room = openPage(SimpleBackPage.ROOM_LIVE_VIEW, args);
        // Recorded before idling, so tearDown still releases the room if idling or a later
        // assertion fails.
        opened.add(room);
        idle();
        return room;
    }

    private static Intent next(SimpleBackPage page) {
        // Waits until some activity has been started, then takes that intent off the queue and
        // checks its BUNDLE_KEY_PAGE extra. Because it consumes the intent, each call matches
        // exactly one start.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.name(), intent.getStringExtra("BUNDLE_KEY_PAGE"));
        return intent;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        // Fails, with the dialog printed, unless the latest dialog is of the given type and still
        // showing; a dismissed dialog fails, and no dialog at all prints as null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), type.isInstance(dialog) && dialog.isShowing());
        return type.cast(dialog);
    }

    private static void click(View root, int id) {
        // The idle after the click lets work the click posts to the main looper run before the
        // caller checks the result.
        root.findViewById(id).performClick();
        idle();
    }

    private static void seconds(int n) {
        // Moves the main looper's clock forward n seconds in one-second steps, running each posted
        // task that falls due along the way.
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void roomListShowsTypeRefreshesAndOpensRooms() {
        Bundle args = new Bundle();
        args.putInt("typeId", 1);
        args.putString("catch_wawa_name", "小熊");
        RoomListFragment list = openPage(SimpleBackPage.ROOM_LIST, args);
        // Waits for the first load; the header figures below are then checked against the two
        // rooms it yields for type 1.
        waitUntil(() -> list.rooms.size() == 2);
        assertEquals(View.VISIBLE, list.headerView.getVisibility());
        assertEquals("小熊", text(list.headerView, R.id.tv_dolls_mac_name));
        assertEquals("10币/次", text(list.headerView, R.id.tv_price));
        assertEquals("2台", text(list.headerView, R.id.tv_dolls_mac_num));
        // Keeps the first room object so the refresh can be detected by identity: a reload puts a
        // new object at index 0 even if its data is the same.
        Object first = list.rooms.get(0);
        // startRefresh calls the list's refresh listener directly; the test needs no touch events.
        list.refreshLayout.startRefresh();
        waitUntil(() -> list.rooms.get(0) != first);

        // position 0 is the header; the start control opens at once, the item itself does not
        row(list.recyclerView, 1).findViewById(R.id.bt_room_start).performClick();
        // The start control passes immediately as true, while the plain row click below passes
        // false; room_info carries the fetched info unchanged.
        Bundle room = next(SimpleBackPage.ROOM_LIVE_VIEW).getBundleExtra("BUNDLE_KEY_ARGS");
        assertEquals(1001, room.getInt("room_id"));
        assertTrue(room.getBoolean("immediately"));
        assertTrue(room.getString("room_info").contains("videoUrl"));
        assertEquals("小熊", room.getString("catch_wawa_name"));
        row(list.recyclerView, 2).performClick();
        room = next(SimpleBackPage.ROOM_LIVE_VIEW).getBundleExtra("BUNDLE_KEY_ARGS");
        assertEquals(1002, room.getInt("room_id"));
        assertFalse(room.getBoolean("immediately"));
    }

    @Test
    public void liveRoomPlaysShowsPeopleInfoAndOtherRooms() {
        streams("live/1001a.mp4");
        RoomFragment room = room(1001, false);
        // The newest player belongs to the live stream; STARTED shows that the registered stream
        // was prepared and played.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
        assertEquals(View.VISIBLE, room.findView(R.id.ly_change_camera).getVisibility());
        assertEquals("1人", room.userNumText.getText().toString());
        assertEquals(2, room.audienceAdapter.getCount());
        assertEquals(View.VISIBLE, room.playingUserLayout.getVisibility());
        assertEquals("小明", room.playingUserName.getText().toString());
        assertEquals("游戏中", room.userStateText.getText().toString());
        assertEquals("本次10币", room.startGameView.thisTimeCostView.getText().toString());
        assertEquals("余额200币", room.startGameView.myBalanceView.getText().toString());
        List<Object> shown = new ArrayList<>();
        // Gathers items across all RoomDetialInfoFragment instances in the room's fragment
        // manager, so the count is their total rather than one tab's.
        for (Fragment f : room.getFragmentManager().getFragments()) {
            if (f instanceof RoomDetialInfoFragment) {
                shown.addAll(((RoomDetialInfoFragment) f).items);
            }
        }
        assertEquals(3, shown.size()); // detail, play log and catch log of room 1001
        // Which item sits at index 1 depends on the order in which getFragments returns the
        // fragments.
        assertEquals("小红", ((com.alibaba.fastjson.JSONObject) shown.get(1)).getString("nickname"));

        assertEquals(1, room.roomWawaList.size()); // the other rooms: type 2's room 1003

        RoomFragment broken = room(1002, false); // no stream to be had
        assertEquals(View.GONE, broken.findView(R.id.ly_change_camera).getVisibility());
    }

    @Test
    public void switchingRoomsReleasesTheLiveAndFinishesTheOldPage() {
        streams("live/1001a.mp4");
        RoomFragment room = room(1001, false);
        // Row 0 of the free-room list is the only other room, 1003. Clicking it must start the new
        // page, mark the old page as leaving, finish its activity and end its player.
        row(room.freeRecyclerView, 0).performClick();
        assertEquals(1003, next(SimpleBackPage.ROOM_LIVE_VIEW).getBundleExtra("BUNDLE_KEY_ARGS").getInt("room_id"));
        assertTrue(room.leaving && room.getActivity().isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    @Test
    public void startingAGameStopsTheIdleDisconnect() {
        RoomFragment room = room(1001, false);
        // The idle disconnect timer is already set once the room opens; a started game must clear
        // it to null.
        assertNotNull(room.disconnectTimer);
        click(room.startGameView, R.id.bt_start_graspdoll);
        assertEquals(View.VISIBLE, room.gameInprogressView.getVisibility());
        assertNull(room.disconnectTimer);
    }

    @Test
    public void gameQueuesStartsMovesGrabsAndShowsTheCatch() {
        streams("live/1001a.mp4");
        machine.catchOdds = 100;
        RoomFragment room = room(1001, true); // prepared: queued, and the turn came
        assertEquals(View.VISIBLE, room.startGameView.getVisibility());
        // Zeroing the balance makes the 200 after the start prove that the balance was fetched
        // again rather than kept.
        AppContext.coinBalance = 0;
        click(room.startGameView, R.id.bt_start_graspdoll);
        assertEquals(View.VISIBLE, room.gameInprogressView.getVisibility());
        assertEquals(200, AppContext.coinBalance); // refetched after the start
        // In ClientController, 101 adds one to clawY and 102 adds one to clawX, and the start
        // reset both to 0. So up and then right leave the claw at 1,1.
        click(room.gameInprogressView, R.id.bt_operation_up);
        click(room.gameInprogressView, R.id.bt_operation_right);
        assertEquals(1, machine.clawX);
        assertEquals(1, machine.clawY);
        int caught = AppContext.catchCount;
        // With catchOdds at 100, random.nextInt(100) < 100 always holds, so the grab reports a
        // catch (event 115, value 1) and the success dialog follows.
        click(room.gameInprogressView, R.id.bt_down_grasp);
        ClawSuccessDialog success = dialog(ClawSuccessDialog.class);
        assertEquals("小熊", success.nameText.getText().toString());
        assertEquals(caught + 1, AppContext.catchCount);
        press(success, R.id.bt_success_view);
        next(SimpleBackPage.NEWMYWAWA);
        assertEquals(View.VISIBLE, room.startGameView.getVisibility()); // left the game: free again
    }

    @Test
    public void chatFromEachPanelAndFromAnotherMember() {
        RoomFragment room = room(1001, false);
        // Waits until the live view has the chat room 1001 before any panel's chat button is used.
        waitUntil(() -> room.liveRootView.chatRoomId == 1001);
        View[] panels = {room.startGameView, room.startAppointmentView, room.cancelAppointmentView};
        // Each panel has its own chat button; the messages hello0 to hello2 are sent in order and
        // become rows 0 to 2.
        for (int i = 0; i < panels.length; i++) {
            click(panels[i], R.id.bt_chat_room);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_input_msg)).setText("hello" + i);
            press(input, R.id.bt_send_msg);
        }
        // Logs in as guest to post as another member of room 1001, then logs back in, so the room
        // receives guest's message as an incoming one.
        NIMClient.login("guest", "");
        NIMChatRoomSDK.getChatRoomService().enterChatRoomEx(new EnterChatRoomData("1001"), 1);
        NIMChatRoomSDK.getChatRoomService().sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("1001", "hi"), false);
        NIMClient.login("wawa10001", "chat-token-10001");
        idle();
        RecyclerView list = room.findView(R.id.lvmessage);
        assertEquals(View.VISIBLE, room.findView(R.id.layout_bottom).getVisibility());
        // Three own messages plus guest's make four rows, each shown as nickname:text.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("娃娃迷:hello2", ((TextView) row(list, 2)).getText().toString());
        assertEquals("guest:hi", ((TextView) row(list, 3)).getText().toString());
    }

    @Test
    public void cameraSwitchRedeemPromptAndLeaving() {
        streams("live/1001a.mp4", "live/1001b.mp4");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "WAWA30"));
        AppContext.secretCodeHidden = false;
        RoomFragment room = room(1001, false);
        // Switching camera creates a new player for the second stream, so the newest shadow is now
        // the one playing 1001b.
        click(room.rootView, R.id.bt_change_camera);
        ShadowMediaPlayer back = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(url("live/1001b.mp4")), back.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, back.getState());

        waitUntil(() -> room.redeemPending); // 5 s in, the QR code shows and the prompt waits
        Activity activity = room.getActivity();
        // The prompt is expected as the latest dialog after the page pauses and resumes while the
        // redeem is pending.
        room.onPause();
        room.onResume();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("兑换码", ((TextView) prompt.findViewById(R.id.tv_dialog_title)).getText().toString());
        press(prompt, R.id.btn_dialog_confirm);
        next(SimpleBackPage.MYWAWACOIN);

        // Leaving by the back key must end the second-camera player. A fresh room is then opened
        // to check that the back control leaves the same way.
        activity.onBackPressed();
        assertTrue(room.leaving && activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, back.getState());
        RoomFragment other = room(1001, false);
        click(other.rootView, R.id.back_view);
        assertTrue(other.leaving && other.getActivity().isFinishing());
    }

    @Test
    public void hisDollsFromThePlayingUserOrAnAudienceHead() {
        RoomFragment room = room(1001, false);
        click(room.rootView, R.id.img_playing_headpic);
        assertEquals("小明", hisName(next(SimpleBackPage.HIS_WAWA)));
        // Laying out the audience list at 280 by 72 px lets it create its child views, so child 1
        // exists to be clicked.
        room.audienceListView.layout(0, 0, 280, 72);
        room.audienceListView.getChildAt(1).performClick();
        assertEquals("小红", hisName(next(SimpleBackPage.HIS_WAWA)));
    }

    private static String hisName(Intent intent) {
        // Starts the intent as a real SimpleBackActivity and reads the nickname shown by the
        // HisWawaFragment it hosts.
        HisWawaFragment his = page(Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get());
        return his.usernameText.getText().toString();
    }

    @Test
    public void eachStateShowsOnePanel() {
        RoomFragment room = room(1001, false);
        View[] panels = {room.startGameView, room.gameInprogressView, room.startAppointmentView, room.cancelAppointmentView};
        RoomFragment.UI_TYPE[] states = {RoomFragment.UI_TYPE.START_GAME, RoomFragment.UI_TYPE.GAME_INPROGRESS,
                RoomFragment.UI_TYPE.START_OPPINTMENT, RoomFragment.UI_TYPE.CANCEL_OPPINTMENT};
        // States and panels share indexes, so state i must show only panel i; the countdown shows
        // only at index 1, the in-progress state.
        for (int i = 0; i < states.length; i++) {
            room.setUiState(states[i]);
            for (int j = 0; j < panels.length; j++) {
                assertEquals(i == j ? View.VISIBLE : View.GONE, panels[j].getVisibility());
            }
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, room.liveCountdownView.getVisibility());
        }
    }

    @Test
    public void missPlayAgainCountdownGrabTurnTimeoutAndNoCoins() {
        streams("live/1001a.mp4");
        // catchOdds of 0 makes every grab a miss. The 50 ms turn timeout makes the queued turn
        // become a timeout (event 112, code 1) almost at once.
        machine.catchOdds = 0;
        machine.turnTimeoutMs = 50;
        RoomFragment room = room(1001, true);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TimeoutDialog); // the turn went unused
        TimeoutDialog timeout = dialog(TimeoutDialog.class);
        assertEquals("开始游戏(10)", timeout.confirmCountdown.getText().toString());
        press(timeout, R.id.bt_timeout_confirm);
        assertEquals(View.VISIBLE, room.gameInprogressView.getVisibility());
        assertEquals("30秒", room.liveCountdownView.getText().toString());

        seconds(30); // nobody grabs: it grabs by itself
        PaylAgainDialog again = dialog(PaylAgainDialog.class);
        assertEquals("再来一局(10)", again.countdownText.getText().toString());
        press(again, R.id.bt_play_again);
        assertEquals(View.VISIBLE, room.gameInprogressView.getVisibility());

        // Calls the in-progress view's handler directly instead of clicking, then idles so the
        // miss arrives and the play-again dialog shows.
        room.gameInprogressView.onButtonClick(R.id.bt_down_grasp);
        idle();
        PaylAgainDialog unanswered = dialog(PaylAgainDialog.class);
        seconds(10); // no answer: the game is left
        assertFalse(unanswered.isShowing());
        assertEquals(View.VISIBLE, room.startGameView.getVisibility());

        // With no credits, ClientController answers the start packet with code 3 instead of
        // starting, and the room must then offer recharge.
        machine.credits = 0;
        click(room.startGameView, R.id.bt_start_graspdoll);
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("娃娃币不足", ((TextView) recharge.findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals("去充值", ((TextView) recharge.findViewById(R.id.btn_dialog_confirm)).getText().toString());
        press(recharge, R.id.btn_dialog_confirm);
        next(SimpleBackPage.MYWAWACOIN);
    }

    @Test
    public void videoKeepsThreeToFourWithinTheSpaceLeft() {
        // At mdpi one dp is one pixel, so the dp sizes below are also the layout's pixel sizes.
        RuntimeEnvironment.setQualifiers("w360dp-h800dp-mdpi");
        View live = room(1001, false).liveLayout;
        assertEquals(344, live.getLayoutParams().width); // 360 less two 8 dp margins
        // Width-bound case: 344 * 4 / 3 = 458 px tall, which fits on the 800 dp screen.
        assertEquals(344 * 4 / 3, live.getLayoutParams().height);
        // At 480 dp tall, a 458 px video no longer fits, so the height becomes the bound.
        RuntimeEnvironment.setQualifiers("w360dp-h480dp-mdpi");
        live = room(1001, false).liveLayout;
        int height = 480 - 24 - 48 - 120 - 10; // less status bar, header, panel and 10
        assertEquals(height, live.getLayoutParams().height);
        // 480 - 24 - 48 - 120 - 10 = 278, so the width is 278 * 3 / 4 = 208 after integer
        // division.
        assertEquals(height * 3 / 4, live.getLayoutParams().width);
    }
}
