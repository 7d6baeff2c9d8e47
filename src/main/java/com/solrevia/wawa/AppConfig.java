/*
 * Global mutable settings: debug and release flags, an app key, and the server base URL.
 */
package com.solrevia.wawa;

public class AppConfig {
    public static boolean debugMode = true;
    public static String appKey = "";
    public static boolean releaseMode = false;
    // 服务器地址
    public static String serverUrl = "https://203.0.113.10:6872/";
}
