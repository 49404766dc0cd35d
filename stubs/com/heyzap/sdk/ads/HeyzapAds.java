// Stand-in for the Heyzap SDK (com.heyzap.sdk.ads), an ad network that is not rebuilt: the first
// commit names only its two listener interfaces, which the ad layer implements.
package com.heyzap.sdk.ads;

public final class HeyzapAds {
    private HeyzapAds() { }

    public interface OnStatusListener {
        void onShow(String tag);

        void onClick(String tag);

        void onHide(String tag);

        void onFailedToShow(String tag);

        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onAudioStarted();

        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }
}
