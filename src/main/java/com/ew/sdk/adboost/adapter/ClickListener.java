/*
 * Binds an ad unit, a context and ad data at creation and forwards every click of the view to
 * AdBase2.click, so a click reports the data of the load that made the view.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.view.View;

import com.ew.sdk.adboost.core.AdBase2;
import com.ew.sdk.adboost.model.SelfAdData;

/**
 * A click on an ad unit's view.
 */
final class ClickListener implements View.OnClickListener {
    private final AdBase2 ad;
    private final Context context;
    private final SelfAdData data;

    ClickListener(AdBase2 ad, Context context, SelfAdData data) {
        this.ad = ad;
        this.context = context;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        ad.click(context, data);
    }
}
