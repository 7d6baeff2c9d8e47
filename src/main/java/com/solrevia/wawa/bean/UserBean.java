/*
 * Holds a user's profile parsed from JSON and keeps the source object so it can be handed back
 * whole. toString and toJson both expose that kept object rather than rebuilding it from the
 * parsed fields.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户信息
 */
public class UserBean extends Base {

    /**
     * This is the very object passed to jsonToBean. Later changes to it show up in toString and
     * toJson but not in the parsed fields.
     */
    private JSONObject mData;

    public String nickname;
    public String headimgurl;
    public int gold;
    public int jf;
    public int payMoney;
    public int inviCunt;//邀请数量
    public int alreadyInvi;

    public static UserBean jsonToBean(JSONObject object) {
        // A null input yields null rather than an empty bean, so callers must check the result.
        if (object == null) {
            return null;
        }

        UserBean bean = new UserBean();
        bean.mData = object;
        bean.nickname = object.getString("nickname");
        bean.headimgurl = object.getString("headimgurl");
        bean.gold = object.getIntValue("gold");
        bean.jf = object.getIntValue("jf");
        bean.payMoney = object.getIntValue("payMoney");
        bean.inviCunt = object.getIntValue("inviCunt");
        bean.alreadyInvi = object.getIntValue("alreadyInvi");
        return bean;
    }

    @Override
    public String toString() {
        // Gives an empty string when mData is null, which only happens for beans not built by
        // jsonToBean.
        return mData != null ? mData.toString() : "";
    }

    public JSONObject toJson() {
        return mData;
    }
}
