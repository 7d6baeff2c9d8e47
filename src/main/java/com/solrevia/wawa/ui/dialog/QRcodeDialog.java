/*
 * Builds the QR code dialog and, in the same constructor, asks ApiClient for the picture, so the
 * caller only constructs it. The dialog shows itself once a good answer arrives and never shows
 * otherwise. The save button hands the URL from that answer to ShareTask and closes the dialog.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.glide.ShareTask;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;

/**
 * 公众号二维码：shows the activity's QR code (gzh/actPic.php) while the activity is on; save
 * stores it in the pictures through ShareTask.
 */
public class QRcodeDialog extends Dialog {
    /**
     * Kept only to check, when the answer arrives, that the activity is not finishing before show
     * is called.
     */
    private final Activity activity;
    private String qrcodeUrl;

    public QRcodeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qrcode);
        findViewById(R.id.bt_save_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareTask(getContext()).execute(qrcodeUrl);
                dismiss();
            }
        });
        // Runs after the content view and button are set up, because the callback loads into
        // iv_qrcode and calls show.
        ApiClient.fetchActivityPic(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = JSON.parseObject(data);
                    qrcodeUrl = json.getString("pic");
                    // Shows only when status is 1, a pic is given and the activity is still alive;
                    // any other answer leaves the dialog hidden without logging anything.
                    if (json.getIntValue("status") == 1 && qrcodeUrl != null && !QRcodeDialog.this.activity.isFinishing()) {
                        ApiClient.loadImage(getContext(), qrcodeUrl, R.drawable.default_img, R.drawable.default_img,
                                findViewById(R.id.iv_qrcode));
                        show();
                    }
                } catch (Throwable e) {
                    // A malformed answer, such as text that is not JSON, is logged here instead of
                    // reaching the caller.
                    GLog.error(e);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                GLog.error(throwable);
            }
        });
    }
}
