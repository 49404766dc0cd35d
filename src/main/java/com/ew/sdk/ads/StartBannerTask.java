/*
 * Runnable that calls BannerManager's showBanner with null and 0; it holds no fields, so one
 * instance can be reused.
 */
package com.ew.sdk.ads;

import com.ew.sdk.ads.manager.BannerManager;

/**
 * Starts the banner loop again: the banner strip shows, and refreshes while it is seen.
 */
final class StartBannerTask implements Runnable {

    @Override
    public void run() {
        BannerManager.getInstance().showBanner(null, 0);
    }
}
