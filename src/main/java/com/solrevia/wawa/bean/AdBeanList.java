/*
 * Converts a fastjson array of ad objects into an AdBeanList. Each element's pic, details and type
 * strings are copied into a new AdBean; url and the inherited id are left unset.
 */
package com.solrevia.wawa.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdBeanList implements Serializable {
    public List<AdBean> adBeans;

    public static class AdBean extends Base {
        public String type;
        public String pic;
        public String details;
        public String url;
    }

    public static AdBeanList jsonToBean(JSONArray jsonArray) {
        AdBeanList bean = new AdBeanList();
        bean.adBeans = new ArrayList<>();
        // Iterating a null array throws NullPointerException, and an empty array gives an empty,
        // non-null list.
        for (Object item : jsonArray) {
            // Any element that is not a JSONObject makes this cast throw ClassCastException.
            JSONObject jsonObject = (JSONObject) item;
            String pic = jsonObject.getString("pic");
            String details = jsonObject.getString("details");
            String type = jsonObject.getString("type");
            AdBean adBean = new AdBean();
            adBean.pic = pic;
            adBean.details = details;
            adBean.type = type;
            bean.adBeans.add(adBean);
        }
        return bean;
    }
}
