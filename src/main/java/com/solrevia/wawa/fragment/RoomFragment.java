/*
 * Runs a room screen where the user watches a live video stream, chats in a NIM chat room and
 * plays a remote claw game through the ClientController singleton. initView builds the views,
 * sizes the video area and wires the four operation panels to controller commands. It also starts
 * the idle disconnect timer. initData installs this fragment's two listeners on the controller,
 * connects or re-enters the room, parses the room_info bundle and starts playback and chat.
 * Controller events are posted to rootView and switch panels through setUiState. releaseLive tears
 * down timers, stream, chat room and music, and the leaving flag stops onDestroy from repeating
 * it.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.guaie.wawa.controller.ClientController;
import com.guaie.wawa.controller.ClientEvent;
import com.guaie.wawa.controller.ClientEventListener;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.RoomBean;
import com.solrevia.wawa.bean.UserBean;
import com.solrevia.wawa.bean.WawaTypeBean;
import com.solrevia.wawa.holder.ItemDecoration;
import com.solrevia.wawa.holder.WawaListHolder;
import com.solrevia.wawa.ilive.view.WawaAVRootView;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.live.adapter.AudienceAdapter;
import com.solrevia.wawa.live.adapter.MessageAdapter;
import com.solrevia.wawa.operation.view.OperationCancelOppointmentView;
import com.solrevia.wawa.operation.view.OperationGameInprogressView;
import com.solrevia.wawa.operation.view.OperationStartGameView;
import com.solrevia.wawa.operation.view.OperationStartOppintmentView;
import com.solrevia.wawa.ui.dialog.BottomInputDialog;
import com.solrevia.wawa.ui.dialog.ClawSuccessDialog;
import com.solrevia.wawa.ui.dialog.MessageDialog;
import com.solrevia.wawa.ui.dialog.PaylAgainDialog;
import com.solrevia.wawa.ui.dialog.TimeoutDialog;
import com.solrevia.wawa.util.ClipBoardUtil;
import com.solrevia.wawa.util.DisplayUtil;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.MusicPlayUtils;
import com.solrevia.wawa.util.SoundPlayUtils;
import com.solrevia.wawa.util.UIHelper;
import com.solrevia.wawa.view.CountdownTextView;
import com.solrevia.wawa.view.CustomRoundView;
import com.solrevia.wawa.view.HorizontalListView;
import com.solrevia.wawa.view.RoomInfoView;
import com.solrevia.wawa.view.SmartScrollView;
import com.netease.nimlib.sdk.NIMChatRoomSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.wenld.multitypeadapter.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoomFragment extends CommonHeaderFragment implements View.OnClickListener {

	/**
	 * The four operation panel states chosen by setUiState. GAME_INPROGRESS also starts the grab
	 * countdown.
	 */
	public enum UI_TYPE {
		START_GAME, GAME_INPROGRESS, START_OPPINTMENT, CANCEL_OPPINTMENT
	}

	SmartScrollView roomScrollView;
	TextView titleText;
	private RecyclerView messageListView;
	HorizontalListView audienceListView;
	private View chatToggleView;
	private Button changeCameraButton;
	private View changeCameraLayout;
	RelativeLayout liveLayout;
	WawaAVRootView liveRootView;
	 RoomInfoView roomInfoView;
	RecyclerView freeRecyclerView;
	MultiTypeAdapter freeAdapter;

	OperationStartGameView startGameView;
	OperationGameInprogressView gameInprogressView;
	OperationStartOppintmentView startAppointmentView;
	OperationCancelOppointmentView cancelAppointmentView;
	View playingUserLayout;
	TextView playingUserName;
	TextView userStateText;
	CustomRoundView playingHeadPic;
	TextView userNumText;
	CountdownTextView liveCountdownView;
	private View bottomLayout;
	View titleBar;

	/**
	 * Both animations translate vertically by the view's own height. The in animation moves from
	 * -1 (one height above) to 0, and the out animation moves from 0 to -1.
	 */
	Animation slideInAnimation;
	Animation slideOutAnimation;

	/**
	 * initView overwrites this from the bundle's room_id int, so the start value only lasts until
	 * then. Bundle.getInt yields 0 when the key is missing.
	 */
	int roomId = 10028;
	/**
	 * Length of the in-game countdown started in setUiState. initData replaces it with room_info's
	 * gameTimeOut, and fastjson's getIntValue gives 0 when that field is absent.
	 */
	int gameTimeOut = 30;
	/**
	 * Countdown length for the timeout and play-again dialogs. initData reads it from room_info's
	 * dialogTimeOut.
	 */
	int dialogTimeOut = 10;
	/**
	 * Base64 text used by the start-game packet. It is decoded, the leading characters are
	 * dropped, and the rest is parsed as an int. The number of characters dropped equals the digit
	 * count of controller.userId, so a userId of 42 drops two characters. The remainder must parse
	 * as an int, or Integer.parseInt throws.
	 */
	String encodedRoomCode = "MTAwMDAxNTEyMDE0OTMw";
	String roomInfo;
	/**
	 * Starts null. Each onResume replaces it with the watchList array from fetchWatchList and
	 * hands it to audienceAdapter.
	 */
	JSONArray watchList;

	/**
	 * Idle timer scheduled in initView. Queueing, a successful game start and releaseLive cancel
	 * it, and each cancel nulls the field so later checks skip it.
	 */
	Timer disconnectTimer;
	/**
	 * Fires the redeem-code prompt. releaseLive cancels it.
	 */
	private Timer delayTimer;
	/**
	 * Set when the user taps the queue button. It is read only in initView when deciding whether
	 * to schedule the redeem prompt.
	 */
	private boolean subscribed;

	private MessageAdapter chatAdapter;
	AudienceAdapter audienceAdapter;
	UserBean selfUser, playingUser;
	RoomBean roomBean;
	/**
	 * Each entry is {sender nickname, text}. MessageAdapter holds this same list, so appending and
	 * then calling updateChatList is enough to show a new line.
	 */
	private List<String[]> chatMessages = new LinkedList<String[]>();

	/**
	 * Set by the delayTimer task and consumed once by the next onResume.
	 */
	boolean redeemPending;
	/**
	 * True once the stream has been released by back press or idle timeout, so that onDestroy does
	 * not release again.
	 */
	boolean leaving = false;

	/**
	 * Any scroll of the room scroll view turns nested scrolling back on for the room info view.
	 */
	SmartScrollView.ScanScrollChangedListener scrollListener = new SmartScrollView.ScanScrollChangedListener() {
		@Override
		public void onScrollChanged() {
			// 允许房间信息嵌套滑动
			roomInfoView.setNestedScrollingEnabled(true);
		}
	};
	/**
	 * Installed as ClientController.eventListener in initData. Type 0 carries the online count,
	 * 112 the queue count and 115 the game result; other types are only logged.
	 */
	private ClientEventListener clientEventListener = new ClientEventListener() {

        @Override
        public void onEvent(final ClientEvent clientEvent) {
            // Work is posted to rootView so views are touched on its thread. Each event runs in
            // its own try/catch, so a failing event is logged and later events still run.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("RoomFragment", "mActivityClientEventListener EvenType：" + clientEvent.type);
                        switch (clientEvent.type) {
                            case 0:
                                // Shows the online count followed by the 人 suffix; for example, 12
                                // becomes "12人".
                                userNumText.setText(clientEvent.onlineCount + "人");
                                break;

                            case 112:
                                //排队人数
                                byte waitCount = clientEvent.value;
                                if (clientEvent.code == 2) {
                                    if (waitCount == 0) {
                                        //预约模式成功到队头，开始游戏
                                        setUiState(UI_TYPE.START_GAME);
                                    } else {
                                        //否则更新状态为排队中
                                        setUiState(UI_TYPE.START_OPPINTMENT);
                                        startAppointmentView.setWaitCount(waitCount);
                                        cancelAppointmentView.setWaitCount(waitCount);
                                    }
                                } else {
                                    //等待超时
                                    if (waitCount == 0) {
                                        setUiState(UI_TYPE.START_GAME);
                                        // Both countdowns run for dialogTimeOut. The confirm
                                        // button keeps its current label as the format, and when
                                        // it finishes, CancelOnFinishListener closes the dialog.
                                        // Confirm restarts through ready() and cancel leaves
                                        // through exitGame().
                                        TimeoutDialog timeoutDialog = TimeoutDialog.create(getActivity());
                                        long timeout = dialogTimeOut;
                                        timeoutDialog.countdownText.setup("%s", timeout, null);
                                        timeoutDialog.confirmCountdown.setup(timeoutDialog.confirmCountdown.getText().toString(),
                                                timeout, new TimeoutDialog.CancelOnFinishListener(timeoutDialog));
                                        timeoutDialog.confirmListener = new TimeoutDialog.OnActionListener() {
                                            @Override
                                            public void onAction() {
                                                ready();
                                            }
                                        };
                                        timeoutDialog.cancelListener = new TimeoutDialog.OnActionListener() {
                                            @Override
                                            public void onAction() {
                                                exitGame();
                                            }
                                        };
                                        timeoutDialog.show();
                                    } else {
                                        startAppointmentView.setWaitCount(waitCount);
                                        cancelAppointmentView.setWaitCount(waitCount);
                                    }
                                }
                                break;

                            case 115:
                                //结束游戏
                                if (clientEvent.value > 0) {
                                    AppContext.catchCount++;
                                    ClawSuccessDialog successDialog = ClawSuccessDialog.create(getActivity());
                                    successDialog.nameText.setText(getBundle().getString("catch_wawa_name"));
                                    ApiClient.loadImage(successDialog.context, getBundle().getString("catch_wawa_url"),
                                            R.drawable.default_img, R.drawable.default_img, successDialog.imageView);
                                    successDialog.againListener = new ClawSuccessDialog.OnActionListener() {
                                        @Override
                                        public void onAction() {
                                            ready();
                                        }
                                    };
                                    successDialog.viewListener = new ClawSuccessDialog.OnActionListener() {
                                        @Override
                                        public void onAction() {
                                            // exitGame runs before the page opens, so the queue is
                                            // left before navigating away.
                                            exitGame();
                                            UIHelper.startPage(getContext(), SimpleBackPage.NEWMYWAWA);
                                        }
                                    };
                                    successDialog.show();
                                } else {
                                    // A zero or negative value shows the play-again dialog
                                    // instead. Its countdown also lasts dialogTimeOut and closes
                                    // the dialog when it finishes. Confirm calls ready() and
                                    // cancel calls exitGame().
                                    PaylAgainDialog againDialog = PaylAgainDialog.create(getActivity());
                                    againDialog.countdownText.setup(getString(R.string.play_again), dialogTimeOut,
                                            new PaylAgainDialog.CancelOnFinishListener(againDialog));
                                    againDialog.confirmListener = new PaylAgainDialog.OnActionListener() {
                                        @Override
                                        public void onAction() {
                                            ready();
                                        }
                                    };
                                    againDialog.cancelListener = new PaylAgainDialog.OnActionListener() {
                                        @Override
                                        public void onAction() {
                                            exitGame();
                                        }
                                    };
                                    againDialog.show();
                                }
                                break;
                        }
                    } catch (Throwable e) {
                        GLog.error(e);
                    }
                }
            });
        }
    };

    /**
     * Installed as ClientController.actionListener in initData. It handles the answers to commands
     * this fragment sends: 110 for queueing, 111 for cancelling and 1 for starting. Every type,
     * including unknown ones, hides the loading indicator.
     */
    private ClientEventListener clientActionListener = new ClientEventListener() {

        @Override
        public void onEvent(final ClientEvent clientAction) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("RoomFragment", "mActivityClientActionEventListener EvenType：" + clientAction.type);
                        switch (clientAction.type) {
                            case 110:
                                hideLoading();
                                // Codes 0 and 1 switch to the cancel panel so the user can leave
                                // the queue. Other codes keep the current panel.
                                if (clientAction.code == 0 || clientAction.code == 1) {
                                    setUiState(UI_TYPE.CANCEL_OPPINTMENT);
                                }
                                break;
                            case 111:
                                hideLoading();
                                break;
                            case 1:
                                hideLoading();
                                //开始游戏：0成功，3金币不足
                                if (clientAction.code == 0) {
                                    // A started game is not idle: the idle disconnect is cancelled
                                    // as for queueing.
                                    if (disconnectTimer != null) {
                                        disconnectTimer.cancel();
                                        disconnectTimer = null;
                                    }
                                    setUiState(UI_TYPE.GAME_INPROGRESS);
                                } else if (clientAction.code == 3) {
                                    MessageDialog messageDialog = MessageDialog.createFromRes(getActivity(),
                                            R.string.not_enough_coin_title,
                                            R.string.not_enough_coin_content2);
                                    messageDialog.confirmButton.setText(R.string.goto_pay);
                                    messageDialog.cancelButton.setText(R.string.not_enough_coin_cancel);
                                    messageDialog.confirmListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            UIHelper.startPage(getActivity(), SimpleBackPage.MYWAWACOIN);
                                        }
                                    };
                                    messageDialog.cancelListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            UIHelper.startPage(getActivity(), SimpleBackPage.MY_INVITION_CODE);
                                        }
                                    };
                                    messageDialog.cancelLayout.setVisibility(View.VISIBLE);
                                }
                                // The balance is refetched after every start answer, whatever the
                                // code. A non-empty response updates selfUser.gold and all three
                                // panels through updatePayInfo. Parse failures and network errors
                                // are silently ignored.
                                ApiClient.fetchGoldCount(new ApiClient.ResultCallback() {
                                    @Override
                                    public void onSuccess(String responseString) {
                                        try {
                                            if (!TextUtils.isEmpty(responseString)) {
                                                JSONObject jsonObject = JSON.parseObject(responseString);
                                                selfUser.gold = jsonObject.getIntValue("gold");
                                                updatePayInfo(roomBean.feepoint, selfUser.gold);
                                            }
                                        } catch (Throwable e) {
                                        }

                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                                break;
                            default:
                                hideLoading();
                                break;
                        }
                    } catch (Throwable e) {
                        GLog.error(e);
                    }
                }
            });


        }
    };

    /**
     * Shared by the three non-game panels. It builds a text message for liveRootView's chat room
     * id, turned into a string, and sends it. WawaAVRootView.SendMessageCallback receives the
     * outcome together with the sent text.
     */
    BottomInputDialog.SendMsgCallback sendMsgCallback = new BottomInputDialog.SendMsgCallback() {
        @Override
        public void onSend(String inputStr) {
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage("" + liveRootView.chatRoomId, inputStr);
            NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                    .setCallback(new WawaAVRootView.SendMessageCallback(liveRootView, inputStr));
        }
    };
    /**
     * The same list instance is assigned to freeAdapter.items.
     */
    List<Object> roomWawaList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Layout that contains every view id looked up in initView.
        return R.layout.fragment_room_view;
    }

    @Override
    public void initView(View view) {
        titleText = findView(R.id.tv_title);
        View backView = findView(R.id.back_view);
        if (backView != null)
            backView.setOnClickListener(new ExitRoomClickListener(this));
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens, so the
        // sized video area stays put.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        roomScrollView = findView(R.id.scrollView_room);
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
                0f);
        slideInAnimation.setDuration(200);

        slideOutAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        // Sets the duration on slideInAnimation a second time.
        slideInAnimation.setDuration(200);
        audienceListView = findView(R.id.hlvaudience);
        messageListView = findView(R.id.lvmessage);
        chatToggleView = findView(R.id.tvChat);
        changeCameraButton = findView(R.id.bt_change_camera);
        changeCameraLayout = findView(R.id.ly_change_camera);
        liveRootView = findView(R.id.live_root_view);
        bottomLayout = findView(R.id.layout_bottom);
        // The chat list starts visible with its toggle selected. onClick flips the two together.
        chatToggleView.setSelected(true);
        chatToggleView.setOnClickListener(this);
        playingUserLayout = findView(R.id.ly_playing_user);
        playingUserName = findView(R.id.tv_playing_user_name);
        userStateText = findView(R.id.tv_user_state);
        playingHeadPic = findView(R.id.img_playing_headpic);
        // Hidden until fetchPlayingUsers in onResume returns a player.
        playingUserLayout.setVisibility(View.GONE);

        userNumText = findView(R.id.tv_user_num);
        liveCountdownView = findView(R.id.tv_live_time_out_num);
        titleBar = findView(R.id.title_bar);

        liveLayout = findView(R.id.layout_live_view);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        float density = metrics.density;
        // The available height is the screen height minus the status bar, header and operation
        // panel dimensions, minus a further 10 px.
        float liveHeight = (screenHeight
                - getResources().getDimension(R.dimen.state_height)
                - getResources().getDimension(R.dimen.top_header_height)
                - getResources().getDimension(R.dimen.operation_view_height) - 10);
        ViewGroup.LayoutParams layoutParams = liveLayout.getLayoutParams();
        float liveWidth = screenWidth - DisplayUtil.getSideMargin(getActivity());
        // The video area keeps a 3:4 width-to-height ratio. For example, with a 1080 px width and
        // a 60 px side margin, the width is 1020 and the height 1360. If only 1200 px are
        // available, 1360 is not smaller, so the height becomes 1200 and the width 900. The
        // negated test also takes the height branch when the two are equal.
        float finalLiveHeight = liveWidth / 0.75f;
        // 按3:4比例，超出可用高度时以高度为准
        if (!(finalLiveHeight < liveHeight)) {
            liveWidth = 0.75f * liveHeight;
            finalLiveHeight = liveHeight;
        }
        layoutParams.height = (int) finalLiveHeight;
        layoutParams.width = (int) liveWidth;
        liveLayout.setLayoutParams(layoutParams);
        roomInfoView = findView(R.id.ly_room_info);
        startGameView = findView(R.id.operation_start_game_view);
        gameInprogressView = findView(R.id.operation_game_inprogress_view);
        startAppointmentView = findView(R.id.operation_start_oppintment_view);
        cancelAppointmentView = findView(R.id.operation_cancel_oppintment_view);
        // The three non-game panels share the chat send callback and the pay button listener.
        startGameView.setSendMsgCallback(sendMsgCallback);
        startAppointmentView.setSendMsgCallback(sendMsgCallback);
        cancelAppointmentView.setSendMsgCallback(sendMsgCallback);
        startGameView.setToPayOnClickListener(payClickListener);
        startAppointmentView.setToPayOnClickListener(payClickListener);
        cancelAppointmentView.setToPayOnClickListener(payClickListener);
        // Entry state, before any queue event arrives.
        setUiState(UI_TYPE.START_GAME);
        // Sends the same start packet as ready(): type 1 with the code derived from
        // encodedRoomCode, then roomId. The reply comes back as action type 1.
        startGameView.setStartGameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                SoundPlayUtils.play("sound/ready_go.mp3");
                ClientController controller = ClientController.getInstance();
                controller.sendPacket(1, 0, Integer.parseInt(new String(Base64.decode(encodedRoomCode, Base64.DEFAULT)).substring(String.valueOf(controller.userId).length())), roomId);
            }
        });
        // Queueing counts as activity, so the idle timer is cancelled for good. The reply arrives
        // as action type 110.
        startAppointmentView.setSubscriberOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subscribed = true;
                if (disconnectTimer != null) {
                    disconnectTimer.cancel();
                    disconnectTimer = null;
                }
                //预约排队
                showLoading();
                SoundPlayUtils.play("sound/oper.mp3");
                ClientController.getInstance().sendCommand(110, 0);
            }
        });
        // Sends 111 with argument 0. exitGame sends 111 with argument 1 instead.
        cancelAppointmentView.setCancelSubscriberOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消预约
                showLoading();
                SoundPlayUtils.play("sound/oper.mp3");
                ClientController.getInstance().sendCommand(111, 0);
            }
        });
        // Maps directions to commands: UP 101, RIGHT 102, DOWN 103, LEFT 104 and GRASP 100, each
        // with argument 1. GRASP stops and hides the countdown, just as its expiry does in
        // setUiState.
        gameInprogressView.setCommandListener(new OperationGameInprogressView.CommandListener() {
            @Override
            public void onCommand(OperationGameInprogressView.COMMAND command) {
                switch (command) {
                    case UP:
                        SoundPlayUtils.play("sound/oper.mp3");
                        ClientController.getInstance().sendCommand(101, 1);
                        break;
                    case DOWN:
                        SoundPlayUtils.play("sound/oper.mp3");
                        ClientController.getInstance().sendCommand(103, 1);
                        break;
                    case LEFT:
                        SoundPlayUtils.play("sound/oper.mp3");
                        ClientController.getInstance().sendCommand(104, 1);
                        break;
                    case RIGHT:
                        SoundPlayUtils.play("sound/oper.mp3");
                        ClientController.getInstance().sendCommand(102, 1);
                        break;
                    case GRASP:
                        liveCountdownView.stop();
                        liveCountdownView.setVisibility(View.GONE);
                        SoundPlayUtils.play("sound/go.mp3");
                        ClientController.getInstance().sendCommand(100, 1);
                        break;
                }
            }
        });
        changeCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPlayUtils.play("sound/oper.mp3");
                // When the stream is flagged for server-side switching, command 12 goes to the
                // controller; otherwise the root view switches cameras locally.
                if (liveRootView.serverSwitchCamera)
                    ClientController.getInstance().sendCommand(12, 0);
                else
                    liveRootView.switchCamera();
            }
        });
        playingHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts while onResume has found a current player. That player's toString() is
                // passed as his_info.
                if (playingUser != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("his_info", playingUser.toString());
                    UIHelper.startPage(getActivity(), SimpleBackPage.HIS_WAWA, bundle);

                }
            }
        });
        // Background music starts here. onPause and onResume pause and resume it, and releaseLive
        // stops it.
        MusicPlayUtils.play("music/03.ogg");
        chatAdapter = new MessageAdapter(chatMessages);
        LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messageListView.setLayoutManager(linearLayout);
        messageListView.setAdapter(chatAdapter);

        // Built with whatever watchList holds at this point. onResume later assigns the fetched
        // array to audienceAdapter.audiences.
        audienceAdapter = new AudienceAdapter(getActivity(), watchList);
        audienceListView.setAdapter(audienceAdapter);
        audienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Audience items are fastjson objects. The clicked one is passed as a string under
                // his_info, the same key the player avatar uses.
                JSONObject jsonObject = (JSONObject) audienceAdapter.getItem(position);
                if (jsonObject != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("his_info", jsonObject.toString());
                    UIHelper.startPage(getActivity(), SimpleBackPage.HIS_WAWA, bundle);
                }

            }
        });

        playingHeadPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playingUser != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("his_info", playingUser.toString());
                    UIHelper.startPage(getActivity(), SimpleBackPage.HIS_WAWA, bundle);

                }
            }
        });

        // Activates the root view and routes incoming chat messages to messageCallback.
        liveRootView.setActiveState(true);
        liveRootView.setmMsgCallback(messageCallback);
        roomScrollView.setScanScrollChangedListener(scrollListener);
        roomId = getBundle().getInt("room_id");
        // Success and failure both build the horizontal list of other rooms. Success uses the
        // parsed response and failure falls back to AppContext.wawaTypeList. Only WawaTypeBean
        // items whose roomId differs from the current one are kept; for example, rooms 1, 2 and 3
        // with current room 2 show 1 and 3.
        ApiClient.fetchTypeList(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String responseString) {
                List<?> list = ApiClient.parseHomeData(responseString);
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof WawaTypeBean && ((WawaTypeBean) list.get(i)).roomId != roomId)
                            roomWawaList.add(list.get(i));
                    }
                }

                freeRecyclerView = findView(R.id.recycler_free);
                freeAdapter = new MultiTypeAdapter();

                WawaListHolder wawaListHolder = new WawaListHolder(RoomFragment.this, true);
                wawaListHolder.itemListener = new RoomUpdateListener(RoomFragment.this);
                freeAdapter.register(WawaTypeBean.class, wawaListHolder);
                // The adapter keeps this list instance, so roomWawaList and freeAdapter.items stay
                // one list.
                freeAdapter.items = roomWawaList;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                freeRecyclerView.setLayoutManager(linearLayoutManager);
                int normalSpace = getResources().getDimensionPixelSize(R.dimen.normal_space);
                freeRecyclerView.addItemDecoration(new ItemDecoration(normalSpace));
                freeRecyclerView.setAdapter(freeAdapter);
            }

            @Override
            public void onError(Throwable throwable) {
                List<?> list = AppContext.getInstance().wawaTypeList;
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) instanceof WawaTypeBean && ((WawaTypeBean) list.get(i)).roomId != roomId)
                            roomWawaList.add(list.get(i));
                    }
                }
                freeRecyclerView = findView(R.id.recycler_free);
                freeAdapter = new MultiTypeAdapter();

                WawaListHolder wawaListHolder = new WawaListHolder(RoomFragment.this, true);
                wawaListHolder.itemListener = new RoomUpdateListener(RoomFragment.this);
                freeAdapter.register(WawaTypeBean.class, wawaListHolder);
                freeAdapter.items = roomWawaList;
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                freeRecyclerView.setLayoutManager(linearLayoutManager);
                int normalSpace = getResources().getDimensionPixelSize(R.dimen.normal_space);
                freeRecyclerView.addItemDecoration(new ItemDecoration(normalSpace));
                freeRecyclerView.setAdapter(freeAdapter);
            }
        });

        // After 120 s without queueing or starting a game, the stream is released and the activity
        // is finished from the dialog. The TimerTask runs off the main thread, hence runOnUiThread.
        // leaving is set so onDestroy does not release a second time.
        disconnectTimer = new Timer();
        disconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task only reaches this point if no cancel happened within 120 s. Cancelling
                // in releaseLive or on queue or start stops it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        releaseLive();
                        leaving = true;
                        MessageDialog.createSingleButton(getActivity(), "哎呀呀,断开了", "由于长时间未操作,与泰坦星失联，请重新选择房间")
                                .confirmListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The only action of the single-button dialog is to close
                                        // the whole activity.
                                        getActivity().finish();
                                    }
                                };
                    }
                });
            }
        }, 120 * 1000);

        // The redeem prompt is scheduled 5 s after entry only while the secret code is not hidden.
        // redeemPending makes the next onResume check the clipboard once.
        if (!AppContext.secretCodeHidden && !subscribed) {
            delayTimer = new Timer();
            delayTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    getActivity().runOnUiThread(
                            new QrCodeDialogRunnable(RoomFragment.this));
                    // Set from the timer thread right after the dialog runnable is posted. The
                    // next onResume then checks the clipboard.
                    redeemPending = true;
                }
            }, 5000);
        }

    }

    @Override
    public void initData() {
        super.initData();
        // room_info must be a JSON string holding gameTimeOut, dialogTimeOut, userInfo and
        // roomInfo.
        roomInfo = this.getBundle().getString("room_info");
        ClientController eventController = ClientController.getInstance();
        // Both listeners replace whatever the singleton held before, so controller events go to
        // the most recent fragment that ran initData.
        eventController.eventListener = clientEventListener;
        eventController.actionListener = clientActionListener;
        ClientController connectController = ClientController.getInstance();
        // AppContext.userId must be a numeric string, or Integer.valueOf throws here.
        connectController.userId = Integer.valueOf(AppContext.userId);
        connectController.roomId = roomId;
        // 首次进入时启动连接线程，否则直接发送进房请求
        if (connectController.socketThread == null) {
            connectController.socketThread = connectController.new ControlerSocket();
            connectController.socketThread.start();
        } else {
            connectController.sendPacket(10, 0, connectController.userId, connectController.roomId);
        }
        // Any failure while parsing, building the beans or starting playback is logged and closes
        // the activity. The method then returns before the chat room is entered, so nothing below
        // runs.
        try {
            JSONObject jsonObject = JSON.parseObject(roomInfo);
            gameTimeOut = jsonObject.getIntValue("gameTimeOut");
            dialogTimeOut = jsonObject.getIntValue("dialogTimeOut");
            selfUser = UserBean.jsonToBean(jsonObject.getJSONObject("userInfo"));
            roomBean = RoomBean.jsonToBean(jsonObject.getJSONObject("roomInfo"));
            updatePayInfo(roomBean.feepoint, selfUser.gold);

            liveRootView.startPlay(roomBean.videoUrl, roomBean.videoUrlBack, playerCallback);
        } catch (Throwable e) {
            GLog.error(e);
            getActivity().finish();
            return;
        }

        // The chat room id comes from roomBean parsed out of room_info, while the fetches below
        // use roomId from the bundle.
        int currentRoomId = roomBean.roomId;
        NIMChatRoomSDK.getChatRoomService()
                .enterChatRoomEx(
                        new EnterChatRoomData(String.valueOf(currentRoomId)), 1)
                .setCallback(new WawaAVRootView.EnterChatRoomCallback(liveRootView, currentRoomId));
        liveRootView.refresh();
        // Detail, play log and catch log each load asynchronously into roomInfoView through their
        // own callback.
        ApiClient.fetchRoomDetail(roomId, new RoomInfoView.DetailCallback(roomInfoView));
        ApiClient.fetchRoomPlayLog(roomId, new RoomInfoView.PlayLogCallback(roomInfoView));
        ApiClient.fetchRoomCatchLog(roomId, new RoomInfoView.CatchLogCallback(roomInfoView));
        // With no messages yet, this hides the bottom layout.
        updateChatList();
    }

    final void updatePayInfo(int thistimeCost, int balance) {
        // Writes this game's cost and the balance into each of the three panels with their format
        // strings, and records the balance in AppContext.coinBalance.
        startGameView.thisTimeCostView.setText(startGameView.formatResString(R.string.thistime_pay_coinnum, thistimeCost));
        startGameView.myBalanceView.setText(startGameView.formatResString(R.string.balance_coinnum, balance));
        AppContext.coinBalance = balance;
        startAppointmentView.thisTimeCostView.setText(startAppointmentView.formatResString(R.string.thistime_pay_coinnum, thistimeCost));
        startAppointmentView.myBalanceView.setText(startAppointmentView.formatResString(R.string.balance_coinnum, balance));
        AppContext.coinBalance = balance;
        //取消预约
        cancelAppointmentView.thisTimeCostView.setText(cancelAppointmentView.formatResString(R.string.thistime_pay_coinnum, thistimeCost));
        cancelAppointmentView.myBalanceView.setText(cancelAppointmentView.formatResString(R.string.balance_coinnum, balance));
        AppContext.coinBalance = balance;
    }

    private void updateChatList() {
        // An empty list hides the chat area. Otherwise the area is shown, the adapter refreshed
        // and the last row scrolled into view; for example, 5 messages scroll to position 4.
        if (chatMessages.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            chatAdapter.notifyDataSetChanged();
            messageListView.scrollToPosition(chatMessages.size() - 1);
        }

    }

    /**
     * 重新开始游戏
     */
    private void ready() {
        // Sends the same start packet as the start button. Action type 1 handles the reply,
        // including the not-enough-coins case.
        showLoading();
        SoundPlayUtils.play("sound/ready_go.mp3");
        ClientController controller = ClientController.getInstance();
        controller.sendPacket(1, 0, Integer.parseInt(new String(Base64.decode(encodedRoomCode, Base64.DEFAULT)).substring(String.valueOf(controller.userId).length())), roomId);
    }

    /**
     * 放弃继续游戏
     */
    private void exitGame() {
        // Resets the video view, then sends 111 with argument 1. The loading indicator stays until
        // action 111 is answered.
        showLoading();
        liveRootView.refresh();
        liveRootView.clearState();
        ClientController.getInstance().sendCommand(111, 1);
    }

    /**
     * Received batches are appended as {sender nick, content} and an empty batch is ignored. A
     * successful send appends the user's own line with selfUser.nickname unless the text is empty.
     * A failed send only logs the error code.
     */
    WawaAVRootView.MsgCallback messageCallback = new WawaAVRootView.MsgCallback() {
        @Override
        public void onReceiveMessages(List<ChatRoomMessage> messages) {
            if (messages.size() != 0) {
                for (ChatRoomMessage item : messages) {
                    chatMessages
                            .add(new String[]{
                                    item.getChatRoomMessageExtension()
                                            .getSenderNick(), item.getContent()});
                }
                updateChatList();
            }

        }

        @Override
        public void onSendSuccess(String text) {
            if (!TextUtils.isEmpty(text))
                chatMessages.add(new String[]{selfUser.nickname, text});
            updateChatList();
        }

        @Override
        public void onSendFailed(int errorCode) {
            GLog.debug(String.valueOf(errorCode));
        }
    };

    //支付掉起支付界面
    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UIHelper.startPage(getActivity(), SimpleBackPage.MYWAWACOIN);
        }
    };

    private WawaAVRootView.PlayerCallback playerCallback = new WawaAVRootView.PlayerCallback() {
		// Keeps the bundle's immediately flag to one queue request. Later prepares, such as after
		// a stream reload, do not queue again.
		private boolean firstPrepare = true;

		@Override
		public void onPrepared() {
			GLog.info("onPrepared...");
			// With immediately true, the first prepared stream sends queue command 110 as if the
			// queue button had been tapped. It does not set subscribed or cancel the idle timer.
			if (getBundle().getBoolean("immediately", false)
					&& firstPrepare) {
				showLoading();
				SoundPlayUtils.play("sound/oper.mp3");
				ClientController.getInstance()
						.sendCommand(110, 0);
				firstPrepare = false;
			}
		}

		@Override
		public void onLoadFailed() {
			GLog.debug("直播视频加载失败...");
			// A failed stream load hides the camera switch controls.
			changeCameraLayout.setVisibility(View.GONE);
		}
	};
	 @Override  
     public void onClick(View view) {  
         // Only the chat toggle is registered with this listener. It flips the selected state and
         // the chat list's visibility together.
         if (view.getId() == R.id.tvChat) {  
                if (chatToggleView.isSelected()) {
                	chatToggleView.setSelected(false);
                	messageListView.setVisibility(View.GONE);

                } else {
        			chatToggleView.setSelected(true);
        			messageListView.setVisibility(View.VISIBLE);
                }
         }  
    }

	@Override
	public void onResume() {
		// Every resume restarts the stream and music and refetches the watchers and current
		// player, so both lists follow returns from other pages.
		super.onResume();
		liveRootView.resume();
		MusicPlayUtils.resume();
		ApiClient.fetchWatchList(roomId, new ApiClient.ResultCallback() {
			@Override
			public void onSuccess(String responseString) {
				try {
					if (!TextUtils.isEmpty(responseString)) {
						JSONObject jsonObject = JSON.parseObject(responseString);
						watchList = jsonObject.getJSONArray("watchList");
						if (watchList != null) {
							// The adapter is set again before its audiences are swapped for the
							// fetched array and it is notified.
							audienceListView.setAdapter(audienceAdapter);
							audienceAdapter.audiences = watchList;
							audienceAdapter.notifyDataSetChanged();
						}
					}
				} catch (Throwable e) {
					GLog.error(e);
				}
			}

			@Override
			public void onError(Throwable throwable) {

			}
		});
		ApiClient.fetchPlayingUsers(roomId, new ApiClient.ResultCallback() {
			@Override
			public void onSuccess(String responseString) {
				try {
					if (!TextUtils.isEmpty(responseString)) {
						// When the response has no userinfo object, the playing-user row and
						// playingUser are left unchanged.
						JSONObject jsonObject = JSON.parseObject(responseString).getJSONObject("userinfo");
						if (jsonObject != null) {
							playingUser = UserBean.jsonToBean(jsonObject);
							if (playingUser == null)
								playingUserLayout.setVisibility(View.GONE);
							else {
								playingUserLayout.setVisibility(View.VISIBLE);
								playingUserName.setText(playingUser.nickname);
								userStateText.setText(R.string.doll_state_in_game);
								ApiClient.loadImage(getActivity(), playingUser.headimgurl, R.drawable.big_head_default, R.drawable.big_head_default, playingHeadPic);
								playingUserLayout.setVisibility(View.VISIBLE);
							}
						}

					}
				} catch (Throwable e) {
					GLog.error(e);
				}
			}

			@Override
			public void onError(Throwable throwable) {

			}
		});

		// The flag is cleared before the check, so one timer firing gives at most one prompt. The
		// dialog appears only when the clipboard holds a redeem code, and its confirm button opens
		// the coin page.
		if (redeemPending) {
			redeemPending = false;
			if (ClipBoardUtil.hasRedeemCode(getContext())) {
                MessageDialog messageDialog = MessageDialog.create(getActivity(), "兑换码", "恭喜你获得一串神秘的代码，可以兑换30个金币")
                        .setCancelText("取消")
                        .setConfirmText("立即兑换");
                messageDialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.startPage(getContext(), SimpleBackPage.MYWAWACOIN);
                    }
                };

                messageDialog.setCancelable(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the stream and music. onResume resumes both.
        liveRootView.pause();
        MusicPlayUtils.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onBackPressed() {
        // Releases the stream and marks leaving before the superclass handles back, so onDestroy
        // skips a second release.
        releaseLive();
        leaving = true;
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases here only when neither back press nor the idle timeout already did.
        if (!leaving) {
            releaseLive();
        }
    }


    /**
     * 释放直播
     */
    void releaseLive() {
        // Cancels both timers, stops and deactivates the stream, and leaves the chat room only
        // when liveRootView holds a positive id. It then clears the view, stops music and sends
        // command 11 to the controller.
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
        liveRootView.setActiveState(false);
        liveRootView.stopPlay();
        if (liveRootView.chatRoomId > 0) {
            WawaAVRootView.exitChatRoom(liveRootView.chatRoomId);
        }
        liveRootView.clearState();
        MusicPlayUtils.stop();
        ClientController.getInstance().sendCommand(11, 0);
    }


    /**
     * All panels and the countdown are hidden first, so exactly one panel ends up visible.
     */
    final void setUiState(UI_TYPE migaoState) {
        startGameView.setVisibility(View.GONE);
        gameInprogressView.setVisibility(View.GONE);
        startAppointmentView.setVisibility(View.GONE);
        cancelAppointmentView.setVisibility(View.GONE);
        liveCountdownView.setVisibility(View.GONE);
        switch (migaoState) {
            case START_GAME:
                startGameView.setVisibility(View.VISIBLE);
                break;
            case GAME_INPROGRESS:
                // The countdown lasts gameTimeOut units with R.string.s as its suffix; for
                // example, 30 counts down from 30. When it finishes, it grabs exactly as the GRASP
                // button does, sending 100 with argument 1.
                liveCountdownView.setup("%s" + getString(R.string.s), gameTimeOut, new CountdownTextView.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        liveCountdownView.stop();
                        liveCountdownView.setVisibility(View.GONE);
                        SoundPlayUtils.play("sound/go.mp3");
                        ClientController.getInstance().sendCommand(100, 1);
                    }
                });
                liveCountdownView.start();
                liveCountdownView.setVisibility(View.VISIBLE);
                gameInprogressView.setVisibility(View.VISIBLE);
                break;

            case START_OPPINTMENT:
                startAppointmentView.setVisibility(View.VISIBLE);
                break;
            case CANCEL_OPPINTMENT:
                cancelAppointmentView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
