/*
 * Lists the offers through MorePage under the offer title, with the shared coin label as each
 * row's action text; tapping a row opens OFFER_DETAIL for the ad at that position.
 */
package com.ew.sdk.adboost.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdActivity;
import com.ew.sdk.adboost.AdboostConfig;
import com.ew.sdk.adboost.model.SelfAdData;

/**
 * The offer wall: apps to install for coins; an offer opens its own page (OfferDetailPage).
 */
public class OfferPage extends MorePage {

    /** "+50 coins" (AdboostConfig.coinUnit), or "Install" when the host hides coins. */
    static String coinsText(Context context, SelfAdData data) {
        // offerShowCoins is read on every call, so a config change shows on the next row drawn;
        // the coins string gets data.coins and then coinUnit as its two format arguments.
        return AdboostConfig.offerShowCoins
                ? context.getString(R.string.ew_adboost_offer_coins, data.coins, AdboostConfig.coinUnit)
                : context.getString(R.string.ew_adboost_install);
    }

    @Override
    protected String getTitle() {
        return activity.getString(R.string.ew_adboost_offer);
    }

    @Override
    protected String getActionText(SelfAdData data) {
        return coinsText(activity, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes ads directly, so the list must keep the same order as ads.
        ad.openPage(AdActivity.ViewType.OFFER_DETAIL, ads.get(position));
    }
}
