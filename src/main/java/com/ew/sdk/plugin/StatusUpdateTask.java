/*
 * Timer task that refreshes PluginConfig.needUpdate from network availability on each run.
 */
package com.ew.sdk.plugin;

import com.ew.sdk.common.ConfigManager;

import java.util.TimerTask;

final class StatusUpdateTask extends TimerTask {
    StatusUpdateTask() {
    }

    @Override
    public void run() {
        PluginConfig.needUpdate = ConfigManager.isNetworkAvailable();
    }
}
