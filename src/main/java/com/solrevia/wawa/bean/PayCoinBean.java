/*
 * Parses one coin purchase option: its payCode string and its coinmoney amount, which is 0 if
 * absent. isChecked is not read from JSON and starts false.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class PayCoinBean extends Base {
    public int coinmoney;
    public String payCode;
    public boolean isChecked = false;

    public static PayCoinBean jsonToBean(JSONObject jobject) {
        PayCoinBean bean = new PayCoinBean();
        bean.payCode = jobject.getString("payCode");
        bean.coinmoney = jobject.getIntValue("coinmoney");

        return bean;
    }
}
