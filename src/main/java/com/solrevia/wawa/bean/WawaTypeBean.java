/*
 * Parses one item-type entry into a WawaTypeBean and keeps the entry's full JSON text in jsonData.
 * Because the constructor is private, jsonToBean is the only way to create one outside this class.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class WawaTypeBean extends Base {
    public String label;
    public String pic;
    public String typeName;
    public int typeId;
    public int totalCount;
    public int feepoint;
    public String jsonData;
    public boolean isBusy;
    public int roomId;

    private WawaTypeBean() {
    }

    public static WawaTypeBean jsonToBean(JSONObject jobject) {
        // A null input yields null instead of a bean.
        if (jobject == null) {
            return null;
        }

        WawaTypeBean bean = new WawaTypeBean();
        bean.label = jobject.getString("label");
        bean.pic = jobject.getString("pic");
        bean.typeName = jobject.getString("typeName");
        bean.typeId = jobject.getIntValue("typeId");
        bean.totalCount = jobject.getIntValue("totalCount");
        bean.feepoint = jobject.getIntValue("feepoint");
        // jsonData holds the whole input object serialized as text, including keys this class does
        // not map to fields.
        bean.jsonData = jobject.toString();
        // A missing or null isBusy reads as false.
        bean.isBusy = jobject.getBooleanValue("isBusy");
        // A missing roomId reads as 0.
        bean.roomId = jobject.getIntValue("roomId");

        return bean;
    }
}
