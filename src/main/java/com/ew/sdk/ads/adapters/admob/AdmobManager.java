/*
 * Single shared native adapter registered as "adnative", while AdmobNative uses "admob"; every
 * load ends in no fill, and its ad getters return nothing.
 */
package com.ew.sdk.ads.adapters.admob;

import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.model.AdData;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/**
 * AdMob native ads ("adnative"): the AdMob SDK is a stand-in here (stubs/) with no ads to load, so
 * a load ends at once in no fill.
 */
public final class AdmobManager extends NativeAd2 {
    private static final AdmobManager INSTANCE = new AdmobManager();

    private AdmobManager() {
    }

    public static AdmobManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void loadAd(AdData adData) {
        super.loadAd(adData);
        // Posts the no-fill report for the stored adData and lets the base decide on a retry.
        noFill();
    }

    @Override
    public String getNetworkName() {
        return "adnative";
    }

    /** Whether an app-install ad is on hand (never: no AdMob ad loads in this build). */
    public boolean hasInstallAd() {
        return false;
    }

    /**
     * Always null; callers must check hasInstallAd first or handle null.
     */
    public NativeAppInstallAd getInstallAd() {
        return null;
    }

    /**
     * Also always null, the same as the install ad getter.
     */
    public NativeContentAd getContentAd() {
        return null;
    }
}
