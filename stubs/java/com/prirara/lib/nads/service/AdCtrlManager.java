package com.prirara.lib.nads.service;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.AdManager;

/** Stand-in for the ad SDK's ad control: hands out the loaded ad of a kind. */
public class AdCtrlManager {
    private static final AdCtrlManager instance = new AdCtrlManager();

    public static AdCtrlManager getInstance() {
        return instance;
    }

    /** The loaded ad of that kind (a BannerAdAdapter for "banner"), or null; the page is not used. */
    public AdBase getAdAdapter(String type, String page) {
        return AdManager.getInstance().get(type);
    }
}
