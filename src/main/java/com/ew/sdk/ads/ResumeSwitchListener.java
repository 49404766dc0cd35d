package com.ew.sdk.ads;

import com.ew.sdk.ads.manager.InterstitialManager;

/**
 * Arms the switch-in interstitial on resume unless an interstitial is in progress, using
 * interstitialShowing, which is set while one is showing.
 */
final class ResumeSwitchListener implements ActivityHelper.ActivityHelperListener {

	@Override
	public void onResumed() {
		AdsAgent.pendingSwitchShow = !InterstitialManager.interstitialShowing;
	}
}
