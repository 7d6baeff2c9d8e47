package com.solrevia.wawa.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.UserBean;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.roundedimageview.RoundedImageView;

/**
 * Shows the tapped user's name, avatar and catch count.
 */
public class HisWawaFragment extends CommonHeaderFragment implements View.OnClickListener {

    RoundedImageView headIconView;
    TextView usernameText;
    TextView graspCountText;
    UserBean user;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_his_doll;
    }

    @Override
    public final void initView(View rootView) {
        super.initView(rootView);
        setTitle(R.string.his_doll);
        headIconView = findView(R.id.rv_anchor_head_icon);
        usernameText = findView(R.id.tv_username_mydoll);
        graspCountText = findView(R.id.tv_graspdoll_num);
        // The count starts at 0, and loadData never changes it.
        String graspHint = String.format(getString(R.string.once_catch_howmany), 0);
        graspCountText.setText(graspHint);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void loadData() {
        super.loadData();
        // The user is parsed from the "his_info" argument. When that is null, user keeps its earlier
        // value, and if it was never set the name and avatar stay at their layout defaults.
        if (getBundle().getString("his_info") != null) {
            user = UserBean.jsonToBean(JSON.parseObject(getBundle().getString("his_info")));
        }
        if (user != null) {
            usernameText.setText(user.nickname);
            String iconUrl = user.headimgurl;
            // The avatar is requested only for a non-empty URL. The same default drawable serves
            // for both image arguments.
            if (!TextUtils.isEmpty(iconUrl)) {
                ApiClient.loadImage(getActivity(), iconUrl, R.drawable.edit_profile_head_portrait, R.drawable.edit_profile_head_portrait, headIconView);
            }
        }
    }
}
