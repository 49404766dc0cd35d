/*
 * Handles the result of a Vungle init the interstitial adapter started. Both outcomes clear the
 * shared initializing flag, so a failed init can be retried by a later load.
 */
package com.ew.sdk.ads.adapters.vungle;

import com.ew.sdk.common.Logger;
import com.vungle.publisher.VungleInitListener;

class VungleInterstitialInitListener implements VungleInitListener{

	final VungleInterstitialAd owner;

	VungleInterstitialInitListener(VungleInterstitialAd owner) {
		this.owner = owner;
	}

	public void onSuccess() {
		VungleState.getInstance().initializing = false;
		Logger.log("VungleInterstitial", "createInitListener", "nvungle", "all", "","init success");
		
		owner.loadAdAfterInit(1);
		
		// When adType is "interstitial", the video adapter's deferred load is resumed as well.
		if (VungleState.getInstance().adType.equals("interstitial")) {
			VungleVideoAd.getInstance().loadAdAfterInit(1);
		}
	}

	public void onFailure(Throwable throwable) {
		VungleState.getInstance().initializing = false;
		Logger.log("VungleInterstitial", "createInitListener", "nvungle", "all", "","init failed");
	}
}
