/*
 * Runs on the UI thread for SelfAgent.showExit. If the activity is null or finishing, the
 * callback's onExit fires at once and no ad is shown. Otherwise the callback is set on
 * InterstitialManager before show, so the ad's exit, no and click events reach it.
 */
package com.ew.sdk.adboost;

import android.app.Activity;

import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.listener.ExitCallback;

final class ShowExitTask implements Runnable {
    final Activity activity;
    final ExitCallback exitCallback;

    ShowExitTask(Activity activity, ExitCallback exitCallback) {
        this.activity = activity;
        this.exitCallback = exitCallback;
    }

    @Override
    public void run() {
        try {
            if (this.activity == null || this.activity.isFinishing()) {
                if (this.exitCallback != null) {
                    this.exitCallback.onExit();
                }
            } else {
                InterstitialManager.getInstance().setListener(this.exitCallback);
                InterstitialManager.getInstance().show();
            }
        } catch (Exception e) {
            Logger.logError("showExit error", e);
        }
    }
}
