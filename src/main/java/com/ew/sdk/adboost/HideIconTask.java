/*
 * Hides the floating icon when SelfAgent.hideIcon posts it to the UI thread, and logs any failure
 * instead of throwing.
 */
package com.ew.sdk.adboost;

import com.ew.sdk.common.Logger;

final class HideIconTask implements Runnable {
    HideIconTask() {
    }
    @Override
    public void run() {
        try {
            IconManager.getInstance().hideIcon();
        } catch (Exception e) {
            Logger.logError("hideIcon error", e);
        }
    }
}
