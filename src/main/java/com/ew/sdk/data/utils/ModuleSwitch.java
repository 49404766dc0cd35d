/*
 * Answers whether reporting for a module is switched off, using the parsed control map in
 * PluginConfig.
 */
package com.ew.sdk.data.utils;

import com.ew.sdk.plugin.PluginConfig;

import java.util.Map;

/**
 * Reporting switches per module ("game", "ad", "task", "boost") from the config's biz_log_ctrl
 * ("name:0|1,..."): a module is closed when its entry, or else "default", is 0.
 */
public final class ModuleSwitch {

    private ModuleSwitch() {
    }

    public static boolean isClosed(String module) {
        Map<String, Integer> ctrl = PluginConfig.bizLogCtrl;
        // With no control map every module is open.
        if (ctrl == null) {
            return false;
        }
        // A present key wins even when its value is null, which leaves the module open; only
        // absent keys use default. E.g. with ad=1 and default=0, ad is open and game is closed.
        Integer value = ctrl.containsKey(module) ? ctrl.get(module) : ctrl.get("default");
        return value != null && value == 0;
    }
}
