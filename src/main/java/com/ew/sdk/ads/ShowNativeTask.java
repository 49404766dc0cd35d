/*
 * Carries a native ad request to be run later: the constructor stores the activity, box and page,
 * and run hands them unchanged to NativeManager.showNative.
 */
package com.ew.sdk.ads;

import android.app.Activity;

import com.ew.sdk.ads.manager.NativeManager;
import com.ew.sdk.common.Logger;

/**
 * Shows a native ad in the activity's overlay on the UI thread: x, y, width and height in pixels.
 */
final class ShowNativeTask implements Runnable {
    final Activity activity;
    final int x;
    final int y;
    final int width;
    final int height;
    final String page;

    ShowNativeTask(Activity activity, int x, int y, int width, int height, String page) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.page = page;
    }

    @Override
    public void run() {
        // Any exception from showNative is logged and swallowed, so a failed show never escapes to
        // whatever ran this task.
        try {
            NativeManager.getInstance().showNative(activity, x, y, width, height, page);
        } catch (Exception e) {
            Logger.logError("AdsAgent showNative error", e);
        }
    }
}
