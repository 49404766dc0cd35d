/*
 * Runnable posted to the UI thread by AdsAgent.hideBanner that hides the banner for its captured
 * activity, logging rather than throwing any exception.
 */
package com.ew.sdk.ads;

import android.app.Activity;

import com.ew.sdk.ads.manager.BannerManager;
import com.ew.sdk.common.Logger;

final class HideBannerTask implements Runnable {

	final Activity activity;

	HideBannerTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			BannerManager.getInstance().hideBanner(activity);
		} catch (Exception e) {
			Logger.logError("AdsAgent hideBanner error", e);
		}

	}
}
