/*
 * Handles the test-host config response: decrypts it with the app key, applies it without the
 * version check ConfigResponseHandler uses, then stores the update time in seconds.
 */
package com.ew.sdk.plugin;

import android.util.Log;

import com.ew.sdk.common.Logger;
import com.ew.sdk.common.SdkUtils;
import com.ew.sdk.common.net.HttpCallback;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;

import java.io.IOException;

final class ConfigUpdateHandler implements HttpCallback {
    ConfigUpdateHandler() {
    }

    @Override
    public void onFailure(HttpRequest request, IOException e) {
        // A failure only logs; the previously applied config stays in place.
        Log.d("SDK_3180", "update cfg data onFailure");
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            String data = new String(response.body, "utf-8");
            String json = SdkUtils.decrypt(data, PluginConfig.appKey);
            // applyConfig catches its own errors, so the time is stored even when parsing fails.
            ConfigLoader.applyConfig(json);
            long currentTime = System.currentTimeMillis();
            currentTime /= 1000;
            AppStarter.prefs.put("update_data_time", currentTime);
        } catch (Exception e) {
            Logger.error("update cfg data error", e);
        }
    }
}
