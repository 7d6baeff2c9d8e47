/*
 * List adapter that shows one round head image for each entry of a fastjson array. Each row is
 * inflated fresh and its entry is turned into a UserBean. The bean's headimgurl is then loaded
 * through ApiClient, with big_head_default as both the placeholder and the error image.
 */
package com.solrevia.wawa.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONArray;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.bean.UserBean;
import com.solrevia.wawa.lib.R;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.view.CustomRoundView;

public class AudienceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and read on every call, so callers may replace or change it and then notify the
     * adapter; null counts as an empty list.
     */
    public JSONArray audiences;

    public AudienceAdapter(Context context, JSONArray audiences) {
        this.context = context;
        this.audiences = audiences;

    }

    @Override
    public int getCount() {
        return audiences == null ? 0 : audiences.size();
    }

    @Override
    public Object getItem(int position) {
        return audiences.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View view = View.inflate(context, R.layout.item_audienceadapter, null);
        try {
            CustomRoundView crvheadimage = view.findViewById(R.id.crvheadimage);
            final int defaultHeadRes = R.drawable.big_head_default;

            UserBean bean = UserBean.jsonToBean(audiences.getJSONObject(position));
            // If the entry yields no bean, no image load starts and the row keeps whatever image
            // the layout declares.
            if (bean != null) {
                ApiClient.loadImage(context, bean.headimgurl, defaultHeadRes, defaultHeadRes, crvheadimage);
            }
        } catch (Throwable e) {
            // Any failure is logged and the row is still returned, without a loaded image.
            GLog.error(e);
        }

        return view;
    }

}
