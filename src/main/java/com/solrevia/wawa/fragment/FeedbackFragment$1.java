package com.solrevia.wawa.fragment;

import android.widget.Toast;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.lib.R;

/**
 * Result of submitting feedback. Success hides the loading view, thanks the user and closes the
 * host activity.
 */
final class FeedbackFragment$1 implements ApiClient.ResultCallback {
    final FeedbackFragment fragment;

    FeedbackFragment$1(FeedbackFragment feedbackfragment) {
        fragment = feedbackfragment;
    }

    @Override
    public final void onError(Throwable e)
    {
        fragment.hideLoading();
        Toast.makeText(fragment.getContext(), R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSuccess(String s)
    {
        fragment.hideLoading();
        Toast.makeText(fragment.getContext(), "反馈成功,请等待运营童鞋的回复噢...", Toast.LENGTH_SHORT).show();
        // Finishing the activity returns the user to the previous screen once the feedback is
        // accepted.
        fragment.getActivity().finish();
    }
}
