package com.prirara.lib.ads.common;

/** Stand-in for the ad SDK's sizes: the display density, set when the app starts. */
public class AdSize {
    public static float density = 1f;
}
