/*
 * Opens the interstitial page for the held data, loading first if none is held; destroy clears the
 * data, so the next show loads again.
 */
package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.AdDataStore;
import com.ew.sdk.plugin.AppStarter;

/**
 * The interstitial: the app's full-screen page in AdActivity.
 */
public class InterstitialAdapter extends AdBase2 {

    public InterstitialAdapter() {
        super(AdType.interstitial);
    }

    public static boolean hasAd(String placement) {
        return AdDataStore.hasData(AdType.interstitial, placement);
    }

    public void show(String placement) {
        // Loads with the Application context; the second check covers a load that sets no data, in
        // which case no page opens.
        if (adData == null) {
            load(AppStarter.app);
        }
        if (adData != null) {
            openPage(AdActivity.ViewType.INTERSTITAL, adData);
        }
    }

    /** The shown ad is used up; the next show takes the next one. */
    public void destroy() {
        adData = null;
    }
}
