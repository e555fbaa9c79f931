package com.prirara.lib.nads;

import com.fineboost.core.plugin.BaseAgent;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.ad.BannerAdAdapter;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for the ad SDK's ad manager: the one in-memory store of loaded ads by kind. A load
 * finishes one second after it is asked for, on the main looper; nothing goes over a network.
 */
public class AdManager {
    public static final String[] TYPES = {"interstitial", "banner", "native", "video"};

    private static AdManager instance = new AdManager();
    private final HashMap<String, AdBase> loaded = new HashMap<String, AdBase>();
    private final HashSet<String> loading = new HashSet<String>();

    public static AdManager getInstance() {
        return instance;
    }

    /** An empty store, as the SDK has when the app's process starts. */
    public static void init() {
        instance = new AdManager();
    }

    /** Loads never fail here, so there is no failure count to reset. */
    public void resetFail(String type) {
    }

    /** Asks for one more ad of that kind; when it arrives it takes the place of the loaded one. */
    public void cache(final String type, String name) {
        if (!loading.add(type)) {
            return;
        }
        BaseAgent.HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                loading.remove(type);
                loaded.put(type, "banner".equals(type) ? new BannerAdAdapter(type) : new AdBase(type));
            }
        }, 1000);
    }

    /** The loaded ad of that kind, or null. */
    public AdBase get(String type) {
        return loaded.get(type);
    }

    /** Takes the loaded ad of that kind to show it, and asks for the next one. */
    public AdBase take(String type) {
        AdBase ad = loaded.remove(type);
        if (ad != null) {
            cache(type, type);
        }
        return ad;
    }
}
