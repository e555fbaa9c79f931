package com.prirara.lib.ads.common;

/** Stand-in for the ad SDK's ad kinds: the key of the banner entries in the ad config. */
public class AdType {
    public static final int TYPE_BANNER_HASH = "banner".hashCode();
}
