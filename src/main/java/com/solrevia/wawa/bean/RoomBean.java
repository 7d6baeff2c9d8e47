/*
 * Parses one room entry into a RoomBean. The entry holds display data, the fee, the queue length,
 * a channel id and two video stream URLs.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONObject;

public class RoomBean extends Base {
    public String label;
    public String pic;
    public String roomName;
    public int roomId;
    public int feepoint;
    public int queueCount;
    public int channelId;//频道id
    /**
     * videoUrl and videoUrlBack each come from their own key, and either is null when absent.
     */
    public String videoUrl;
    public String videoUrlBack;

    public static RoomBean jsonToBean(JSONObject jobject) {
        RoomBean bean = new RoomBean();
        bean.label = jobject.getString("label");
        bean.pic = jobject.getString("pic");
        bean.roomName = jobject.getString("roomName");
        // The int fields use getIntValue, so a missing key gives 0. A roomId of 0 therefore cannot
        // be told apart from an absent roomId.
        bean.roomId = jobject.getIntValue("roomId");
        bean.feepoint = jobject.getIntValue("feepoint");
        bean.queueCount = jobject.getIntValue("queueCount");
        bean.channelId = jobject.getIntValue("channelId");
        bean.videoUrl = jobject.getString("videoUrl");
        bean.videoUrlBack = jobject.getString("videoUrlBack");
        return bean;
    }
}
