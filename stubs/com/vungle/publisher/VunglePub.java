// Stand-in for the Vungle Publisher SDK 5.x (com.vungle.publisher), an ad network that is not
// rebuilt. Initialisation succeeds; every ad load ends in onAdAvailabilityUpdate(placement, false)
// (no fill), no ad is ever playable, and playing one ends in onUnableToPlayAd.
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VunglePub {
    public static final String VERSION = "VungleDroid/5.3.2";

    private static final VunglePub INSTANCE = new VunglePub();

    private final Set<VungleAdEventListener> listeners = new CopyOnWriteArraySet<>();
    private volatile boolean initialized;

    private VunglePub() { }

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init(Context context, String appId, String[] placements, final VungleInitListener listener) {
        post(new Runnable() {
            @Override public void run() {
                initialized = true;
                listener.onSuccess();
            }
        });
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void loadAd(final String placementId) {
        post(new Runnable() {
            @Override public void run() {
                for (VungleAdEventListener listener : listeners) {
                    listener.onAdAvailabilityUpdate(placementId, false);
                }
            }
        });
    }

    public boolean isAdPlayable(String placementId) {
        return false;
    }

    public void playAd(final String placementId, AdConfig config) {
        post(new Runnable() {
            @Override public void run() {
                for (VungleAdEventListener listener : listeners) {
                    listener.onUnableToPlayAd(placementId, "no ad loaded");
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
