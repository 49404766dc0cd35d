/*
 * Turns Vungle SDK events into the interstitial adapter's listener calls and load flags. Events
 * whose id is not the adapter's current placementId are ignored, because the video adapter
 * registers on the same SDK instance.
 */
package com.ew.sdk.ads.adapters.vungle;

import com.vungle.publisher.VungleAdEventListener;

class VungleInterstitialEventListener implements VungleAdEventListener {
	final VungleInterstitialAd owner;
	VungleInterstitialEventListener(VungleInterstitialAd owner){
		this.owner = owner;
	}

	@Override
	public void onAdEnd(String id, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
		if (!id.equals(owner.placementId)) {
			return;
		}

		if (wasCallToActionClicked && owner.adListener != null) {
			owner.adListener.onAdClicked(owner.adData);
		}
		owner.adListener.onAdClosed(owner.adData);
	}

	@Override
	public void onAdStart(String id) {
		if (!id.equals(owner.placementId)) {
			return;
		}

		owner.adListener.onAdShow(owner.adData);
	}

	@Override
	public void onUnableToPlayAd(String id, String msg) {
		if (!id.equals(owner.placementId)) {
			return;
		}

		owner.adListener.onAdNoFound(owner.adData);
		owner.adListener.onAdError(owner.adData, msg, null);
		owner.onLoadFailed();
	}

	@Override
	public void onAdAvailabilityUpdate(String id, boolean isAdAvailable) {
		if (!id.equals(owner.placementId)) {
			return;
		}

		// Unavailability counts as a failed load only while loading is still set; after that it is
		// only reported as not found.
		if (isAdAvailable) {
			owner.loadTime = System.currentTimeMillis();
			owner.loaded = true;
			owner.loading = false;
			owner.adListener.onAdLoadSucceeded(owner.adData,owner);
		} else {
			owner.adListener.onAdNoFound(owner.adData);
			if (owner.loading) {
				owner.onLoadFailed();
			}
		}
	}
}
