package com.prirara.lib.nads.service;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.model.AdsData;

import java.util.ArrayList;

/** Stand-in for the ad SDK's ad cache: sorts configured entries by whether their kind is loaded. */
public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();

    public static AdCacheManager getInstance() {
        return instance;
    }

    /** No entry waits for an adapter here, so waiting stays as it is. */
    public void chooseAds(String type, ArrayList<AdsData> items, ArrayList<AdBase> ready,
                          ArrayList<AdBase> unloaded, ArrayList<AdBase> waiting) {
        if (items == null) {
            return;
        }
        for (AdsData item : items) {
            (AdManager.getInstance().get(item.type) != null ? ready : unloaded).add(item);
        }
    }
}
