/*
 * Interstitial adapter under "fineadboost" that forwards loads and shows to one adboost
 * interstitial and reports that ad's events through GiftCallback. It counts as ready for a page
 * only when that ad type also holds something for the page.
 */
package com.ew.sdk.ads.adapters.fineadboost;

import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.model.AdData;

/**
 * The SDK's own interstitial ("fineadboost"): handed on to the self-promotion part's interstitial
 * (com.ew.sdk.adboost.InterstitialAd).
 */
public final class GiftAdUnit extends InterstitialAd {
    private static final GiftAdUnit INSTANCE = new GiftAdUnit();
    private final com.ew.sdk.adboost.InterstitialAd ad = new com.ew.sdk.adboost.InterstitialAd();

    private GiftAdUnit() {
        ad.setAdListener(new GiftCallback(this));
    }

    public static GiftAdUnit getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        // A second load with an entry while one is still running is dropped, leaving the running
        // load to report. A null entry passes this check.
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        ad.loadAd();
    }

    @Override
    public boolean isReadyFor(String page) {
        return isReady() && com.ew.sdk.adboost.InterstitialAd.hasInterstitial(page);
    }

    @Override
    public void show(String page) {
        if (adData != null) {
            // The page is stored before showing so the later show and close events carry it. With
            // no entry, the show still goes ahead.
            adData.page = page;
        }
        ad.show(page);
    }

    @Override
    public String getNetworkName() {
        return "fineadboost";
    }
}
