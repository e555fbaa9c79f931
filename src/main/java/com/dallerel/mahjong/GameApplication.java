/*
 * Application class that installs MultiDex right after the base context is attached.
 */
package com.dallerel.mahjong;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.prirara.lib.BaseApplication;

public class GameApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
