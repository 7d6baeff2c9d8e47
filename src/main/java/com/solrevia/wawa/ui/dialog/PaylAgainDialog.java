/*
 * A non-cancelable retry dialog whose play-again button is a CountdownTextView. The countdown
 * starts when the dialog is shown. Every way out goes through action: either button, or the
 * countdown running out when CancelOnFinishListener is its finish listener. action stops the
 * countdown, dismisses the dialog, then runs the chosen listener.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.view.CountdownTextView;

/**
 * 没抓到：play again (the countdown button) or leave; either closes it and runs its listener.
 */
public class PaylAgainDialog extends Dialog {
    public CountdownTextView countdownText;
    public OnActionListener confirmListener;
    public OnActionListener cancelListener;

    private PaylAgainDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_play_again);
        setCancelable(false);
        countdownText = findViewById(R.id.bt_play_again);
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(confirmListener);
            }
        });
        findViewById(R.id.bt_play_again_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action(cancelListener);
            }
        });
    }

    public static PaylAgainDialog create(Activity activity) {
        return new PaylAgainDialog(activity);
    }

    @Override
    public void show() {
        super.show();
        // Runs on every show, so each showing starts the countdown again.
        countdownText.start();
    }

    final void action(OnActionListener listener) {
        // The countdown is stopped before anything else, so a button press ends it rather than
        // leaving it running after the dialog is gone.
        countdownText.stop();
        dismiss();
        if (listener != null) {
            listener.onAction();
        }
    }

    public interface OnActionListener {
        void onAction();
    }

    /**
     * When the play-again countdown runs out, the game is left as by cancel.
     */
    public static class CancelOnFinishListener implements CountdownTextView.OnFinishListener {
        private final PaylAgainDialog dialog;

        public CancelOnFinishListener(PaylAgainDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onFinish() {
            // Reads cancelListener at finish time, so a listener assigned after construction is
            // still used.
            dialog.action(dialog.cancelListener);
        }
    }
}
