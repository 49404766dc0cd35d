/*
 * Runnable posted by AdsAgent.showBottomBanner that shows the banner at a fixed gravity for its
 * activity, logging rather than throwing any exception.
 */
package com.ew.sdk.ads;

import android.app.Activity;

import com.ew.sdk.ads.manager.BannerManager;
import com.ew.sdk.common.Logger;

final class ShowBottomBannerTask implements Runnable {

	final Activity activity;

	ShowBottomBannerTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			// 80为底部位置
			BannerManager.getInstance().showBanner(activity, 80);
		} catch (Exception e) {
			Logger.logError("AdsAgent showBanner error", e);
		}
	}
}
