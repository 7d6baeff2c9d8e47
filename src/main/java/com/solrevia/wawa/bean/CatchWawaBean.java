/*
 * Holds one catch result parsed from JSON and makes it Parcelable so it can be passed between
 * Android components. jsonToBean fills all five fields. writeToParcel and the Parcel constructor
 * must use the same order: the int status, then name, pic, grapTime and grapId.
 */
package com.solrevia.wawa.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSONObject;

public class CatchWawaBean implements Parcelable {
    public int operationStatus;//返回操作状态
    public String name;
    public String pic;
    public String grapTime;//抓取时间
    public String grapId;

    public static CatchWawaBean jsonToBean(JSONObject jobject) {
        CatchWawaBean catchWawaBean = new CatchWawaBean();
        // getIntValue gives 0 for a missing or null operationStatus, so an absent status reads the
        // same as a status of 0.
        catchWawaBean.operationStatus = jobject.getIntValue("operationStatus");
        catchWawaBean.name = jobject.getString("name");
        catchWawaBean.pic = jobject.getString("pic");
        catchWawaBean.grapTime = jobject.getString("grapTime");
        catchWawaBean.grapId = jobject.getString("grapId");
        return catchWawaBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Reordering or
        // adding a field on only one side shifts every later value.
        dest.writeInt(this.operationStatus);
        dest.writeString(this.name);
        dest.writeString(this.pic);
        dest.writeString(this.grapTime);
        dest.writeString(this.grapId);
    }

    public CatchWawaBean() {
    }

    protected CatchWawaBean(Parcel in) {
        this.operationStatus = in.readInt();
        this.name = in.readString();
        this.pic = in.readString();
        this.grapTime = in.readString();
        this.grapId = in.readString();
    }

    /**
     * CREATOR is the static field Android uses to rebuild instances from a Parcel.
     */
    public static final Creator<CatchWawaBean> CREATOR = new Creator<CatchWawaBean>() {
        @Override
        public CatchWawaBean createFromParcel(Parcel source) {
            return new CatchWawaBean(source);
        }

        @Override
        public CatchWawaBean[] newArray(int size) {
            return new CatchWawaBean[size];
        }
    };
}
