/*
 * Runnable posted to the UI thread by AdsAgent.showBanner that shows the banner at the captured
 * gravity for its activity; any exception is logged and not rethrown.
 */
package com.ew.sdk.ads;

import android.app.Activity;

import com.ew.sdk.ads.manager.BannerManager;
import com.ew.sdk.common.Logger;

final class ShowBannerTask implements Runnable {

	final Activity activity;
	final int bannerPosition;

	ShowBannerTask(Activity activity, int gravity) {
		this.activity = activity;
		this.bannerPosition = gravity;
	}

	@Override
	public void run() {
		try {
			BannerManager.getInstance().showBanner(activity, bannerPosition);
		} catch (Exception e) {
			Logger.logError("AdsAgent showBanner error", e);
		}
	}
}
