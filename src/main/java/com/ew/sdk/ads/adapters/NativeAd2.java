/*
 * Gives native adapters a FrameLayout, made on first use, to draw into. show sizes and places it,
 * records the network and page in a fresh AdRecord, and then calls the page-only show, which a
 * subclass fills in.
 */
package com.ew.sdk.ads.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.plugin.ActivityStore;

/**
 * A network's native ads, shown in a view the ad layer places (manager.NativeManager).
 */
public abstract class NativeAd2 extends AdAdapter {
    /** The view the ad is shown in. */
    public ViewGroup parent;
    /** The ad shown last, reported when it is closed. */
    public AdRecord adRecord;

    /** The view the ad is shown in, made on first use. */
    public View getAdView() {
        // With no current activity, no view is made and null comes back; once made, the view stays
        // tied to the activity that was current when it was first asked for.
        if (parent == null && ActivityStore.currentActivity != null) {
            parent = new FrameLayout(ActivityStore.currentActivity);
        }
        return parent;
    }

    /** Shows the ad in its view, placed at x, y in a w by h box. */
    public void show(int x, int y, int w, int h, String page) {
        View view = getAdView();
        if (view != null) {
            // w and h go into RelativeLayout params, and x, y are set through setX and setY, which
            // position the view by translation on top of its layout.
            view.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
            view.setX(x);
            view.setY(y);
        }
        // A new record is made on each call, even when no view exists, so adRecord always names
        // the latest show.
        adRecord = new AdRecord(getNetworkName(), "native");
        adRecord.page = page;
        show(page);
    }

    /** Shows the loaded ad in parent; without one nothing happens. */
    public void show(String page) {
    }
}
