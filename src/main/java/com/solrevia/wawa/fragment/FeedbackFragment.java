/*
 * Collects a feedback question together with up to three picked photos. Taps on the add-picture
 * area and on the send control are handled by listener objects built with this fragment. The
 * picker result arrives in onActivityResult, which stores the returned paths in selectedPhotos and
 * shows the first three as thumbnails. SubmitCallback closes the progress display on either
 * outcome, and on success it also finishes the hosting activity.
 */
package com.solrevia.wawa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.ui.dialog.ZProgressHUD;

import java.io.File;
import java.util.ArrayList;

public class FeedbackFragment extends CommonHeaderFragment {
    private ImageView firstPhotoView;
    private ImageView secondPhotoView;
    private ImageView thirdPhotoView;
    EditText questionInput;
    ArrayList<String> selectedPhotos = new ArrayList<>();
    ZProgressHUD progressHud;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    public final void initView(View rootView) {
        super.initView(rootView);
        setTitle("反馈");
        findView(R.id.ll_add_picture).setOnClickListener(new PhotoPickerClickListener(this));
        firstPhotoView = findView(R.id.img_feeback1);
        secondPhotoView = findView(R.id.img_feeback2);
        thirdPhotoView = findView(R.id.img_feeback3);
        questionInput = findView(R.id.et_your_questions);
        findView(R.id.tv_send_image).setOnClickListener(new CommentSubmitClickListener(this));
    }

    // 提交时显示的是 progressHud
    @Override
    public void hideLoading() {
        // Loading here is shown through progressHud, so hiding dismisses it; nothing happens while
        // it is null.
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0xe9 with RESULT_OK is handled; any other result leaves the thumbnails
        // and selectedPhotos as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == 0xe9) {
            if (data != null) {
                // The returned list replaces the previous selection entirely. Each of the three
                // slots below is shown and made clickable when the list reaches its index and
                // hidden otherwise; for example, two paths show the first two views and hide the
                // third. Paths past the third get no view.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (selectedPhotos.size() > 0) {
                    Glide.with(getContext()).load(new File(selectedPhotos.get(0))).into(firstPhotoView);
                    firstPhotoView.setVisibility(View.VISIBLE);
                    firstPhotoView.setOnClickListener(new FirstPhotoClickListener(this));
                } else {
                    firstPhotoView.setVisibility(View.GONE);
                }
                if (selectedPhotos.size() > 1) {
                    Glide.with(getContext()).load(new File(selectedPhotos.get(1))).into(secondPhotoView);
                    secondPhotoView.setVisibility(View.VISIBLE);
                    secondPhotoView.setOnClickListener(new SecondPhotoClickListener(this));
                } else {
                    secondPhotoView.setVisibility(View.GONE);
                }
                if (selectedPhotos.size() > 2) {
                    Glide.with(getContext()).load(new File(selectedPhotos.get(2))).into(thirdPhotoView);
                    thirdPhotoView.setVisibility(View.VISIBLE);
                    thirdPhotoView.setOnClickListener(new ThirdPhotoClickListener(this));
                } else {
                    thirdPhotoView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the fragment explicitly as a static nested class. Both outcomes hide the HUD; only
     * success finishes the activity, so the user leaves the screen only after a successful post.
     */
    static final class SubmitCallback implements ApiClient.ResultCallback {
        final FeedbackFragment fragment;

        SubmitCallback(FeedbackFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onError(Throwable e)
        {
            fragment.hideLoading();
            Toast.makeText(fragment.getContext(), R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onSuccess(String result)
        {
            fragment.hideLoading();
            Toast.makeText(fragment.getContext(), "反馈成功,请等待运营童鞋的回复噢...", Toast.LENGTH_SHORT).show();
            fragment.getActivity().finish();
        }
    }
}
