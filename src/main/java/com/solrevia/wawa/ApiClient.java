/*
 * Sends the app's server requests and loads images into views. Each request method first calls
 * buildCommonParams for a JSON object of device, user, app and cell-location fields, then adds its
 * own fields. It encrypts the whole object into a single "data" form field and posts it to
 * BASE_URL plus an endpoint path. postRequest, and the upload path in postMessage, return each
 * outcome through ResultCallback on the main thread, decrypting the body before onSuccess.
 * BASE_URL is shared static state that buildCommonParams refreshes from AppConfig.serverUrl, so
 * each method reads it only after building params.
 */
package com.solrevia.wawa;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.solrevia.wawa.bean.AdBeanList;
import com.solrevia.wawa.bean.WawaTypeBean;
import com.solrevia.wawa.glide.GlideRequest;
import com.solrevia.wawa.glide.GlideRequests;
import com.solrevia.wawa.third.HttpRequest;
import com.solrevia.wawa.util.CyptoUtils;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.PhoneUtil;
import com.solrevia.wawa.util.TelephoneUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    // 服务器基础地址（AppConfig.serverUrl，每次构建请求参数时读取）
    private static String BASE_URL = AppConfig.serverUrl;

    // 图片加载方法
    public static void loadImage(Context context, String url, int placeholderResId, int errorResId, ImageView imageView) {
        try {
            // Glide is tied to the application context rather than an activity, so the load
            // follows the application lifecycle. The cast to GlideRequests yields the GlideRequest
            // type that carries the options set below.
            GlideRequest<Drawable> request = ((GlideRequests) Glide.with(context.getApplicationContext())).load(url);
            // ALL stores both the fetched source and the decoded result on disk, so a repeat load
            // of the same url can be served from cache.
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            // A resource id of 0 or less means no placeholder. The error image follows the same
            // rule.
            if (placeholderResId > 0) {
                request.placeholder(placeholderResId);
            }
            if (errorResId > 0) {
                request.error(errorResId);
            }
            // into() starts the load. Any Throwable raised while building or starting it is only
            // logged below, and the caller gets no signal.
            request.into(imageView);
        } catch (Throwable e) {
            GLog.error(e);
        }
    }

    /**
     * Works like loadImage but also reports the load outcome to listener.
     */
    public static void loadImageWithListener(Context context, String url, int placeholderResId, int errorResId,
                                             ImageView imageView, RequestListener<Drawable> listener) {
        try {
            GlideRequest<Drawable> request = ((GlideRequests) Glide.with(context.getApplicationContext())).load(url);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            if (placeholderResId > 0) {
                request.placeholder(placeholderResId);
            }
            if (errorResId > 0) {
                request.error(errorResId);
            }
            // The listener is attached before into(), because into() starts the request and a
            // listener added later would miss it.
            request.listener(listener);
            request.into(imageView);
        } catch (Throwable e) {
            GLog.error(e);
        }
    }

    // 公共请求参数构建
    private static JSONObject buildCommonParams() {
        // The global application object serves as the context for every TelephoneUtils and
        // PhoneUtil call below.
        Application context = AppContext.application;
        JSONObject params = new JSONObject();
        // Refreshes the shared BASE_URL from the current config on every call. Each request method
        // builds its params before it concatenates BASE_URL, so a changed serverUrl takes effect
        // on the next request.
        BASE_URL = AppConfig.serverUrl;

        // A JSONException stops filling at the failing key. It is logged and the partly filled
        // object is still returned, so callers never see the exception from here.
        try {
            // 设备信息
            params.put("imsi", TelephoneUtils.getImsi(context));
            params.put("imei", TelephoneUtils.getImei(context));
            params.put("model", android.os.Build.MODEL);
            params.put("channelId", TelephoneUtils.getChannelId(context));

            // 用户信息
            params.put("phone", AppContext.getInstance().getPhone());
            params.put("uuid", AppContext.getInstance().getUuid());

            // 应用信息
            params.put("versionCode", TelephoneUtils.getVersionCode(context));
            params.put("versionName", TelephoneUtils.getVersionName(context));
            params.put("osName", "Android");

            // 位置信息
            PhoneUtil.CellLoc cellLoc = PhoneUtil.getCellLoc(AppContext.application);
            // lac and cellid come from a cell location read fresh on each call, not cached between
            // requests.
            params.put("lac", cellLoc.lac);
            params.put("cellid", cellLoc.cellId);

            // 其他信息
            params.put("uuid", AppContext.getInstance().getUuid());
            params.put("userId", AppContext.getInstance().userId);

        } catch (JSONException e) {
            GLog.error(e);
        }

        return params;
    }

    // 请求加密
    private static Map<String, String> encryptParams(JSONObject params) {
        // All fields travel as one encrypted string under the key "data", and the map carries no
        // other key. For example, {"imei":…,"typeId":3} becomes {data=<ciphertext>}.
        Map<String, String> map = new HashMap<>();
        map.put("data", CyptoUtils.encrypt(params.toString()));
        return map;
    }

    // 通用请求，结果在主线程回调
    private static void postRequest(String url, Map<String, String> params, final ResultCallback callback) {
        // OkHttp calls the Callback on a background thread. Every outcome is posted through this
        // main-looper Handler so that ResultCallback methods run on the UI thread and may touch
        // views.
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        HttpRequest.request(url, params, new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                // Transport failures, such as no connection or a timeout, reach onError with the
                // IOException itself.
                mainHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        // An exception thrown by the caller's onError is logged inside the
                        // Runnable instead of escaping onto the main thread.
                        try {
                            callback.onError(e);
                        } catch (Throwable e) {
                            GLog.error(e);
                        }
                    }
                });
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a code from 200 to 299. Any other code, e.g. 404, reaches
                // onError as an Exception with the message 状态码:404.
                if (response.isSuccessful()) {
                    // The body is read here on the background thread, because string() does
                    // blocking I/O and the body can be consumed only once. Only the resulting text
                    // crosses to the main thread.
                    final String responseData = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                // Decryption runs on the main thread. If it throws, or if
                                // onSuccess throws, the Throwable is logged and onError is not
                                // called.
                                String decryptedData = CyptoUtils.decrypt(responseData);
                                callback.onSuccess(decryptedData);
                            } catch (Throwable e) {
                                GLog.error(e);
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                callback.onError(new Exception("状态码:" + response.code()));
                            } catch (Throwable e) {
                                GLog.error(e);
                            }
                        }
                    });
                }
            }
        });
    }

    // 登录请求
    public static void login(ResultCallback callback) {
        // Any Throwable raised while building params or starting the request goes straight to
        // onError on the calling thread, not through the main-thread Handler. The other methods
        // with a Throwable catch behave the same way.
        try {
            JSONObject params = buildCommonParams();
            // userinfo is added after the common fields, so it is encrypted inside "data" along
            // with them.
            params.put("userinfo", AppContext.getInstance().userInfo);
            // BASE_URL is read only after buildCommonParams has refreshed it, so the URL matches
            // the current serverUrl.
            postRequest(BASE_URL + "login.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取配置
    public static void fetchSxbConfig(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "sxbconfig.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取类型列表
    public static void fetchTypeList(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "typelist.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 解析轮播图与类型数据
    public static List<Object> parseHomeData(String jsonData) {
        // Layout of the result: index 0 holds the banner bean, and each later index holds one type
        // bean in typeList order. For example, two types give [AdBeanList, WawaTypeBean,
        // WawaTypeBean].
        List<Object> homeItems = new ArrayList<>();

        try {
            // Parsing uses fastjson, while the request builders use org.json, hence the fully
            // qualified JSONObject names.
            com.alibaba.fastjson.JSONObject rootObject = JSON.parseObject(jsonData);
            JSONArray bannerList = rootObject.getJSONArray("bannerList");
            JSONArray typeList = rootObject.getJSONArray("typeList");

            // 添加轮播图数据
            homeItems.add(AdBeanList.jsonToBean(bannerList));

            // 添加分类数据
            for (com.alibaba.fastjson.JSONObject item : (Iterable<com.alibaba.fastjson.JSONObject>) (Iterable) typeList) {
                homeItems.add(WawaTypeBean.jsonToBean(item));
            }
        } catch (Throwable e) {
            // Any failure is logged and the items added before it are kept. The caller may get an
            // empty or partly filled list, but never null.
            GLog.error(e);
        }

        return homeItems;
    }

    // 获取房间列表
    public static void fetchRoomList(int typeId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            // typeId joins the common fields inside the encrypted payload, not the URL.
            params.put("typeId", typeId);
            postRequest(BASE_URL + "roomlist.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 添加地址
    public static void addAddress(String name, String phone, String address, boolean setDefault, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("postName", name);
            params.put("postPhone", phone);
            params.put("postAddress", address);
            // The boolean is sent as the string "1" or "0". updateAddress instead passes its
            // isDefault string through unchanged.
            if (setDefault) {
                params.put("isDefault", "1");
            } else {
                params.put("isDefault", "0");
            }
            postRequest(BASE_URL + "addradd.php", encryptParams(params), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 更新地址
    public static void updateAddress(String addressId, String name, String phone,
                                     String address, String isDefault, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("postName", name);
            params.put("postPhone", phone);
            params.put("postAddress", address);
            // postId names the address to change. The same key identifies the address in
            // deleteAddress and postGoods.
            params.put("postId", addressId);
            params.put("isDefault", isDefault);
            postRequest(BASE_URL + "addrup.php", encryptParams(params), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 删除地址
    public static void deleteAddress(String addressId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("postId", addressId);
            postRequest(BASE_URL + "addrdel.php", encryptParams(params), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取用户地址列表
    public static void fetchUserAddress(ResultCallback callback) {
        // No try block: unchecked exceptions from building or encrypting go straight to the
        // caller. buildCommonParams already absorbs any JSONException.
        JSONObject params = buildCommonParams();
        postRequest(BASE_URL + "useraddr.php", encryptParams(params), callback);
    }

    // 提交商品
    public static void postGoods(String addressId, String goodsIds, String remark, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("postId", addressId);
            // goodsIds is sent unchanged under the key grapIds, so its format is set by the
            // caller.
            params.put("grapIds", goodsIds);
            params.put("attach", remark);
            postRequest(BASE_URL + "goodspost.php", encryptParams(params), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取抓取商品
    public static void fetchGoodsGrab(ResultCallback callback) {
        JSONObject params = buildCommonParams();
        postRequest(BASE_URL + "goodsgrap.php", encryptParams(params), callback);
    }

    // 获取用户信息
    public static void fetchUserInfo(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "userinfo.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取邀请数据
    public static void fetchInvite(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "invite.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取充值记录
    public static void fetchPayLog(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "paylog.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取添加积分日志
    public static void fetchAddPointLog(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            // type is sent as a plain query parameter on the URL, while everything else stays in
            // the encrypted body. fetchMinusPointLog differs only in type=minus.
            postRequest(BASE_URL + "jfchlog.php?type=add", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取减少积分日志
    public static void fetchMinusPointLog(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "jfchlog.php?type=minus", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取积分数量
    public static void fetchPointCount(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "jfcnt.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 积分兑换
    public static void exchangePoints(int points, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            // points is stored as a JSON number under the key value.
            params.put("value", points);
            postRequest(BASE_URL + "jfex.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取订单列表
    public static void fetchOrderList(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "orderlist.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取金币数量
    public static void fetchGoldCount(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "goldcnt.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取金币日志
    public static void fetchGoldLog(ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            postRequest(BASE_URL + "goldchlog.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 应用邀请码
    public static void applyInviteCode(String inviteCode, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("inviCode", inviteCode);
            postRequest(BASE_URL + "invicmd.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取房间信息
    public static void fetchRoomInfo(int roomId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            // roomId is added as a number. The room methods that follow differ from this one only
            // in their endpoint path.
            params.put("roomId", roomId);
            postRequest(BASE_URL + "roominfo.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取房间观看列表
    public static void fetchWatchList(int roomId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("roomId", roomId);
            postRequest(BASE_URL + "watchList.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取正在玩的用户
    public static void fetchPlayingUsers(int roomId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("roomId", roomId);
            postRequest(BASE_URL + "playinguser.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取房间详情
    public static void fetchRoomDetail(int roomId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("roomId", roomId);
            postRequest(BASE_URL + "roomdetail.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取房间抓取记录
    public static void fetchRoomCatchLog(int roomId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("roomId", roomId);
            postRequest(BASE_URL + "roomcatchlog.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 兑换码核销
    public static void redeemExchangeCode(String exchangeCode, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("exchangeCode", exchangeCode);
            // This endpoint sits under the gzh/ path, as do actPic and openView.
            postRequest(BASE_URL + "gzh/exchange.php", encryptParams(params), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取房间玩过记录
    public static void fetchRoomPlayLog(int roomId, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("roomId", roomId);
            postRequest(BASE_URL + "roomplaylog.php", encryptParams(params), callback);
        } catch (Throwable e) {
            callback.onError(e);
        }
    }

    // 获取支付码
    public static void fetchPayCode(ResultCallback callback) {
        JSONObject params = buildCommonParams();
        postRequest(BASE_URL + "payCode.php", encryptParams(params), callback);
    }

    // 获取活动图片
    public static void fetchActivityPic(ResultCallback callback) {
        JSONObject params = buildCommonParams();
        postRequest(BASE_URL + "gzh/actPic.php", encryptParams(params), callback);
    }

    // 获取消息
    public static void fetchMessages(ResultCallback callback) {
        JSONObject params = buildCommonParams();
        postRequest(BASE_URL + "messageGet.php", encryptParams(params), callback);
    }

    // 获取 openView 数据
    public static void fetchOpenView(ResultCallback callback) {
        JSONObject params = buildCommonParams();
        postRequest(BASE_URL + "gzh/openView.php", encryptParams(params), callback);
    }

    // 发送消息
    public static void postMessage(String content, ArrayList<String> imagePaths, ResultCallback callback) {
        try {
            JSONObject params = buildCommonParams();
            params.put("LeaveWord", content);
            // imageCount is the number of paths handed to upload. A null imagePaths throws
            // NullPointerException here, which the JSONException catch does not handle.
            params.put("imageCount", imagePaths.size());
            Map<String, String> encryptedParams = encryptParams(params);

            // Delivery works as in postRequest, but HttpRequest.upload is called with imagePaths
            // alongside the encrypted map.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            HttpRequest.upload(BASE_URL + "messageWord.php", encryptedParams, imagePaths, new Callback() {
                @Override
                public final void onFailure(Call call, IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            try {
                                callback.onError(e);
                            } catch (Throwable e) {
                                GLog.error(e);
                            }
                        }
                    });
                }

                @Override
                public final void onResponse(Call call, Response response) throws IOException {
                    // Same rules as postRequest: a 2xx body is read here and decrypted on the main
                    // thread, and any other code yields a 状态码 error.
                    if (response.isSuccessful()) {
                        final String responseData = response.body().string();
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    String decryptedData = CyptoUtils.decrypt(responseData);
                                    callback.onSuccess(decryptedData);
                                } catch (Throwable e) {
                                    GLog.error(e);
                                }
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    callback.onError(new Exception("状态码:" + response.code()));
                                } catch (Throwable e) {
                                    GLog.error(e);
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 结果回调接口
    public interface ResultCallback {
        /**
         * Receives the decrypted response text, always on the main thread.
         */
        void onSuccess(String result);

        /**
         * Called with an IOException for transport failures and with an Exception naming the HTTP
         * code for non-2xx replies. Methods that catch Throwable also pass setup errors here, on
         * the calling thread.
         */
        void onError(Throwable e);
    }
}
