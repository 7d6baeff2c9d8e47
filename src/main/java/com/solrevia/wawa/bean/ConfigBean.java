/*
 * Reads the accid and token strings from a JSON object; a missing key leaves its field null.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class ConfigBean extends Base {
    public String accid;
    public String token;

    public static ConfigBean jsonToBean(JSONObject object) {
        ConfigBean bean = new ConfigBean();
        bean.accid = object.getString("accid");
        bean.token = object.getString("token");
        return bean;
    }
}
