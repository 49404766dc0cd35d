/*
 * Restores cached campaign and push settings from the JSON saved under "last_app_data";
 * SelfAgent.initData runs it after loading AdConfig2 from the same string.
 */
package com.ew.sdk.adboost;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.adboost.model.CampaignData;
import com.ew.sdk.adboost.model.PushConfigManager;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.CallHandler;

import org.json.JSONObject;

final class AppDataLoader implements CallHandler {
    AppDataLoader() {
    }

    @Override
    public void onCall() {
        try {
            String data = AppStarter.prefs.getString("last_app_data");
            if (!TextUtils.isEmpty(data)) {
                JSONObject jobj = new JSONObject(data);
                // Campaign data loads before the cfg section, so a failure while reading push
                // settings still leaves it loaded; any exception is only logged.
                CampaignData.load(jobj.optString("campaign"));
                jobj = jobj.optJSONObject("cfg");
                PushConfigManager.getInstance().load(jobj.optString("push"));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
