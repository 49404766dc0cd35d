/*
 * Turns the interstitial page into one offer's page: its button shows the offer's coin text, and
 * pressing it records the task.
 */
package com.ew.sdk.adboost.page;

import com.ew.sdk.R;
import com.ew.sdk.adboost.model.AdDataStore;

/**
 * One offer: the app's page with its reward; taking it opens the store page and makes the coins
 * due on install (reward.TaskDispatcher).
 */
public class OfferDetailPage extends InterstitialPage {

    @Override
    protected String getActionText() {
        return OfferPage.coinsText(activity, adData);
    }

    @Override
    protected void onAction() {
        // The task is stored before super.onAction, so it is kept whatever the inherited action
        // then does.
        AdDataStore.clickTask(adData.pkgName, adData.coins);
        super.onAction();
    }
}
