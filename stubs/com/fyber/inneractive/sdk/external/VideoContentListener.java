// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: events of a playing video ad.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalSeconds, int position);

    void onCompleted();

    void onPlayerError();
}
