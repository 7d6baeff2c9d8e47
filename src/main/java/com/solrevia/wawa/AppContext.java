/*
 * Android creates this Application once per process. onCreate publishes it through the statics,
 * restores the login from the SharedPreferences file "wawa", registers AppSession before any
 * activity exists, and requests location updates. Login state lives in two places: saveLogin and
 * clearLoginInfo change the fields and the preferences together, and isLoggedIn reads only the
 * static userId. reloadConfig fills the public static config fields asynchronously, so until the
 * server answers, readers see the initial values: -1 for postLimit and postPrice, 0 or empty for
 * the rest. getInstance, context and application are null until onCreate has run.
 */
package com.solrevia.wawa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.solrevia.wawa.bean.ConfigBean;
import com.solrevia.wawa.location.LocationHelper;
import com.solrevia.wawa.util.GLog;
import com.solrevia.wawa.util.PayManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.List;
import java.util.UUID;

/**
 * The application: the logged-in user and the switches kept in SharedPreferences, and the
 * app-wide values the pages share, most of them filled from the server's config.
 */
public class AppContext extends Application {
    public static Application application;
    public static Context context;
    /**
     * Set first in onCreate, so getInstance returns null only before the Application has been
     * created.
     */
    private static AppContext instance;
    private SharedPreferences preferences;

    // 登录信息
    public static String userId;
    /**
     * Holds the whole user object from login.php, rebuilt from the stored JSON text on each
     * launch.
     */
    public JSONObject userInfo;
    public String invitationCode;
    /**
     * Empty string rather than null when nobody is logged in, both in onCreate's default and in
     * clearLoginInfo.
     */
    private String phone;

    // 首页最近一次的数据
    public List<Object> cachedList;
    public List<Object> wawaTypeList;

    // 服务器配置（sxbconfig.php），-1 表示未知
    public static int postLimit = -1;
    public static int postPrice = -1;
    public static int payMode;
    public static int pendingCount;
    public static int totalCount;
    public static String pendingMessage = "";
    public static boolean exchangeEnabled;
    public static String exchangeMessage = "";
    public static int exchangeCount;
    public static String retryMessage = "";
    public static String defaultMessage = "";

    public static boolean paySuccess;
    public static boolean secretCodeHidden;
    public static int coinBalance;
    public static int catchCount;
    public static int wawaCount;
    public static PayManager payManager;
    public static FloatWindow floatWindow;

    /** A window floating over the home page; nothing sets one. */
    public interface FloatWindow {
        void onCreate(Context context, Activity activity);

        void onResume();

        void onPause();

        void onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        application = this;
        context = getApplicationContext();
        preferences = getSharedPreferences("wawa", MODE_PRIVATE);
        // Restores the last login. userId stays null until saveLogin has run once, which keeps
        // isLoggedIn false.
        userId = preferences.getString("userId", null);
        userInfo = JSON.parseObject(preferences.getString("userInfo", null));
        invitationCode = preferences.getString("invitationCode", null);
        phone = preferences.getString("phone", "");
        // Registered inside Application.onCreate, so AppSession sees onActivityCreated for every
        // activity of the process.
        registerActivityLifecycleCallbacks(AppSession.getInstance());
        payManager = new PayManager();
        LocationHelper helper = LocationHelper.getInstance(this);
        // Updates are requested only when LocationHelper has a manager; otherwise location is
        // skipped without any error.
        if (helper.locationManager != null) {
            helper.locationManager.requestLocationUpdates(TencentLocationRequest.create(), helper.listener);
        }
    }

    public static AppContext getInstance() {
        return instance;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Generated on the first call and stored, so every later call and later launch returns the
     * same value until the app's data is cleared.
     */
    public String getUuid() {
        String uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * Reads only the static field, so a saveLogin or clearLoginInfo shows up here at once.
     */
    public boolean isLoggedIn() {
        return userId != null;
    }

    /** Keeps login.php's answer: the user object. */
    public void saveLogin(String body) {
        // If parsing throws, nothing below runs, so neither the fields nor the preferences change.
        JSONObject user = JSON.parseObject(body);
        userId = user.getString("userId");
        userInfo = user;
        invitationCode = user.getString("invitationCode");
        phone = user.getString("phone");
        // Stores the raw body rather than a re-serialised object, so the next onCreate parses
        // exactly what the server sent. apply() writes in the background, but the fields above
        // already hold the new login.
        preferences.edit().putString("userId", userId).putString("userInfo", body)
                .putString("invitationCode", invitationCode).putString("phone", phone).apply();
    }

    public void clearLoginInfo() {
        userId = null;
        userInfo = null;
        invitationCode = null;
        phone = "";
        preferences.edit().remove("userId").remove("userInfo").remove("invitationCode").remove("phone").apply();
    }

    public boolean isBgmOn() {
        // Background music counts as on until the user turns it off.
        return preferences.getBoolean("bgm", true);
    }

    public void setBgmOn(boolean on) {
        preferences.edit().putBoolean("bgm", on).apply();
    }

    public boolean isBgsOn() {
        // Defaults to on, like bgm.
        return preferences.getBoolean("bgs", true);
    }

    public void setBgsOn(boolean on) {
        preferences.edit().putBoolean("bgs", on).apply();
    }

    /** Fetches the server's config into the statics and logs the chat in with its account. */
    public static void reloadConfig() {
        // Runs the request without blocking; the fields change only when onSuccess arrives.
        ApiClient.fetchSxbConfig(new ApiClient.ResultCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = JSON.parseObject(body);
                    // A key missing from the reply becomes 0 through getIntValue and null through
                    // getString. For example, a reply without postLimit sets it to 0, not back to
                    // -1, and a missing pendingMessage replaces "" with null.
                    postLimit = json.getIntValue("postLimit");
                    postPrice = json.getIntValue("postPrice");
                    payMode = json.getIntValue("payMode");
                    pendingCount = json.getIntValue("pendingCount");
                    totalCount = json.getIntValue("totalCount");
                    pendingMessage = json.getString("pendingMessage");
                    exchangeEnabled = json.getBooleanValue("exchangeEnabled");
                    exchangeMessage = json.getString("exchangeMessage");
                    exchangeCount = json.getIntValue("exchangeCount");
                    retryMessage = json.getString("retryMessage");
                    defaultMessage = json.getString("defaultMessage");
                    // The chat login uses the accid and token that ConfigBean reads from the same
                    // reply. Anything thrown here, including by the login, is only logged, and the
                    // fields assigned above keep their new values.
                    ConfigBean config = ConfigBean.jsonToBean(json);
                    NIMClient.login(config.accid, config.token);
                } catch (Throwable e) {
                    GLog.error(e);
                }
            }

            @Override
            public void onError(Throwable error) {
                GLog.error(error);
            }
        });
    }

    public static void fetchNotice(Activity activity, ApiClient.ResultCallback callback) {
        ApiClient.fetchOpenView(callback);
    }

    /** A new order starts unpaid. */
    public static void prepareOrder() {
        // Cleared before each order, so the flag only ever reports the order now being paid.
        paySuccess = false;
    }
}
