package com.solrevia.wawa.operation.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solrevia.wawa.lib.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Control pad that turns presses into COMMAND values for one CommandListener. A tap sends one
 * command through onClick. Holding a direction button starts a scheduler that posts the button id
 * to a Handler every 100 ms, and the handler maps the id back through onButtonClick. Grab has no
 * touch listener, so it fires only on click.
 */
public class OperationGameInprogressView extends LinearLayout implements View.OnClickListener {

    Button upButton;
    Button downButton;
    Button leftButton;
    Button rightButton;
    Button grabButton;
    CommandListener commandListener;
    /**
     * Non-null only while a direction button is held; all four buttons share it, so only one
     * repeat runs at a time.
     */
    private ScheduledExecutorService scheduler;

    public OperationGameInprogressView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OperationGameInprogressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperationGameInprogressView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleRes) {
        super(context, attrs, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_operation_area_game_inprogress, this);
        upButton = findViewById(R.id.bt_operation_up);
        downButton = findViewById(R.id.bt_operation_down);
        leftButton = findViewById(R.id.bt_operation_left);
        rightButton = findViewById(R.id.bt_operation_right);
        grabButton = findViewById(R.id.bt_down_grasp);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        grabButton.setOnClickListener(this);
        // The touch listener returns false, so the normal click still follows a tap.
        upButton.setOnTouchListener(touchListener);
        downButton.setOnTouchListener(touchListener);
        leftButton.setOnTouchListener(touchListener);
        rightButton.setOnTouchListener(touchListener);
    }

    // while a direction button is held, repeat its command every 100 ms
    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A second press while a scheduler exists is ignored, and the first button keeps
                // repeating.
                if (scheduler == null) {
                    final int buttonId = v.getId();
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                    // A zero initial delay fires once at press time; with a fixed delay, each
                    // later run starts 100 ms after the previous one ends. Example: holding for
                    // about 350 ms sends about four commands, and the click on release adds one
                    // more.
                    scheduler.scheduleWithFixedDelay(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = buttonId;
                            handler.sendMessage(msg);
                        }
                    }, 0, 100, TimeUnit.MILLISECONDS);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            } else {
                // Moves fall through with no action, so sliding the finger keeps repeating; any
                // other action, such as up or cancel, stops and drops the scheduler so the next
                // press starts a new one.
                if (scheduler != null) {
                    scheduler.shutdownNow();
                    scheduler = null;
                }
            }
            return false;
        }
    };

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the view; the scheduler thread only posts to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onButtonClick(msg.what);
        }
    };

    @Override
    public void onClick(View v) {
        onButtonClick(v.getId());
    }

    /**
     * Ids other than the five buttons are ignored, and with no listener set commands are dropped.
     */
    public final void onButtonClick(int id) {
        if (id == R.id.bt_operation_up) {
            sendCommand(COMMAND.UP);
        } else if (id == R.id.bt_operation_down) {
            sendCommand(COMMAND.DOWN);
        } else if (id == R.id.bt_operation_left) {
            sendCommand(COMMAND.LEFT);
        } else if (id == R.id.bt_operation_right) {
            sendCommand(COMMAND.RIGHT);
        } else if (id == R.id.bt_down_grasp) {
            sendCommand(COMMAND.GRASP);
        }
    }

    private void sendCommand(COMMAND command) {
        if (commandListener != null) {
            commandListener.onCommand(command);
        }
    }

    public void setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public enum COMMAND {
        UP, DOWN, LEFT, RIGHT, GRASP;
    }

    public interface CommandListener {
        void onCommand(COMMAND command);
    }

}
