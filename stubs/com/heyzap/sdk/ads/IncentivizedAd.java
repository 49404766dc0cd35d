// Stand-in for the Heyzap SDK's rewarded videos (com.heyzap.sdk.ads.IncentivizedAd), an ad network
// that is not rebuilt: a fetch always ends in the status listener's onFailedToFetch, so no video is
// ever available or shown.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class IncentivizedAd {
    private static HeyzapAds.OnStatusListener statusListener;

    private IncentivizedAd() { }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    /**
     * The listener is dropped here, unlike the real SDK, so no reward result ever arrives.
     */
    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
    }

    public static void fetch() {
        final HeyzapAds.OnStatusListener listener = statusListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onFailedToFetch("default");
                }
            }
        });
    }

    public static boolean isAvailable() {
        return false;
    }

    public static void display(Activity activity) {
    }
}
