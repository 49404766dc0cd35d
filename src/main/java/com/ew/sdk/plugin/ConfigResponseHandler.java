/*
 * Handles the main config response by decrypting the body with the app key. Test devices are then
 * sent to the test-host config; otherwise a new config version is applied. A config is applied
 * only when its version is non-empty and differs from PluginConfig.cfgVersion, and only then is
 * update_data_time stored.
 */
package com.ew.sdk.plugin;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.common.SdkUtils;
import com.ew.sdk.common.net.HttpCallback;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;

import java.io.IOException;

import org.json.JSONObject;

final class ConfigResponseHandler implements HttpCallback {
    ConfigResponseHandler() {
    }

    @Override
    public void onFailure(HttpRequest request, IOException e) {
        Logger.exception(e);
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            String data = new String(response.body, "utf-8");
            String json = SdkUtils.decrypt(data, PluginConfig.appKey);
            JSONObject jsonCfg = new JSONObject(json);
            JSONObject configJson = jsonCfg.optJSONObject("cfg");
            
            // The test list is read from the cfg object, while version is read from the top level.
            if (ConfigLoader.isTestDevice(configJson.optJSONArray("testid"))) {
                ConfigLoader.fetchRemoteConfig();
            } else {
                String version = jsonCfg.optString("version");
                if (!TextUtils.isEmpty(version) && !version.equals(PluginConfig.cfgVersion)) {
                    ConfigLoader.applyConfig(json);
                    long currentTime = System.currentTimeMillis();
                    // Stored in whole seconds, e.g. 123456 ms becomes 123.
                    currentTime /= 1000;
                    AppStarter.prefs.put("update_data_time", currentTime);
                }
            }
        } catch (Exception e) {
            Logger.error("Receive cfg data Error!!!", e);
        }
    }
}
