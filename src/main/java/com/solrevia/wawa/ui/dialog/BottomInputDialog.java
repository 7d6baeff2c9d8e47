/*
 * A title-less dialog pinned to the bottom of the window at full width, holding one text field and
 * a send button.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.solrevia.wawa.lib.R;

/**
 * 底部输入框：the chat line at the bottom; send hands the text to sendMsgCallback and closes.
 */
public class BottomInputDialog extends Dialog {
    public SendMsgCallback sendMsgCallback;
    EditText inputText;

    public BottomInputDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom_input);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputText = findViewById(R.id.et_input_msg);
        findViewById(R.id.bt_send_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read and the field cleared before dismissing, so reopening the
                // dialog starts empty. An empty text is still passed to the callback.
                String text = inputText.getText().toString();
                inputText.setText("");
                dismiss();
                if (sendMsgCallback != null) {
                    sendMsgCallback.onSend(text);
                }
            }
        });
    }

    public interface SendMsgCallback {
        void onSend(String text);
    }
}
