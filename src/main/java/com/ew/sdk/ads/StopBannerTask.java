/*
 * Runnable that calls BannerManager's closeBanner; it holds no fields, so the same instance may be
 * posted any number of times.
 */
package com.ew.sdk.ads;

import com.ew.sdk.ads.manager.BannerManager;

/**
 * Stops the banner loop: the banner strip is hidden, which stops its refreshing.
 */
final class StopBannerTask implements Runnable {

    @Override
    public void run() {
        BannerManager.getInstance().closeBanner();
    }
}
