/*
 * Parses one coin log entry. value, message and logtime stay strings and are null when absent;
 * state is an int that defaults to 0.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class RecordCoinBean extends Base {
    public String value;//充值或消耗
    public String message;
    public String logtime;
    public int state;

    public static RecordCoinBean jsonToBean(JSONObject jobject) {
        RecordCoinBean b = new RecordCoinBean();
        b.value = jobject.getString("value");
        b.message = jobject.getString("message");
        b.logtime = jobject.getString("logtime");
        b.state = jobject.getIntValue("state");
        return b;
    }
}
