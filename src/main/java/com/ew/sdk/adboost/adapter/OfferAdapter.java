/*
 * Opens AdActivity on the offer pages. show opens the whole offer list. showTask opens one offer's
 * detail page, and it calls load first only when no offer is held. destroy drops the held offer,
 * so the next showTask picks a new one in turn.
 */
package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.AdDataStore;
import com.ew.sdk.plugin.AppStarter;

/**
 * Offers: apps to install for coins, as a list (show) or one at a time (showTask) in AdActivity.
 */
public class OfferAdapter extends AdBase2 {

    public OfferAdapter() {
        super(AdType.offer);
    }

    public static boolean hasOffer(int count) {
        return AdDataStore.hasAd(AdType.offer);
    }

    public void show(int count) {
        openPage(AdActivity.ViewType.OFFER, null);
    }

    public void showTask(int count) {
        if (adData == null) {
            load(AppStarter.app);
        }
        // load leaves adData null when the campaign has no offer, after telling the listener
        // onAdFailed, so nothing opens then.
        if (adData != null) {
            openPage(AdActivity.ViewType.OFFER_DETAIL, adData);
        }
    }

    public void destroy() {
        adData = null;
    }
}
