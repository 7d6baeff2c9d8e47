/*
 * Shows the user agreement page from the configured server in a web view under a titled header.
 */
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
	/**
	 * The X5WebView from the layout; it loads the agreement URL once initView has run.
	 */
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
	public final void initView(View view) {
		super.initView(view);
		setTitle("用户条款");
		webView = findView(R.id.full_web_webview);
		// The agreement page on the configured server, loaded each time the views are initialized.
		webView.loadUrl(com.solrevia.wawa.AppConfig.serverUrl + "userAgreement.htm");
	}

	/**
	 * Clicks need no handling here; no view in this fragment registers it as a listener.
	 */
	@Override
	public void onClick(View view) {
	}
}
