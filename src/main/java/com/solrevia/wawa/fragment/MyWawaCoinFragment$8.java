package com.solrevia.wawa.fragment;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrevia.wawa.ApiClient;
import com.solrevia.wawa.lib.R;

final class MyWawaCoinFragment$8 implements ApiClient.ResultCallback {
    final MyWawaCoinFragment fragment;

    MyWawaCoinFragment$8(MyWawaCoinFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String d) {
        this.fragment.hideLoading();
        JSONObject json = JSON.parseObject(d);
        int status = json.getIntValue("status");
        if(status == 0) {
            Toast.makeText(this.fragment.getContext(), "神秘代码已被领取哦", Toast.LENGTH_SHORT).show();
        } else if(status == 1) {
            Toast.makeText(this.fragment.getContext(), "代码已生效，30金币已发放到账户", Toast.LENGTH_SHORT).show();
        } else if(status == 2) {
            Toast.makeText(this.fragment.getContext(), "无效的代码，兑换失败", Toast.LENGTH_SHORT).show();
        }

        this.fragment.loadGoldBalance();
    }

    @Override
    public final void onError(Throwable t) {
        this.fragment.hideLoading();
        Toast.makeText(this.fragment.getContext(), R.string.error_get_data_failed, Toast.LENGTH_SHORT).show();
    }
}
