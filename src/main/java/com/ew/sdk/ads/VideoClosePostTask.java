/*
 * Runnable whose run asks AdManager to preload the "video" ad type once a rewarded video has
 * closed.
 */
package com.ew.sdk.ads;

/**
 * After a rewarded video closed: the next one is loaded.
 */
final class VideoClosePostTask implements Runnable {
    final AdsListener listener;

    VideoClosePostTask(AdsListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AdManager.preloadAdType("video");
    }
}
