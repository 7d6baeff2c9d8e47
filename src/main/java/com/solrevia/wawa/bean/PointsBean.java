/*
 * Parses one points log entry, along with the item fields dollId, name, pic and
 * userScoreProductId.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class PointsBean extends Base {
    /**
     * Declaring id again hides Base.id: jsonToBean fills this field, while the inherited getId()
     * reads Base's field.
     */
    public int id;
    public int type;
    public String value;//增加或消耗
    public String message;
    public String logtime;
    public String operation;//返回操作描述

    public int dollId;
    public String name;
    public String pic;

    public int userScoreProductId;

    public static PointsBean jsonToBean(JSONObject jobject) {
        PointsBean bean = new PointsBean();
        bean.id = jobject.getIntValue("id");
        bean.type = jobject.getIntValue("type");
        // value stays a string exactly as delivered, and is null if absent.
        bean.value = jobject.getString("value");
        bean.message = jobject.getString("message");
        bean.dollId = jobject.getIntValue("dollId");
        bean.userScoreProductId = jobject.getIntValue("userScoreProductId");
        bean.name = jobject.getString("name");
        bean.pic = jobject.getString("pic");
        bean.logtime = jobject.getString("logtime");
        bean.operation = jobject.getString("operation");
        return bean;
    }
}
