/*
 * Shows the login choice screen, where one button starts login through ApiClient and the bottom
 * hint opens the user agreement page. On success the response body is passed to
 * AppContext.saveLogin before MainActivity starts and this activity finishes.
 */
package com.solrevia.wawa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.MainActivity;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.UIHelper;

public class LoginFragment extends BaseFragment{

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_select_login;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return super.onCreateView(inflater, group, bundle);
    }

    @Override
    public final void initView(View rootView) {
        findView(R.id.bt_selecelogin_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ApiClient.login(new ApiClient.ResultCallback() {
                    @Override
                    public void onSuccess(String body) {
                        // The login must be saved before MainActivity starts, so the next screen
                        // can rely on the stored login.
                        AppContext.getInstance().saveLogin(body);
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        // Finishing removes the login screen from the back stack, so Back from the
                        // main screen does not return here; on error only a toast is shown and the
                        // user stays on this screen.
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(R.string.network_connection_fail_check_network);
                    }
                });
            }
        });
        //点击协议
        findView(R.id.tv_bottom_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UIHelper.startPage(getActivity(), SimpleBackPage.USER_AGREEMENT);
            }
        });
    }
}
