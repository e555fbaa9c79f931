package com.fineboost.core.plugin;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the ad SDK core's agent: its handler on the main looper. */
public class BaseAgent {
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
}
