/*
 * Reloads an icon ad and reschedules itself on the view's handler, so it keeps repeating until it
 * is removed from that handler.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.adboost.model.AdConfig2;

class IconRefresher implements Runnable {
    final IconAdView iconAdView;

    IconRefresher(IconAdView iconAdView) {
        this.iconAdView = iconAdView;
    }

    @Override
    public void run() {
        this.iconAdView.loadAd();
        // The config gives seconds: 30 becomes 30000 ms.
        this.iconAdView.refreshTime = AdConfig2.getInstance().getRefreshTime(AdType.icon) * 1000;
        this.iconAdView.handler.postDelayed(this, this.iconAdView.refreshTime);
    }
}
