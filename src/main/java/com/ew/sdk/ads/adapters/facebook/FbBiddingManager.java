/*
 * Interstitial adapter under "fbidding", one shared instance. loadAd runs the base load and then
 * calls noFill, and load sends a repeat through the same loadAd path.
 */
package com.ew.sdk.ads.adapters.facebook;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * Facebook Audience Network interstitials ("fbidding"): the Facebook Audience Network SDK is a
 * stand-in here (stubs/) with no ads to load, so a load ends at once in no fill.
 */
public final class FbBiddingManager extends InterstitialAd {
    private static final FbBiddingManager INSTANCE = new FbBiddingManager();

    private FbBiddingManager() {
    }

    public static FbBiddingManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "fbidding";
    }

    /** Asks for a bid again with the entry kept from the last load. */
    public void load() {
        // Goes through this class's loadAd with the inherited adData field, so a repeat also ends
        // in noFill.
        loadAd(adData);
    }
}
