/*
 * Parses one payment record, copying its fields and deriving the numeric _payMethod from the
 * payMethod text.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class PayRecordBean extends Base {
    public String logtime;
    public String subject;
    public int totalFee;
    public String payMethod;
    public int _payMethod;//1支付宝,2其他
    public int payrst;//支付结果

    public static PayRecordBean jsonToBean(JSONObject jobject) {
        PayRecordBean b = new PayRecordBean();
        b.logtime = jobject.getString("logtime");
        b.subject = jobject.getString("subject");
        b.totalFee = jobject.getIntValue("totalFee");
        b.payrst = jobject.getIntValue("payrst");
        b.payMethod = jobject.getString("payMethod");
        // Only the exact string 支付宝 gives 1; any other text gives 2. For example, "支付宝" gives 1,
        // and null or a missing key also gives 2. Calling equals on the literal keeps a null
        // payMethod from throwing.
        if("支付宝".equals(b.payMethod)){
            b._payMethod = 1;
        }else {
            b._payMethod = 2;
        }
        return b;
    }

    public static final int SUCCESS = 100;
    public static final int FAIL = 101;
}
