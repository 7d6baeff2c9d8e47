/*
 * Operation panel for starting a game. It holds the start control, a chat button that opens a
 * BottomInputDialog owned by the view, a pay button, and public cost and balance views that the
 * host fills in. The host supplies start, pay and chat-send handling through the setters.
 */
package com.solrevia.wawa.operation.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.ui.dialog.BottomInputDialog;

public class OperationStartGameView extends LinearLayout {

    Button chatButton;
    TextView startGraspdollView;
    public TextView thisTimeCostView;
    public TextView myBalanceView;
    BottomInputDialog inputDialog;
    OnClickListener toPayListener;

    public OperationStartGameView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OperationStartGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperationStartGameView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleRes) {
        super(context, attrs, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_operation_area_start_game, this);
        // One dialog per view, created before the click listener that shows it.
        inputDialog = new BottomInputDialog(getContext());
        // chatButton holds bt_chat_room and opens the chat dialog. Starting the game is bound to
        // bt_start_graspdoll.
        chatButton = findViewById(R.id.bt_chat_room);
        // Held as a TextView; setting a click listener needs nothing more specific.
        startGraspdollView = findViewById(R.id.bt_start_graspdoll);
        thisTimeCostView = findViewById(R.id.tv_thistime_cost);
        myBalanceView = findViewById(R.id.tv_my_balance);
        chatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show();
            }
        });

        // The pay click reads toPayListener when it happens, so a listener set later still takes
        // effect.
        findViewById(R.id.bt_topay_room).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toPayListener != null) {
                    toPayListener.onClick(v);
                }
            }
        });
    }

    /**
     * The resource must contain an int placeholder such as %d for num.
     */
    public final String formatResString(@StringRes int stringRes, int num) {
        return String.format(getContext().getString(stringRes), num);
    }

    public void setStartGameOnClickListener(@Nullable OnClickListener onClickListener) {
        // Null leaves any existing start listener untouched.
        if (onClickListener != null) {
            startGraspdollView.setOnClickListener(onClickListener);
        }
    }

    public void setToPayOnClickListener(@Nullable OnClickListener onClickListener) {
        // Null is stored and disables the pay action.
        this.toPayListener = onClickListener;
    }

    public void setSendMsgCallback(BottomInputDialog.SendMsgCallback uploadMsg) {
        inputDialog.sendMsgCallback = uploadMsg;
    }

}
