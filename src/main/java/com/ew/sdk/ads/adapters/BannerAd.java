/*
 * Adds a banner view getter to the adapter base; subclasses that load nothing keep the default
 * null.
 */
package com.ew.sdk.ads.adapters;

import android.view.View;

/**
 * A network's banners, shown in the banner strip (view.AdView).
 */
public abstract class BannerAd extends AdAdapter {

    /** The loaded banner's view, null without one. */
    public View getBannerView() {
        return null;
    }
}
