package com.prirara.lib;

import android.app.Application;

import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.nads.AdManager;

/** Stand-in for the ad SDK's Application: starts the SDK with the app's process. */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AdSize.density = getResources().getDisplayMetrics().density;
        AdManager.init();
    }
}
