/*
 * Reads one message: the JSON key is msg while the field is message, and time stays a string.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class MyMsgBean {
    public String message;
    public String time;

    public static MyMsgBean jsonToBean(JSONObject jobject) {
        MyMsgBean bean = new MyMsgBean();
        bean.message = jobject.getString("msg");
        bean.time = jobject.getString("time");
        return bean;
    }
}
