/*
 * Maps Vungle SDK events for the video adapter's current placementId onto its ad listener and load
 * flags. Events for any other id, such as interstitial placements on the same SDK, are ignored.
 */
package com.ew.sdk.ads.adapters.vungle;

import com.vungle.publisher.VungleAdEventListener;

class VungleVideoEventListener implements VungleAdEventListener
{
    final VungleVideoAd owner;
    VungleVideoEventListener(VungleVideoAd owner){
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

        if (wasSuccessfulView && "video".equals(owner.adData.type)) {
            owner.adListener.onRewarded(owner.adData);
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

        owner.loaded = false;

        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData, msg, null);
        owner.onLoadFailed();
    }

    @Override
    public void onAdAvailabilityUpdate(String id, boolean isAdAvailable) {
        if (!id.equals(owner.placementId)) {
            return;
        }

        if (isAdAvailable) {
            owner.loadTime = System.currentTimeMillis();
            owner.loaded = true;
            owner.loading = false;
            owner.adListener.onAdLoadSucceeded(owner.adData,owner);
        } else {
            owner.adListener.onAdNoFound(owner.adData);
            // Only a pending load is failed; a placement that goes unavailable later is only
            // reported as not found.
            if (owner.loading) {
                owner.onLoadFailed();
            }
        }
    }
}
