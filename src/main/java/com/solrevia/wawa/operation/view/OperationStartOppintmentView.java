/*
 * Operation panel built from the start-appointment layout. It shows a waiting-user count, public
 * cost and balance views for the host to fill, a subscribe button, and chat and pay buttons. Chat
 * opens a BottomInputDialog created with the view. The host supplies subscribe handling, pay
 * handling and the dialog's send callback through the setters.
 */
package com.solrevia.wawa.operation.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.ui.dialog.BottomInputDialog;

public class OperationStartOppintmentView extends LinearLayout {

    ImageButton subscriberButton;
    public TextView thisTimeCostView;
    public TextView myBalanceView;
    TextView waitAppointmentView;
    BottomInputDialog inputDialog;
    OnClickListener toPayListener;

    public OperationStartOppintmentView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public OperationStartOppintmentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OperationStartOppintmentView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleRes) {
        super(context, attrs, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_operation_area_start_appointment, this);
        // Created before the chat listener below, which shows it on every click.
        inputDialog = new BottomInputDialog(getContext());
        waitAppointmentView = findViewById(R.id.tv_wait_appointment);
        subscriberButton = findViewById(R.id.bt_subscriber_graspdoll);
        thisTimeCostView = findViewById(R.id.tv_thistime_cost);
        myBalanceView = findViewById(R.id.tv_my_balance);
        findViewById(R.id.bt_chat_room).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.show();
            }
        });
        // The pay handler is looked up on each click, so setToPayOnClickListener can be called at
        // any time after construction.
        findViewById(R.id.bt_topay_room).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toPayListener != null) {
                    toPayListener.onClick(v);
                }
            }
        });

        // Fills the label with a count of 0 at construction.
        setWaitCount(0);
    }

    public void setWaitCount(int appointmentCount) {
        // Example: with a count of 12, each "$0" in wait_usernum becomes "12"; a string without
        // "$0" is shown unchanged.
        String showString = getContext().getString(R.string.wait_usernum).replace("$0", String.valueOf(appointmentCount));
        this.waitAppointmentView.setText(showString);
    }

    public final String formatResString(@StringRes int stringRes, int num) {
        // num fills the string's format placeholder; a resource without one comes back as is,
        // because String.format ignores extra arguments.
        return String.format(getContext().getString(stringRes), num);
    }

    public void setSubscriberOnClickListener(@Nullable OnClickListener onClickListener) {
        // A null argument does nothing, so this setter can replace the subscribe listener but not
        // clear it.
        if (onClickListener != null) {
            subscriberButton.setOnClickListener(onClickListener);
        }
    }

    public void setToPayOnClickListener(@Nullable OnClickListener onClickListener) {
        this.toPayListener = onClickListener;
    }

    public void setSendMsgCallback(BottomInputDialog.SendMsgCallback uploadMsg) {
        // Overwrites the dialog's sendMsgCallback field directly.
        inputDialog.sendMsgCallback = uploadMsg;
    }

}
