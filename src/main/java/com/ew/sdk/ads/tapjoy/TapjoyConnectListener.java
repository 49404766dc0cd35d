/*
 * Receives the result of the Tapjoy connect started by TapjoyVideoAd.connect: success continues
 * into loadVideo, and failure reports an error and fails the video load.
 */
package com.ew.sdk.ads.tapjoy;

import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.model.AdData;
import com.tapjoy.TJConnectListener;

class TapjoyConnectListener implements TJConnectListener {
	final TapjoyVideoAd videoAd;

	TapjoyConnectListener(TapjoyVideoAd videoAd) {
		this.videoAd = videoAd;
	}

	@Override
	public void onConnectSuccess() {
		Logger.debug("TapjoyVideo onConnectSuccess --");
		videoAd.loadVideo();
	}

	@Override
	public void onConnectFailure() {
		Logger.debug("TapjoyVideo onConnectFailure --");
		// Reported to AdsAgent.listener with a fresh AdData, not with the adapter's own.
		AdsAgent.listener.onAdError(new AdData("tapjoy", "video"),
				"tapjoy sdk connect fail!", null);
		videoAd.onLoadFailed();
	}

}
