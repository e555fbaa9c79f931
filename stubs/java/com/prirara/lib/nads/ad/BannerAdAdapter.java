package com.prirara.lib.nads.ad;

import android.util.Log;
import android.view.View;

import com.prirara.lib.AdListener;
import com.prirara.lib.SDKAgent;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.AdManager;

/** Stand-in for the ad SDK's banner adapter: a loaded banner whose view is a plain placeholder. */
public class BannerAdAdapter extends AdBase {
    /** The SDK's own listener: it logs each show of the banner under the tag "SDKAgent". */
    public AdListener adsListener = new AdListener() {
        @Override
        public void onAdLoadSucceeded(AdBase ad) {
        }

        @Override
        public void onAdNoFound(AdBase ad) {
        }

        @Override
        public void onAdError(AdBase ad, String error, Exception e) {
        }

        @Override
        public void onAdClicked(AdBase ad) {
        }

        @Override
        public void onAdClosed(AdBase ad) {
        }

        @Override
        public void onAdShow(AdBase ad) {
            Log.i("SDKAgent", "banner shown");
        }

        @Override
        public void onRewarded(AdBase ad) {
        }
    };
    private View bannerView;

    public BannerAdAdapter(String type) {
        super(type);
    }

    /** Ready while it is the loaded banner; a newer one takes its place. */
    public boolean isReady() {
        return AdManager.getInstance().get(type) == this;
    }

    public View getBannerView() {
        if (bannerView == null) {
            bannerView = SDKAgent.placeholder("Ad", 0xFF1565C0);
        }
        return bannerView;
    }

    public AdBase getAdData() {
        return this;
    }
}
