/*
 * Turns Tapjoy placement callbacks into the video adapter's loading and loaded flags and ad
 * listener calls. After a request, available content keeps loading set until onContentReady, while
 * a failure fails the load. Show and dismiss clear loaded, so isReady turns false. Reward and
 * purchase requests are ignored.
 */
package com.ew.sdk.ads.tapjoy;

import com.ew.sdk.common.Logger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;

class TapjoyPlacementListener implements TJPlacementListener {
	final TapjoyVideoAd videoAd;

	TapjoyPlacementListener(TapjoyVideoAd videoAd) {
		this.videoAd = videoAd;
	}

	@Override
	public void onContentReady(TJPlacement placement) {
		videoAd.loading = false;
		if (placement.isContentReady()) {
			videoAd.loaded = true;
			Logger.debug("TapjoyVideo ad download finished!!");
			videoAd.adListener.onAdLoadSucceeded(videoAd.adData,TapjoyVideoAd.getInstance());
		} else {
			Logger.debug("TapjoyVideo ad not download finished!!");
		}
	}

	@Override
	public void onContentShow(TJPlacement placement) {
		videoAd.loaded = false;
		videoAd.adListener.onAdShow(videoAd.adData);
	}

	public void onContentDismiss(TJPlacement placement) {
		videoAd.loaded = false;
		// The reward was granted when the video completed, so only the close is reported here.
		videoAd.adListener.onAdClosed(videoAd.adData);
	}

	public void onRewardRequest(TJPlacement placement,
			TJActionRequest request, String itemId, int quantity) {

	}

	public void onRequestSuccess(TJPlacement placement) {
		// With content available, loading stays set for onContentReady. With none, loading is
		// cleared without any listener call.
		if (placement.isContentAvailable()) {
			Logger.debug("TapjoyVideo has ad but not download finished!");
		} else {
			Logger.debug("TapjoyVideo has no ad!");
			videoAd.loading = false;
		}
	}

	public void onRequestFailure(TJPlacement placement, TJError error) {
		Logger.debug("TapjoyVideo video onRequestFailure!");
		// Not found is reported first, then the error details are logged and onLoadFailed runs.
		videoAd.adListener.onAdNoFound(videoAd.adData);
		if (error != null) {
			Logger.debug("TapjoyVideo Code = " + error.code);
			Logger.debug("TapjoyVideo msg = " + error.message);
		}
		videoAd.onLoadFailed();
	}

	public void onPurchaseRequest(TJPlacement placement,
			TJActionRequest request, String productId) {

	}

}
