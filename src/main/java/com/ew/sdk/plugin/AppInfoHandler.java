/*
 * Handles the app-info response: decrypts the UTF-8 body, derives user tags from it and caches the
 * decrypted text under last_app_info, which loadConfig replays at the next start.
 */
package com.ew.sdk.plugin;

import com.ew.sdk.common.Logger;
import com.ew.sdk.common.SdkUtils;
import com.ew.sdk.common.net.HttpCallback;
import com.ew.sdk.common.net.HttpRequest;
import com.ew.sdk.common.net.HttpResponse;

import java.io.IOException;

final class AppInfoHandler implements HttpCallback {
    AppInfoHandler() {
    }

    @Override
    public void onFailure(HttpRequest request, IOException e) {
        Logger.exception(e);
    }

    @Override
    public void onResponse(HttpResponse response) {
        try {
            String json = new String(response.body, "utf-8");
            json = SdkUtils.decrypt(json, "APP_INFO_KEY_PLACEHOLDER");
            // updateUserTags catches its own errors, so the text is cached even when it fails to
            // parse.
            ConfigLoader.updateUserTags(json);
            AppStarter.prefs.put("last_app_info", json);
        } catch (Exception e) {
            Logger.exception(e);
        }
    }
}
