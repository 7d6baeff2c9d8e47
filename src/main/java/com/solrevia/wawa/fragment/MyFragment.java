/*
 * Shows the personal center: avatar, nickname, ID, coin count, points and invite count, with taps
 * on each row opening a SimpleBackPage. loadData pre-fills the avatar from AppContext's cached
 * userInfo JSON. Each onResume fetches fresh user info, parses it into userBean and calls
 * refreshUserInfo, which writes every text field from userBean or falls back to zeros.
 */
package com.solrevia.wawa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.AppContext;
import com.solrevia.wawa.SimpleBackPage;
import com.solrevia.wawa.bean.UserBean;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.roundedimageview.RoundedImageView;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.UIHelper;

public class MyFragment extends BaseFragment  implements View.OnClickListener{
    RoundedImageView headImage;//用户头像
    TextView nicknameView;//用户昵称
    TextView idView;//用户ID
    TextView coinView;//用户币个数;
    TextView integralView;//用户积分个数;
    TextView invitationNumView;//用户邀请总人数;

    /**
     * Kept across refreshes, so a later response without these values leaves the earlier ones in
     * place.
     */
    String avatarUrl = "";
    String nickname = "";
    /**
     * Null until a fetch parses successfully; a failed parse keeps the previous value.
     */
    UserBean userBean;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public final void initView(View view) {
        nicknameView = findView(R.id.tv_personal_center_nickname);
        idView = findView(R.id.tv_personal_center_id);
        headImage = findView(R.id.ri_head);
        coinView = findView(R.id.tv_mycoin_center);
        integralView = findView(R.id.tv_myintegral_center);
        invitationNumView = findView(R.id.tv_invitation_num);
        findView(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        findView(R.id.my_account).setOnClickListener(this);
        findView(R.id.cl_integral).setOnClickListener(this);
        findView(R.id.cl_setting).setOnClickListener(this);
        findView(R.id.cl_feedback).setOnClickListener(this);
        findView(R.id.consume_records).setOnClickListener(this);
        findView(R.id.cl_mydoll).setOnClickListener(this);
        findView(R.id.cl_my_invitation_code).setOnClickListener(this);
        findView(R.id.cl_input_invitation_code).setOnClickListener(this);
        findView(R.id.cl_mymsg).setOnClickListener(this);
    }


    @Override
    public final void loadData() {
        super.loadData();
        // The cached JSON's "name" field is used as the avatar URL. The nickname is stored here
        // but only written to the view by refreshUserInfo.
        JSONObject userInfo = AppContext.getInstance().userInfo;
        if (userInfo != null) {
            avatarUrl = userInfo.getString("name");
            nickname = userInfo.getString("nickname");
            loadHeadImage(avatarUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both outcomes call refreshUserInfo, so the views are filled on every resume, with zeros
        // if no user data has ever loaded.
        ApiClient.fetchUserInfo(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    userBean = UserBean.jsonToBean(JSON.parseObject(body));
                } catch (Throwable e) {
                    GLog.error(e);
                }
                refreshUserInfo();
            }

            @Override
            public void onError(Throwable error) {
                refreshUserInfo();
            }
        });
    }

    private void loadHeadImage(String url) {
        // A null or empty URL skips the request and leaves the layout's default image.
        if (!TextUtils.isEmpty(url)) {
            ApiClient.loadImage(getActivity(), url, R.drawable.edit_profile_head_portrait,
                    R.drawable.edit_profile_head_portrait, headImage);
        }
    }

    public final void refreshUserInfo() {
        // Calls the base loadData, not this class's override, so the cached userInfo is not read
        // again here.
        super.loadData();
        int coin = 0;
        int integral = 0;

        // Without a userBean, coin and points show 0 and the nickname falls back to whatever
        // loadData or an earlier refresh set.
        if (userBean != null) {
            avatarUrl = userBean.headimgurl;
            nickname = userBean.nickname;
            coin = userBean.gold;
            integral = userBean.jf;
            loadHeadImage(avatarUrl);
        }
        // An empty nickname leaves the view's current text unchanged instead of blanking it.
        if (!TextUtils.isEmpty(nickname)) {
            nicknameView.setText(nickname);
        }
        idView.setText("ID:" + AppContext.getInstance().userId);
        coinView.setText(String.valueOf(coin));
        integralView.setText(String.valueOf(integral));
        // The string resource's "$0" placeholder is replaced by the invite count, so 3 invites
        // inserts "3", or "0" when userBean is null.
        String invitationNum = getString(R.string.already_invitation_personnum).replace("$0", "" + (userBean != null ? userBean.inviCunt : 0));
        invitationNumView.setText(invitationNum);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_account) {
            UIHelper.startPage(getActivity(), SimpleBackPage.MYWAWACOIN);
        } else if (v.getId() == R.id.cl_setting) {
            UIHelper.startPage(getActivity(), SimpleBackPage.SETTINGS);
        } else if (v.getId() == R.id.cl_feedback) {
            UIHelper.startPage(getActivity(), SimpleBackPage.FEEDBACK);
        } else if (v.getId() == R.id.cl_integral) {
            UIHelper.startPage(getActivity(), SimpleBackPage.MY_POINTS);
        }else if (v.getId() == R.id.consume_records){
            UIHelper.startPage(getActivity(), SimpleBackPage.WAWA_COIN_BILL);
        } else if (v.getId() == R.id.cl_mydoll){
            UIHelper.startPage(getActivity(),SimpleBackPage.NEWMYWAWA);
        }else if (v.getId() == R.id.cl_my_invitation_code) {//我的邀请码
            UIHelper.startPage(getActivity(), SimpleBackPage.MY_INVITION_CODE);
        }else if (v.getId() == R.id.cl_input_invitation_code) {//输入邀请码
            Bundle params = new Bundle();
            // true only when userBean has loaded and alreadyInvi equals 1; otherwise false.
            params.putBoolean("is_input_invitation_code", userBean != null && userBean.alreadyInvi == 1);
            UIHelper.startPage(getActivity(), SimpleBackPage.INPUT_INVITION_CODE, params);
        }else if (v.getId() == R.id.cl_mymsg) {//我的消息
            UIHelper.startPage(getActivity(), SimpleBackPage.USER_MSG);
        }
    }
}
