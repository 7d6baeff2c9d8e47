package com.solrevia.wawa.ui.dialog;

import com.solrevia.wawa.view.CountdownTextView;

/**
 * When the confirm countdown runs out, the turn is given up as by cancel.
 */
public class TimeoutDialog$3 implements CountdownTextView.OnFinishListener {
    private final TimeoutDialog dialog;

    public TimeoutDialog$3(TimeoutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.action(dialog.cancelListener);
    }
}
