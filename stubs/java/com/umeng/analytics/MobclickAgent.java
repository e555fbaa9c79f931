package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics SDK: each event is a log line under the tag "MobclickAgent". */
public class MobclickAgent {
    public static void onEvent(Context context, String eventId, String value) {
        Log.i("MobclickAgent", "onEvent " + eventId + " = " + value);
    }
}
