package com.prirara.lib;

import com.prirara.lib.ads.model.AdBase;

/** Stand-in for the ad SDK's ad listener: hears what happens to an ad. */
public interface AdListener {
    void onAdLoadSucceeded(AdBase ad);

    void onAdNoFound(AdBase ad);

    void onAdError(AdBase ad, String error, Exception e);

    void onAdClicked(AdBase ad);

    void onAdClosed(AdBase ad);

    void onAdShow(AdBase ad);

    void onRewarded(AdBase ad);
}
