/*
 * Binds the shared header before BaseFragment runs its hooks, so setTitle already works in
 * initView. back_view goes through the activity's onBackPressed, so the page's own onBackPressed
 * still gets its say.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrevia.wawa.lib.R;

/**
 * A page whose layout includes the common header (@layout/common_header: back_view, tv_title).
 */
public abstract class CommonHeaderFragment extends BaseFragment implements View.OnClickListener {
    protected TextView titleView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = view.findViewById(R.id.tv_title);
        view.findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Called last so that titleView is set before initView runs.
        super.onViewCreated(view, savedInstanceState);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    @Override
    public void onClick(View v) {
    }
}
