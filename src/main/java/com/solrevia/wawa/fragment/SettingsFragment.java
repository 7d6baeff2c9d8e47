/*
 * Settings page with three switches and two links. The decoding switch writes AppConfig.debugMode
 * only. The music and sound switches start from the AppContext settings, write back to them, and
 * also set the static flags in MusicPlayUtils and SoundPlayUtils. The about link opens the about
 * page, the logout link is hidden, and the version label shows the app's version name.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.solrevia.wawa.AppConfig;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.AppSession;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.MusicPlayUtils;
import com.solrevia.wawa.util.SoundPlayUtils;
import com.solrevia.wawa.util.TelephoneUtils;
import com.solrevia.wawa.util.UIHelper;

public class SettingsFragment extends CommonHeaderFragment implements View.OnClickListener {
	TextView versionText;
	Switch decodingSwitch;
	Switch bgmSwitch;
	Switch bgsSwitch;

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_settings;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	@SuppressWarnings("ConstantConditions")
	public final void initView(View view) {
		super.initView(view);
		setTitle("设置");

		decodingSwitch = findView(R.id.switch_decoding);
		versionText = findView(R.id.tv_version_code);

		// This switch is not preset from AppConfig, so its starting state comes from the layout;
		// each toggle overwrites the global debugMode.
		decodingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppConfig.debugMode = isChecked;
			}
		});

		bgmSwitch = findView(R.id.switch_bgm);
		// The saved state is applied before the listener is attached, so restoring it does not run
		// the handler.
		bgmSwitch.setChecked(AppContext.getInstance().isBgmOn());
		bgmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Updates the in-memory flag at once and persists it through AppContext.
				MusicPlayUtils.bgmEnabled = isChecked;
				AppContext.getInstance().setBgmOn(isChecked);
			}
		});
		bgsSwitch = findView(R.id.switch_bgs);
		bgsSwitch.setChecked(AppContext.getInstance().isBgsOn());
		bgsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SoundPlayUtils.soundEnabled = isChecked;
				AppContext.getInstance().setBgsOn(isChecked);
			}
		});

		findView(R.id.tv_about).setOnClickListener(this);
		// Login info is cleared before the login page opens, and the session is logged out last.
		findView(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppContext.getInstance().clearLoginInfo();
				UIHelper.startPage(getActivity(), SimpleBackPage.LOGIN);
				AppSession.getInstance().logout();
			}
		});

		// The listener stays attached, but the view is hidden, so logout can't be reached from
		// this page.
		findView(R.id.tv_logout).setVisibility(View.GONE);//隐藏退出功能
		// The version name fills the placeholder in current_version_code.
		versionText.setText(String.format(getString(R.string.current_version_code), TelephoneUtils.getVersionName(getActivity())));
	}

	@Override
	public void onClick(View view) {
		// Only the about view is routed here; no other view registers this fragment as its
		// listener.
		if (view.getId() == R.id.tv_about) {
			UIHelper.startPage(getActivity(), SimpleBackPage.ABOUT);
		}
	}
}
