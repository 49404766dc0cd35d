/*
 * Holds the load state every network adapter shares. loadAd keeps the AdData and sets loading, the
 * subclass's network callbacks end the load, and onLoadFailed clears the flags and schedules a
 * retry with a growing delay. preload restarts a load only when none is running and no ad is
 * loaded, canLoad stops a load that lacks an ad id, and noFill ends a load at once through the
 * main handler. The static helpers compare SDK versions and log them.
 */
package com.ew.sdk.ads.adapters;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.ads.AdEventListener;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.ads.model.AdIdInfo;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;

/**
 * One network's ads of one type: it loads an ad for the AdData the strategy gives it, tells
 * AdsAgent.listener how the load went, and shows the ad.
 */
public abstract class AdAdapter {
    /**
     * Base retry pause: the n-th retry in a row waits n times this, so 30 s, then 60 s, then 90 s.
     */
    private static final long RETRY_DELAY_MILLIS = 30000;

    /** The strategy's entry for this network and type, kept by loadAd. */
    public AdData adData;
    /** When the ad on hand was loaded (AdsListener sets it), 0 before. */
    public long loadTime;
    public boolean loading;
    public boolean loaded;
    /**
     * Read from AdsAgent.listener when the adapter is built, so a listener set on AdsAgent later
     * does not reach adapters already created.
     */
    public AdEventListener adListener = AdsAgent.listener;
    /**
     * Retries made since the last fresh AdData; loadAd with a non-null AdData resets it to 0.
     */
    private int retries;
    private final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // A null AdData keeps the stored one and its retry count, so the delay keeps growing
            // across retries.
            loadAd(null);
        }
    };

    /** The name the strategy and AdManager's maps know this network by. */
    public abstract String getNetworkName();

    /**
     * Compares the SDK version found with the one this build expects; a class or field that is
     * missing is logged as the network not being there.
     */
    public static void checkSdkVersion(String className, String fieldName, String minVersion, String net) {
        try {
            // Reads a public static field by reflection; any failure, including a missing class or
            // a non-static field, lands in the catch.
            Object version = Class.forName(className).getField(fieldName).get(null);
            checkVersion(String.valueOf(version), minVersion, net);
        } catch (Exception e) {
            Logger.log("AdAdapter", "checkSdkVersion", net, null, null, "sdk not found: " + className);
        }
    }

    public static void checkSdkVersion(String actual, String expected, String net) {
        Logger.log("AdAdapter", "checkSdkVersion", net, null, null, expected.equals(actual)
                ? "sdk version " + actual : "sdk version " + actual + ", expected " + expected);
    }

    /** Logs whether the version found reaches the minimum, comparing number by number. */
    public static void checkVersion(String actual, String min, String net) {
        boolean ok = compareVersions(actual, min) >= 0;
        Logger.log("AdAdapter", "checkVersion", net, null, null,
                "sdk version " + actual + (ok ? "" : " is below " + min));
    }

    static int compareVersions(String a, String b) {
        // String.valueOf turns a null version into "null", which reads as a single part worth 0
        // rather than throwing.
        String[] x = String.valueOf(a).split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing parts count as 0, so "7.1" equals "7.1.0"; "7.10" against "7.9" gives 10 - 9
            // = 1, a numeric comparison rather than a text one.
            int d = number(i < x.length ? x[i] : "0") - number(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            // Non-digits are dropped before parsing, so "3-beta" reads as 3 and "rc" as 0; a digit
            // run too long for an int also gives 0.
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The layer of the id on hand ("default" for a base entry), null before any load. */
    public String getLayerName() {
        return adData == null ? null : adData.layerName;
    }

    /** The price the layer config gives the id on hand, 0 when it gives none. */
    public Float getPrice() {
        if (adData != null && adData.adIds != null) {
            for (AdIdInfo info : adData.adIds) {
                // The price is matched by adId against the layer's id list, and the first entry
                // with both a price and the same id wins.
                if (info.price != null && info.adId != null && info.adId.equals(adData.adId)) {
                    return info.price;
                }
            }
        }
        return 0f;
    }

    public boolean isReady() {
        return loaded;
    }

    /**
     * Starts a load; the network's callbacks end it. A null AdData loads the one kept from before
     * (a retry); without any, nothing is loading.
     */
    public void loadAd(AdData adData) {
        if (adData != null) {
            this.adData = adData;
            retries = 0;
        }
        // loading says only whether there is something to load; a subclass makes the network call
        // after calling this.
        loading = this.adData != null;
    }

    /** Loads again what the strategy gave, unless a load is running or an ad is on hand. */
    public void preload() {
        // Skips when a load is running or an ad is loaded, so repeated calls do not stack loads;
        // passing adData again resets the retry count.
        if (adData != null && !loading && !isReady()) {
            loadAd(adData);
        }
    }

    /** True when the AdData names an ad id; otherwise the load ends here. */
    public boolean canLoad() {
        if (adData != null && !TextUtils.isEmpty(adData.adId)) {
            return true;
        }
        // Clearing loading here lets a later preload try again.
        loading = false;
        Logger.log("AdAdapter", "canLoad", getNetworkName(), null, null, "no ad id");
        return false;
    }

    /**
     * Ends a failed load; the same ad is asked for again after a pause, up to
     * AdLayoutConfig.retryCount times in a row.
     */
    public void onLoadFailed() {
        loading = false;
        loaded = false;
        // Removing a pending retry first keeps at most one queued, so two failures in a row do not
        // schedule two loads.
        ActivityStore.handler.removeCallbacks(retryTask);
        // With retryCount 3, a run of failures retries after 30, 60 and 90 s, then stops until a
        // fresh AdData resets retries.
        if (adData != null && retries < AdLayoutConfig.retryCount) {
            retries++;
            ActivityStore.handler.postDelayed(retryTask, RETRY_DELAY_MILLIS * retries);
        }
    }

    /** For a network whose SDK is not in this build: the load ends at once in no fill. */
    protected void noFill() {
        // Posted, so the no-fill report and the retry decision run after loadAd has returned, on
        // the main handler's thread.
        ActivityStore.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdNoFound(adData);
                onLoadFailed();
            }
        });
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void destroy(Activity activity) {
    }
}
