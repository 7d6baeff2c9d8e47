/*
 * Parses one score-to-coin exchange option, with scorenum and coinnum defaulting to 0 when absent.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class ExchangeCoinBean extends Base {
    public int scorenum;
    public int coinnum;
    /**
     * jsonToBean does not fill this flag, so every parsed option starts unchecked.
     */
    public boolean isChecked = false;

    public static ExchangeCoinBean jsonToBean(JSONObject obj) {
        ExchangeCoinBean bean = new ExchangeCoinBean();
        bean.coinnum = obj.getIntValue("coinnum");
        bean.scorenum = obj.getIntValue("scorenum");

        return bean;
    }
}
