/*
 * One shared adapter drives Heyzap's static IncentivizedAd calls. loadAd registers the two
 * listeners and fetches an ad. isReady asks the SDK directly, and show displays the ad on the
 * activity held by ActivityStore.
 */
package com.ew.sdk.ads.heyzap;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;
import com.heyzap.sdk.ads.IncentivizedAd;

/**
 * Heyzap rewarded video through Heyzap's IncentivizedAd; its callbacks come to
 * HeyzapStatusListener and HeyzapRewardListener.
 */
public final class HeyzapVideoAdapter extends VideoAd {
    private static final HeyzapVideoAdapter INSTANCE = new HeyzapVideoAdapter();
    /**
     * Both listeners are made once, bound to this adapter, and registered again on every load.
     */
    private final HeyzapStatusListener statusListener = new HeyzapStatusListener(this);
    private final HeyzapRewardListener rewardListener = new HeyzapRewardListener(this);

    private HeyzapVideoAdapter() {
    }

    public static HeyzapVideoAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        // A load already in progress with real data is not restarted. A null adData always goes
        // through and fetches again.
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        IncentivizedAd.setOnStatusListener(statusListener);
        IncentivizedAd.setOnIncentiveResultListener(rewardListener);
        IncentivizedAd.fetch();
    }

    @Override
    public boolean isReady() {
        // Readiness comes only from the SDK, not from any load state kept by the base class.
        return IncentivizedAd.isAvailable();
    }

    @Override
    public void show(String page) {
        // Nothing happens when no ad is available, so callers check isReady first. adData gets the
        // page before the display starts.
        if (isReady()) {
            adData.page = page;
            IncentivizedAd.display(ActivityStore.activity);
        }
    }

    @Override
    public String getNetworkName() {
        return "heyzap";
    }
}
