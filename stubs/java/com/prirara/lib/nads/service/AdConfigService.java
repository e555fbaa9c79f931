package com.prirara.lib.nads.service;

import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.model.AdsData;

import java.util.ArrayList;
import java.util.HashMap;

/** Stand-in for the ad SDK's ad config: one configured entry per kind, keyed by the kind's hash. */
public class AdConfigService {
    public static int banner_style = 0;
    private static final AdConfigService instance = new AdConfigService();
    public final HashMap<Integer, ArrayList<AdsData>> allAdDatas = new HashMap<Integer, ArrayList<AdsData>>();

    private AdConfigService() {
        for (String type : AdManager.TYPES) {
            ArrayList<AdsData> items = new ArrayList<AdsData>();
            items.add(new AdsData(type));
            allAdDatas.put(type.hashCode(), items);
        }
    }

    public static AdConfigService getInstance() {
        return instance;
    }
}
