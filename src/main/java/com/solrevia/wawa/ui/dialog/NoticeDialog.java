/*
 * Shows a server notice as a single-button MessageDialog that, unlike the default, can be closed
 * with back or an outside tap.
 */
package com.solrevia.wawa.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;

/**
 * 服务器下发的公告。recharge 非空且不为 "0" 时，确定按钮打开充值页。
 */
public class NoticeDialog {

    public static MessageDialog show(final Activity activity, String msg, String recharge) {
        MessageDialog dialog = MessageDialog.createSingleButton(activity, activity.getString(R.string.notice_title), msg);
        dialog.setCancelable(true);
        // Null, empty and "0" all mean a plain notice. Any other value, such as "1", relabels the
        // button and makes it open the recharge page.
        if (!TextUtils.isEmpty(recharge) && !"0".equals(recharge)) {
            dialog.setConfirmText(activity.getString(R.string.notice_recharge)).confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MessageDialog runs this first and dismisses the notice afterwards.
                    UIHelper.startPage(activity, SimpleBackPage.MYWAWACOIN);
                }
            };
        }
        return dialog;
    }
}
