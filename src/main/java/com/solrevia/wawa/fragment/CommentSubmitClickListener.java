/*
 * Checks the FeedbackFragment's comment text and then posts it with the fragment's selected photos
 * through ApiClient, showing a progress dialog meanwhile. FeedbackFragment.SubmitCallback receives
 * the result.
 */
package com.solrevia.wawa.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.ui.dialog.ZProgressHUD;

final class CommentSubmitClickListener implements View.OnClickListener {

    private final FeedbackFragment fragment;

    CommentSubmitClickListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        String content = fragment.questionInput.getText().toString();
        // Length is checked before emptiness. With 201 characters the too-long toast shows. With
        // 200 characters the text passes on to the empty check.
        if (content.length() > 200) {
            Toast.makeText(fragment.getContext(), "字数超过200了,精简点吧~", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(fragment.getContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
        } else {
            // A new dialog is built only when none is showing, so repeated taps don't stack
            // dialogs. The request itself is still sent on every valid tap.
            if (fragment.progressHud == null || !fragment.progressHud.isShowing()) {
                //dialog
                fragment.progressHud = new ZProgressHUD(fragment.getActivity());
                // Neither outside touches nor the back key can dismiss this dialog.
                fragment.progressHud.setCanceledOnTouchOutside(false);
                fragment.progressHud.setCancelable(false);
                fragment.progressHud.show();
            }
            ApiClient.postMessage(content, fragment.selectedPhotos, new FeedbackFragment.SubmitCallback(fragment));
        }
    }
}
