/*
 * Bottom-centred banner container that loads and shows a banner through a BannerAdapter. loadAd
 * clears the ready flag and gives the adapter the current size and a BannerListener bound to this
 * view before loading, so setAdSize only takes effect if it is called before loadAd.
 */
package com.ew.sdk.adboost;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ew.sdk.adboost.adapter.BannerAdapter;
import com.ew.sdk.adboost.listener.AdCallback;

public class BannerAdView extends RelativeLayout
{
    View view;
    AdCallback adListener;
    /**
     * Defaults to full width; it is read only when loadAd runs.
     */
    AdSize2 adSize = AdSize2.FULL_WIDTH;
    boolean isReady;
    private BannerAdapter bannerAdapter = new BannerAdapter();

    public BannerAdView(Context context)
    {
        super(context);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setAdListener(AdCallback listener)
    {
        adListener = listener;
    }

    public void setAdSize(AdSize2 size)
    {
        adSize = size;
    }

    public String getPlacementId()
    {
        return AdType.banner;
    }

    public void loadAd()
    {
        isReady = false;
        bannerAdapter.setSize(adSize);
        bannerAdapter.setListener(new BannerListener(this));
        bannerAdapter.load(getContext());
    }

    public void showAd()
    {
        setVisibility(VISIBLE);
        bannerAdapter.show();
    }

    public boolean isReady()
    {
        return isReady;
    }

    public void destroy()
    {
        // Removes child views and drops the view reference; the adapter is not touched here.
        removeAllViews();
        view = null;
    }
}
