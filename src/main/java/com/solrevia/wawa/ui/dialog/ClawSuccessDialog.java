/*
 * A non-cancelable dialog built through create and filled by the caller through the public
 * nameText and imageView. Back and outside taps do not close it, so the two buttons are the only
 * ways out. Each button dismisses first and then runs its own listener, which may be null.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;

/**
 * 抓中了：the doll caught; play again or view my dolls closes it and runs its listener.
 */
public class ClawSuccessDialog extends Dialog {
    public TextView nameText;
    public ImageView imageView;
    public Context context;
    public OnActionListener againListener;
    public OnActionListener viewListener;

    private ClawSuccessDialog(Activity activity) {
        super(activity);
        context = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_claw_success);
        // Without this, back or an outside tap would close the dialog without running either
        // listener.
        setCancelable(false);
        nameText = findViewById(R.id.tv_success_name);
        imageView = findViewById(R.id.iv_success_pic);
        findViewById(R.id.bt_success_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already closed when the listener runs, so the listener may open
                // another dialog or page.
                dismiss();
                if (againListener != null) {
                    againListener.onAction();
                }
            }
        });
        findViewById(R.id.bt_success_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (viewListener != null) {
                    viewListener.onAction();
                }
            }
        });
    }

    public static ClawSuccessDialog create(Activity activity) {
        return new ClawSuccessDialog(activity);
    }

    public interface OnActionListener {
        void onAction();
    }
}
