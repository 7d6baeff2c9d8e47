/*
 * Builds a title, message and confirm/cancel dialog through static factories that all end in
 * create, so every returned dialog is already showing. Callers then adjust it: change texts
 * through the chaining setters, assign confirmListener or cancelListener, or hide the cancel side.
 * Both buttons go to the single onClick, which picks the listener by button identity.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;

/**
 * 标题 + 内容 + 确定/取消的提示框。create 系列方法会直接显示对话框；
 * 点击按钮先执行对应的 listener，再关闭对话框。
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public Button confirmButton;
    public Button cancelButton;
    /**
     * Container of the cancel button; hiding it leaves only the confirm button.
     */
    public View cancelLayout;

    private MessageDialog(Activity activity, CharSequence title, CharSequence message) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_message)).setText(message);
        confirmButton = findViewById(R.id.btn_dialog_confirm);
        cancelButton = findViewById(R.id.btn_dialog_cancel);
        cancelLayout = findViewById(R.id.lay_dialog_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Back and outside taps do nothing by default; NoticeDialog turns them back on for its
        // notices.
        setCancelable(false);
    }

    public static MessageDialog create(Activity activity, String title, String message) {
        MessageDialog dialog = new MessageDialog(activity, title, message);
        dialog.show();
        return dialog;
    }

    public static MessageDialog createFromRes(Activity activity, int titleRes, int messageRes) {
        return create(activity, activity.getString(titleRes), activity.getString(messageRes));
    }

    /**
     * Same as createFromRes under another name.
     */
    public static MessageDialog show(Activity activity, int titleRes, int messageRes) {
        return createFromRes(activity, titleRes, messageRes);
    }

    public static MessageDialog createSingleButton(Activity activity, String title, String message) {
        MessageDialog dialog = create(activity, title, message);
        // The dialog is already showing when the cancel side is hidden, so the change applies to
        // the visible dialog.
        dialog.cancelLayout.setVisibility(View.GONE);
        return dialog;
    }

    public MessageDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public MessageDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any view other than confirmButton counts as cancel; only the two buttons are registered
        // with this listener.
        View.OnClickListener listener = v == confirmButton ? confirmListener : cancelListener;
        if (listener != null) {
            listener.onClick(v);
        }
        // Dismissal follows the listener and happens even when no listener is set.
        dismiss();
    }
}
