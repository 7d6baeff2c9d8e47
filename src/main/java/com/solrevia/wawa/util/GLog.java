/*
 * A thin wrapper over android.util.Log that uses one tag for the whole app.
 */
package com.solrevia.wawa.util;

import android.util.Log;

import com.solrevia.wawa.AppConfig;

/**
 * The app's log: errors always, debug and info while AppConfig.debugMode is on.
 */
public class GLog {
    private static final String TAG = "wawa";

    public static void error(Throwable e) {
        // String.valueOf turns a missing message into the text "null", so Log.e always gets a
        // message to go with the stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void debug(String msg) {
        if (AppConfig.debugMode) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (AppConfig.debugMode) {
            Log.i(TAG, msg);
        }
    }
}
