/*
 * Shows the user's invitation code, read from the app-wide AppContext and placed in a string
 * template, and hands that text to the system share chooser from either of two share buttons; a
 * cancel button closes the host activity. initView finds the views, sets the code and wires the
 * buttons. loadData then asks the server for hint texts and fills four hint views in order. The
 * shared text is read back from the code view, so what is shown is exactly what gets sent.
 */
package com.solrevia.wawa.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.lib.R;

public class MyInvitionCodeFragment extends CommonHeaderFragment implements View.OnClickListener{
    private TextView invitationCodeText;
    private ScrollView scrollView;
    private View placeholderView;
    /**
     * The four hint views are set only by loadData, and only when the server returns exactly four
     * entries; otherwise they keep whatever the layout gives them.
     */
    TextView sendHint1Text;
    TextView sendHint2Text;
    TextView sendHint3Text;
    TextView sendHint4Text;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_my_invitation_code;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void initView(View view) {
        super.initView(view);
        setTitle("我的邀请码");
        scrollView = findView(R.id.layout_scrollView);

        invitationCodeText = findView(R.id.tv_my_invitationcode);
        sendHint1Text = findView(R.id.tv_sendhint1);
        sendHint2Text = findView(R.id.tv_sendhint2);
        sendHint3Text = findView(R.id.tv_sendhint3);
        sendHint4Text = findView(R.id.tv_sendhint4);

        placeholderView = findView(R.id.placeholder);


        findView(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvitationCode();
            }
        });
        findView(R.id.share_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvitationCode();
            }
        });
        findView(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel finishes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        // The code goes through the template before display, so sharing later sends the formatted
        // sentence rather than the bare code.
        invitationCodeText.setText(getString(R.string.my_invitation_code_tpl, AppContext.getInstance().invitationCode));
        // INVISIBLE hides the placeholder but keeps its space in the layout, unlike GONE.
        placeholderView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void loadData() {
        super.loadData();
        // The loading indicator shown here is hidden in both the error and success callbacks.
        showLoading();
        ApiClient.fetchInvite(new ApiClient.ResultCallback() {
            @Override
            public void onError(Throwable error) {
                hideLoading();
            }

            @Override
            public void onSuccess(String responseString) {
                try {
                    // Hiding the indicator before parsing means it disappears even if the reply
                    // cannot be parsed.
                    hideLoading();
                    JSONObject data = JSON.parseObject(responseString);
                    // If the reply has no "data" array, the call below throws; the catch absorbs
                    // it and the hints stay as laid out.
                    JSONArray tipsArr = data.getJSONArray("data");
                    // Only an exact count of four fills the hints: a reply with three tips changes
                    // nothing, and with four, tip 0 goes to hint 1 through tip 3 to hint 4.
                    if(tipsArr.size() ==4){
                        sendHint1Text.setVisibility(View.VISIBLE);
                        sendHint2Text.setVisibility(View.VISIBLE);
                        sendHint3Text.setVisibility(View.VISIBLE);
                        sendHint4Text.setVisibility(View.VISIBLE);
                        sendHint1Text.setText(tipsArr.getString(0));
                        sendHint2Text.setText(tipsArr.getString(1));
                        sendHint3Text.setText(tipsArr.getString(2));
                        sendHint4Text.setText(tipsArr.getString(3));
                    }
                }catch (Throwable e){}
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    // 邀请码交给系统的分享面板
    private void shareInvitationCode() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, invitationCodeText.getText().toString());
        // The chooser is titled with the app name and appears even when the user has a default
        // sharing app.
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }
}
