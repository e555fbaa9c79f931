package com.prirara.lib.ads.model;

/** Stand-in for the ad SDK's ad: one ad of a kind ("interstitial", "banner", "native", "video"). */
public class AdBase {
    public final String type;

    public AdBase(String type) {
        this.type = type;
    }
}
