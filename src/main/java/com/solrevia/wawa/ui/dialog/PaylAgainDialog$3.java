package com.solrevia.wawa.ui.dialog;

import com.solrevia.wawa.view.CountdownTextView;

/**
 * When the play-again countdown runs out, the game is left as by cancel.
 */
public class PaylAgainDialog$3 implements CountdownTextView.OnFinishListener {
    private final PaylAgainDialog dialog;

    public PaylAgainDialog$3(PaylAgainDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFinish() {
        dialog.action(dialog.cancelListener);
    }
}
