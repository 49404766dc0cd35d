/*
 * Native-ad adapter under "fineadboost" that makes one adboost NativeAdView on the first load and
 * loads it on the main thread. isReady and getAdView read that view, so they give false and null
 * until the first posted load runs.
 */
package com.ew.sdk.ads.adapters.fineadboost;

import android.view.View;

import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;

/**
 * The SDK's own native ad ("fineadboost"): handed on to the self-promotion part's native view
 * (com.ew.sdk.adboost.NativeAdView), made and loaded on the UI thread.
 */
public final class GiftNativeAd extends NativeAd2 {
    private static final GiftNativeAd INSTANCE = new GiftNativeAd();
    private NativeAdView view;

    private GiftNativeAd() {
    }

    public static GiftNativeAd getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        // A load that is already running keeps going and the new entry is dropped; a null entry is
        // not stopped here.
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        ActivityStore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    view = new NativeAdView(AppStarter.app);
                    view.setAdListener(new GiftCallback(GiftNativeAd.this));
                }
                // Runs on every load, reusing the one view and its GiftCallback.
                view.loadAd();
            }
        });
    }

    @Override
    public boolean isReady() {
        return view != null && view.isReady();
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    public String getNetworkName() {
        return "fineadboost";
    }
}
