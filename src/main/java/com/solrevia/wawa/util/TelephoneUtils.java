/*
 * Reads device ids and package details, turning a missing permission, an exception or a null into
 * "" or 0, so the string getters never return null. Each call asks the system again; nothing is
 * cached.
 */
package com.solrevia.wawa.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

/**
 * 设备与应用信息；系统不给（无权限或无值）时返回空值。
 */
public class TelephoneUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            // getSubscriberId needs phone-state permission; a SecurityException lands in the catch
            // and gives "".
            return emptyIfNull(telephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            return emptyIfNull(telephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    /** 渠道：安装来源的包名。 */
    public static String getChannelId(Context context) {
        try {
            // The installer is null when it is not known, as for an app installed from a file, and
            // that becomes "".
            return emptyIfNull(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 marks package info that could not be read, not a real version.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : emptyIfNull(info.versionName);
    }

    /**
     * Shared by both version getters; it returns null on any failure so they can fall back.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * This may return null, and the call made on it then throws into the caller's catch.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
