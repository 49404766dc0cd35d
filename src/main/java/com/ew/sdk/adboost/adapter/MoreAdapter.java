/*
 * Opens the more-games page without ad data of its own. hasAd asks AdDataStore whether any
 * more-type data exists, and destroy only clears the held data.
 */
package com.ew.sdk.adboost.adapter;

import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.AdDataStore;

/**
 * "More games": the list of the campaign's "more" apps in AdActivity.
 */
public class MoreAdapter extends AdBase2 {

    public MoreAdapter() {
        super(AdType.more);
    }

    public static boolean hasAd() {
        return AdDataStore.hasAd(AdType.more);
    }

    public void show() {
        openPage(AdActivity.ViewType.MORE, null);
    }

    public void destroy() {
        adData = null;
    }
}
