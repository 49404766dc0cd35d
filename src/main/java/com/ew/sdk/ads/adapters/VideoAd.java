package com.ew.sdk.ads.adapters;

/**
 * A network's rewarded videos.
 */
public abstract class VideoAd extends AdAdapter {

    /** Plays the loaded video; without one nothing happens. */
    public void show(String page) {
    }
}
