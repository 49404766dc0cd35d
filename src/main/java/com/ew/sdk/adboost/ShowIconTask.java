/*
 * Carries showIcon's arguments to the UI thread, where run hands them unchanged to
 * IconManager.showIcon; the fields are final, so each task shows one fixed position and size.
 */
package com.ew.sdk.adboost;

import android.app.Activity;

import com.ew.sdk.adboost.listener.IconCallback;

final class ShowIconTask implements Runnable {
    final Activity activity;
    final IconCallback callback;
    final int height;
    final int width;
    final int x;
    final int y;

    ShowIconTask(Activity activity, int x, int y, int width, int height, IconCallback callback) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }
    @Override
    public void run() {
        IconManager.getInstance().showIcon(this.activity, this.x, this.y, this.width, this.height, this.callback);
    }
}
