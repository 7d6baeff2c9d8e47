package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.view.X5WebView;

/**
 * 用户协议页面
 */
public class UserAgreementFragment extends CommonHeaderFragment implements View.OnClickListener {
	X5WebView webView;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_user_agreement;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public final void initViews(View view) {
		super.initViews(view);
		setTitle("用户条款");
		webView = (X5WebView) findViewById(R.id.full_web_webview);
		// A fixed agreement page, loaded over HTTPS each time the views are initialized.
		webView.loadUrl("https://203.0.113.10:6872/userAgreement.htm");
	}

	@Override
	public void onClick(View view) {
	}
}
