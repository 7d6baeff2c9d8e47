/*
 * Shows the fragment_user_msg_list_view layout as a plain page: initView sets nothing up and
 * clicks do nothing.
 */
package com.solrevia.wawa.fragment;

import android.view.View;

import com.solrevia.wawa.lib.R;

public class UserMsgPlatformFragment extends BaseFragment implements View.OnClickListener {
	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_user_msg_list_view;
	}

	@Override
	public final void initView(View view) {
	}

	@Override
	public void onClick(View view) {
	}
}
