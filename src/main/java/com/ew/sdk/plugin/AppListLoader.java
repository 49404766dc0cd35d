/*
 * Runs on its own thread at startup, replacing the shared installed-package list and setting
 * needUpdate from current network availability.
 */
package com.ew.sdk.plugin;

import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;

final class AppListLoader implements Runnable {
    AppListLoader() {
    }

    @Override
    public void run() {
        Logger.log("AppStart", "initialize", null, null, null, "Get the list of applications and network status of the phone installation");
        // Cleared before refilling so a rerun leaves no stale names; readers in between can see an
        // empty list.
        PluginConfig.installedPackages.clear();
        PluginConfig.installedPackages.addAll(ConfigManager.getInstalledPackages(AppStarter.app));
        PluginConfig.needUpdate = ConfigManager.isNetworkAvailable();
    }
}
