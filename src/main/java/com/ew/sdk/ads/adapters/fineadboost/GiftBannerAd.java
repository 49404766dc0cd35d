/*
 * Banner adapter under "fineadboost" that builds one adboost BannerAdView on the first load and
 * loads it on the main thread. Readiness and the returned view both come from that view, so
 * isReady is false and getBannerView returns null until the first posted load has run.
 */
package com.ew.sdk.ads.adapters.fineadboost;

import android.view.View;

import com.ew.sdk.adboost.BannerAdView;
import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;

/**
 * The SDK's own banner ("fineadboost"): handed on to the self-promotion part's banner view
 * (com.ew.sdk.adboost.BannerAdView), made and loaded on the UI thread.
 */
public final class GiftBannerAd extends BannerAd {
    private static final GiftBannerAd INSTANCE = new GiftBannerAd();
    private BannerAdView view;

    private GiftBannerAd() {
    }

    public static GiftBannerAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        // Skips a new entry while a load is running; a null entry still gets through.
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        ActivityStore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The view is made once, with its GiftCallback, and every later load reuses it.
                if (view == null) {
                    view = new BannerAdView(AppStarter.app);
                    view.setAdListener(new GiftCallback(GiftBannerAd.this));
                }
                view.loadAd();
            }
        });
    }

    @Override
    public boolean isReady() {
        return view != null && view.isReady();
    }

    @Override
    public View getBannerView() {
        return view;
    }

    @Override
    public String getNetworkName() {
        return "fineadboost";
    }
}
