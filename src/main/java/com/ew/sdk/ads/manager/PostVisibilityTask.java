/*
 * Runs with a target ViewGroup, an ad type and a page. Type 1 asks NativeManager for a native ad,
 * points it at the view and shows it. Type 2 takes the banner the strategy picks for the page and
 * moves its view into the target. Any other type does nothing, and exceptions are logged, not
 * thrown.
 */
package com.ew.sdk.ads.manager;

import android.view.View;
import android.view.ViewGroup;

import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.common.Logger;

/**
 * Puts a ready ad into the game's own view: a native ad (type 1) or a banner (type 2).
 */
class PostVisibilityTask implements Runnable {
    final ViewGroup view;
    final int adType;
    final String page;

    PostVisibilityTask(ViewGroup view, int adType, String page) {
        this.view = view;
        this.adType = adType;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            if (adType == 1) {
                NativeAd2 ad = NativeManager.getInstance().loadNative(page);
                if (ad != null) {
                    // The parent is set before show is called. A null result from loadNative means
                    // nothing is shown.
                    ad.parent = view;
                    ad.show(page);
                }
            } else if (adType == 2) {
                // A missing record, no adapter under the record's name, or an adapter without a
                // view all end here quietly, with no onAdShow.
                AdRecord record = AdStrategy.getInstance().getAdData("banner", page, true);
                BannerAd banner = record == null ? null : AdManager.bannerAds.get(record.name);
                View bannerView = banner == null ? null : banner.getBannerView();
                if (bannerView != null) {
                    // An Android view can have only one parent, so the banner is detached from
                    // wherever it was shown before it is added here. removeAllViews clears any
                    // earlier banner from the target.
                    if (bannerView.getParent() != null) {
                        ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                    }
                    view.removeAllViews();
                    view.addView(bannerView);
                    view.setVisibility(View.VISIBLE);
                    // The show is reported only after the view is attached and visible.
                    AdsAgent.listener.onAdShow(record);
                }
            }
        } catch (Exception e) {
            Logger.logError("show ad in view error", e);
        }
    }
}
