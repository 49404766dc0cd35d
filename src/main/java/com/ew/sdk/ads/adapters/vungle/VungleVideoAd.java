/*
 * Loads and shows Vungle rewarded video on the VunglePub singleton shared with the interstitial
 * adapter. loadAd either claims the VungleState flag and starts init with adType "video", or, once
 * the SDK is initialized, calls loadAdAfterInit to take the placement from the ad id and request
 * it. VungleVideoInitListener resumes deferred loads after init. VungleVideoEventListener turns
 * events for the current placement into load state, reward and close callbacks.
 */
package com.ew.sdk.ads.adapters.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.List;

public final class VungleVideoAd extends VideoAd
{
    private static VungleVideoAd INSTANCE = new VungleVideoAd();

    private VungleVideoAd() {

    }

    public static VungleVideoAd getInstance() {
        return INSTANCE;
    }

    private VunglePub vunglePub = VunglePub.getInstance();

    private VungleInitListener createInitListener() {
        return new VungleVideoInitListener(this);
    }

    /**
     * A null argument keeps the previous adData, which loadAdAfterInit then reuses.
     */
    @Override public void loadAd(AdData adData) {
        if (adData != null) {
            this.adData = adData;
        }

        if (!VungleState.getInstance().tryStartLoading() && !VunglePub.getInstance().isInitialized()) {
            VungleState.getInstance().adType = "video";
            initVungle();
            return;
        }

        // Reached when another init holds the flag; the init listener later resumes this load
        // through loadAdAfterInit(1).
        if (!VunglePub.getInstance().isInitialized()) {
            return;
        }

        // Here adData is the argument, so a non-null request while a load is pending is dropped.
        if (loading && adData != null) {
            return;
        }

        super.loadAd(adData);

        loadAdAfterInit(0);
    }

    private void initVungle() {
        List<String> nvunglePlacements = (List<String>) AppStarter.prefs.getObject("vunglePlacements");
        if (nvunglePlacements == null) {
            Logger.debug("vunglePlacements is null!");
            VungleState.getInstance().initializing = false;
            return;
        }
        adListener.onAdInit(adData, nvunglePlacements.toString());
        vunglePub = VunglePub.getInstance();
        vunglePub.init(
                ActivityStore.activity,
                AdLayoutConfig.vungleAppId,
                nvunglePlacements.toArray(new String[nvunglePlacements.size()]),
                createInitListener()
        );
    }

    /**
     * Read by isReady, show and the event listener's id filter. It keeps its last value when a new
     * ad id yields no placement.
     */
    String placementId = "";

    public void loadAdAfterInit(int type) {
        if (type == 1) {
            super.loadAd(adData);
        }

        // adId has the form "<prefix>_<placementId>"
        if (adData != null && !TextUtils.isEmpty(adData.adId)) {
            // "vid_P1" gives index 3 and placementId "P1". No underscore (index -1) or a leading
            // one (index 0) leaves it unchanged.
            int index = adData.adId.indexOf("_");
            if (index > 0) {
                placementId = adData.adId.substring(index + 1);
            }
        }

        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        vunglePub.addEventListeners(eventListener);

        Logger.log("VungleVideo",
                "loadVungleAd",
                "nvungle",
                "video",
                null,
                "load ad, id = " + placementId);

        vunglePub.loadAd(placementId);
    }

    private VungleAdEventListener eventListener = new VungleVideoEventListener(this);

    @Override public boolean isReady() {
        return vunglePub.isAdPlayable(placementId);
    }

    @Override public void show(String page) {
        if (isReady()) {
            // Plays as incentivized with the fixed user id "Reward", with orientation following
            // the video and the back button not enabled at once.
            AdConfig config = new AdConfig();
            config.setIncentivizedUserId("Reward");
            config.setOrientation(Orientation.matchVideo);
            config.setBackButtonImmediatelyEnabled(false);
            vunglePub.playAd(placementId, config);
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        vunglePub.onResume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        vunglePub.onPause();
    }

    @Override
    public void destroy(Activity activity) {
        super.destroy(activity);
    }

    @Override public String getNetworkName() {
        return "nvungle";
    }
}
