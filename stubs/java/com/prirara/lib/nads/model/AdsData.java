package com.prirara.lib.nads.model;

import com.prirara.lib.ads.model.AdBase;

/** Stand-in for the ad SDK's configured ad entry. */
public class AdsData extends AdBase {
    public AdsData(String type) {
        super(type);
    }
}
