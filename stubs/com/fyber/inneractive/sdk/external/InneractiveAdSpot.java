// Stand-in for the Fyber/Inneractive Marketplace SDK (com.fyber.inneractive.sdk.external), an ad
// network that is not rebuilt: a place for ads. Every request ends in
// onInneractiveFailedAdRequest with NO_FILL, so the spot is never ready and no unit is selected.
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public final class InneractiveAdSpot {

    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot spot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot spot, InneractiveErrorCode errorCode);
    }

    private volatile RequestListener requestListener;

    InneractiveAdSpot() { }

    public void setRequestListener(RequestListener listener) {
        this.requestListener = listener;
    }

    /**
     * The controller is dropped here; the real spot keeps it to show the ad.
     */
    public void addUnitController(InneractiveUnitController controller) {
    }

    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                RequestListener listener = requestListener;
                if (listener != null) {
                    listener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.NO_FILL);
                }
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public InneractiveUnitController getSelectedUnitController() {
        return null;
    }

    public void destroy() {
        requestListener = null;
    }
}
