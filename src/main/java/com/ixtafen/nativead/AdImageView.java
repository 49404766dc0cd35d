/*
 * An image view that notifies an ImageCallback when it is reattached to a window and when an
 * impression is reported. Each attach calls onRefresh, but at most once per second of elapsed
 * realtime. reportImpression calls onImpression only once, and detaching from the window re-arms
 * it for the next report. The ad and callback are set from outside and passed back unchanged, and
 * with no callback set neither path does anything.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

class AdImageView extends AppCompatImageView {
    private AdConfig2.AppAd ad;
    private ImageCallback callback;
    private long lastAttachTime;
    /**
     * Starts true so that the first reportImpression fires. After that, only onDetachedFromWindow
     * sets it back to true.
     */
    private boolean impressionPending = true;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Throttle: the attach time is recorded only when the refresh fires, so attaching twice
        // within 1000 ms refreshes once.
        if (callback != null && SystemClock.elapsedRealtime() - lastAttachTime > 1000L) {
            lastAttachTime = SystemClock.elapsedRealtime();
            callback.onRefresh(ad);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        impressionPending = true;
    }

    public void reportImpression() {
        if (impressionPending && callback != null) {
            impressionPending = false;
            callback.onImpression(ad);
        }
    }

    public void setCallback(ImageCallback callback) {
        this.callback = callback;
    }

    public void setAd(AdConfig2.AppAd ad) {
        this.ad = ad;
    }

    static interface ImageCallback {
        void onImpression(AdConfig2.AppAd ad);
        void onRefresh(AdConfig2.AppAd ad);
    }
}
