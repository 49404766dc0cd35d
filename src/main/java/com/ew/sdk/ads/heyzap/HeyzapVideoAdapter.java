package com.ew.sdk.ads.heyzap;

import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;

/**
 * Heyzap rewarded video. Only the Heyzap SDK's listener types are in this build (stubs/), no
 * fetch: a load ends at once the way Heyzap reports a failed fetch, through the status listener.
 */
public final class HeyzapVideoAdapter extends VideoAd {
    private static final HeyzapVideoAdapter INSTANCE = new HeyzapVideoAdapter();
    private final HeyzapStatusListener statusListener = new HeyzapStatusListener(this);

    private HeyzapVideoAdapter() {
    }

    public static HeyzapVideoAdapter getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        ActivityStore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                statusListener.onFailedToFetch("video");
                onLoadFailed();
            }
        });
    }

    @Override
    public String getNetworkName() {
        return "heyzap";
    }
}
