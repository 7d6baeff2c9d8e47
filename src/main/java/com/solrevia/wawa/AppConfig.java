package com.solrevia.wawa;

/**
 * These are plain mutable statics, and debugMode and releaseMode are set independently.
 */
public class AppConfig {
    public static boolean debugMode = true;
    public static String appKey = "";
    public static boolean releaseMode = false;
}
