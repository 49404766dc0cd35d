// Stand-in for Unity Ads 2.x (com.unity3d.ads), an ad network that is not rebuilt. There is no Unity Ads
// service here: initialising answers the listener with onUnityAdsError(INITIALIZE_FAILED), the SDK
// stays uninitialised, and no placement is ever ready, so nothing is shown.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {

    /** How a shown ad ended. The stand-in never shows one; it names the state the adapter reads. */
    public enum FinishState {
        /**
         * Unity Ads also has ERROR and SKIPPED here.
         */
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    private UnityAds() { }

    public static boolean isInitialized() {
        return false;
    }

    public static void initialize(Activity activity, String gameId, final IUnityAdsExtendedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "Unity Ads service not available");
            }
        });
    }

    public static boolean isReady() {
        return false;
    }

    public static boolean isReady(String placementId) {
        return false;
    }

    /**
     * Does nothing here, unlike Unity Ads, which plays an ad and reports to the listener.
     */
    public static void show(Activity activity) {
    }

    public static void show(Activity activity, String placementId) {
    }
}
