/*
 * Inflates a list-row layout, binds the current ad data to it and hands the view to the listener.
 * show passes the data to shown only when ad data exists, so calling it before a load does
 * nothing.
 */
package com.ew.sdk.adboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ew.sdk.R;
import com.ew.sdk.adboost.AdSize2;
import com.ew.sdk.adboost.AdType;
import com.ew.sdk.adboost.core.AdBase2;

/**
 * The banner: a row with the app's icon, name and pitch; a click opens its store page.
 */
public class BannerAdapter extends AdBase2 {
    /** Kept for the host; BannerAdView lays the row out in this size. */
    private AdSize2 size = AdSize2.FULL_WIDTH;

    public BannerAdapter() {
        super(AdType.banner);
    }

    public void setSize(AdSize2 size) {
        this.size = size;
    }

    @Override
    protected void onLoad(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.ew_adboost_list_item, null);
        bind(view, adData);
        // A new ClickListener captures this load's data, so a click reports the ad that this view
        // shows.
        view.setOnClickListener(new ClickListener(this, context, adData));
        listener.onAdViewLoaded(this, view);
    }

    public void show() {
        if (adData != null) {
            shown(adData);
        }
    }
}
