/*
 * Replaces every child of the AdView with its pendingView, read at run time.
 */
package com.ew.sdk.ads.view;

class BannerAddTask implements Runnable {
    final AdView adView;

    BannerAddTask(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.removeAllViews();
        adView.addView(adView.pendingView);
    }
}
