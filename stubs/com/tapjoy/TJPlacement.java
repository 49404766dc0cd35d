// Stand-in for the Tapjoy SDK (com.tapjoy), an ad network that is not rebuilt: one placement. Its content request
// always ends in onRequestFailure with no content, so nothing is ready or shown.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    /** The error code the stand-in answers a content request with. */
    static final int NO_CONTENT = 204;

    private final TJPlacementListener listener;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
    }

    /**
     * Always posts onRequestFailure on the main thread, unlike Tapjoy, which fetches content and
     * can report success.
     */
    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(NO_CONTENT, "No content available"));
                }
            }
        });
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
