/*
 * Parses one order entry from JSON. It combines a caught item's name, pic, grab time and id with
 * its order and shipping details.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class OrderListBean extends Base {
    public String name;
    public String pic;
    public String grapTime;
    /**
     * grapId is an int here, while CatchWawaBean keeps it as a String.
     */
    public int grapId;
    public int operationStatus;
    public String orderId;
    public String orderTime;
    public int postId;
    public String express;
    public String expId;

    public static OrderListBean jsonToBean(JSONObject jobject) {
        OrderListBean b = new OrderListBean();
        b.grapId = jobject.getIntValue("grapId");
        b.name = jobject.getString("name");
        b.pic = jobject.getString("pic");
        b.grapTime = jobject.getString("grapTime");
        // Unlike the neighbouring getIntValue calls, getInteger returns a boxed Integer, which is
        // unboxed into this int field.
        b.operationStatus = jobject.getInteger("operationStatus");
        b.orderId = jobject.getString("orderId");
        b.orderTime = jobject.getString("orderTime");
        // getIntValue turns a missing postId into 0.
        b.postId = jobject.getIntValue("postId");
        b.express = jobject.getString("express");
        b.expId = jobject.getString("expId");
        return b;
    }
}
