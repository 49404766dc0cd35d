/*
 * Ignores progress, completion and player-error callbacks from the native ad's video content
 * controller; a new instance is attached on every native load.
 */
package com.ew.sdk.ads.inneractive;

import com.fyber.inneractive.sdk.external.VideoContentListener;

class NativeVideoListener implements VideoContentListener {
    final InneractiveNativeAdapter adapter;

    NativeVideoListener(InneractiveNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onProgress(int i, int i1) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onPlayerError() {
    }
}
