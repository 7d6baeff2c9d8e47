/*
 * A non-cancelable dialog holding two CountdownTextViews that start together when it shows.
 * Confirm, cancel, or the end of a countdown given CancelOnFinishListener all go through action,
 * which stops both counts, dismisses and then runs the chosen listener. The dialog calls setup on
 * neither countdown, so their format, seconds and finish listener are set through the public
 * fields.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.view.CountdownTextView;

/**
 * 轮到你了：the turn waits for a start; confirm or cancel closes it and runs its listener. Both
 * countdowns start when it shows.
 */
public class TimeoutDialog extends Dialog {
    public CountdownTextView countdownText;
    public CountdownTextView confirmCountdown;
    public OnActionListener confirmListener;
    public OnActionListener cancelListener;

    private TimeoutDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_timeout);
        // Back and outside taps can't close it, so it closes only through action.
        setCancelable(false);
        countdownText = findViewById(R.id.tv_timeout_countdown);
        confirmCountdown = findViewById(R.id.bt_timeout_confirm);
        confirmCountdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(confirmListener);
            }
        });
        findViewById(R.id.bt_timeout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(cancelListener);
            }
        });
    }

    public static TimeoutDialog create(Activity activity) {
        return new TimeoutDialog(activity);
    }

    @Override
    public void show() {
        super.show();
        countdownText.start();
        confirmCountdown.start();
    }

    /**
     * Stops both counts first so a tick still posted can't reach CancelOnFinishListener after the
     * user chose; a null listener just closes the dialog.
     */
    final void action(OnActionListener listener) {
        countdownText.stop();
        confirmCountdown.stop();
        dismiss();
        if (listener != null) {
            listener.onAction();
        }
    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * When the confirm countdown runs out, the turn is given up as by cancel.
     */
    public static class CancelOnFinishListener implements CountdownTextView.OnFinishListener {
        private final TimeoutDialog dialog;

        public CancelOnFinishListener(TimeoutDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onFinish() {
            // Runs cancelListener through action, so the other countdown is stopped as well.
            dialog.action(dialog.cancelListener);
        }
    }
}
