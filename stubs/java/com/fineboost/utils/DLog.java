package com.fineboost.utils;

import android.util.Log;

/** Stand-in for the ad SDK core's log: android.util.Log under the tag "DLog". */
public class DLog {
    private static final String TAG = "DLog";
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
