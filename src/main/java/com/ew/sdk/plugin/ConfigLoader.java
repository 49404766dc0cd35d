/*
 * Turns stored and downloaded config into the static fields of PluginConfig. At startup,
 * loadConfig reads identity values, consent flags, cached user tags and the last saved config from
 * preferences. When the network is available, updateData requests app info and the config, and
 * their handlers call back into updateUserTags and applyConfig. applyConfig parses one JSON
 * document, sets fields, persists it under last_app_data and signals
 * ActivityStore.configLoadedCallback. updateUserTags derives tag, age, category and dominant-sex
 * strings only from entries whose package is in PluginConfig.installedPackages, so it depends on
 * the background package scan.
 */
package com.ew.sdk.plugin;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.ConfigManager;
import com.ew.sdk.common.Logger;
import com.ew.sdk.common.NetLoader;
import com.ew.sdk.common.SdkUtils;
import com.ew.sdk.common.net.HttpHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLoader {

    /**
     * Reads AppStarter.prefs, so it needs AppStarter.initialize to have run in the main process.
     */
    public static void loadConfig() {
        PluginConfig.deviceId = SdkUtils.getDeviceId();
        PluginConfig.publicIp = AppStarter.prefs.getString("ip");
        PluginConfig.ipFeature = AppStarter.prefs.getString("ipfeature");
        PluginConfig.isEu = AppStarter.prefs.getInt("is_eu");
        PluginConfig.clientId = SdkUtils.getClientId();
        PluginConfig.agreePolicy = AppStarter.prefs.getBoolean("agree_policy");
        PluginConfig.confirmGdpr = AppStarter.prefs.getBoolean("confirm_gdpr");
        String accountToken = ConfigManager.getMetaString("ACCOUNT_TOKEN");
        // A missing token only shows a toast; accountToken keeps its previous value.
        if (TextUtils.isEmpty(accountToken)) {
            Toast.makeText(AppStarter.app, "ACCOUNT_TOKEN is null!",
                    Toast.LENGTH_LONG).show();
        } else {
            // Every @ is stripped from the token.
            PluginConfig.accountToken = accountToken.replace("@", "");
        }
        // With consent handling enabled and the device not marked EU (is_eu 0), both consent flags
        // are forced true for this run; they are not written back to preferences.
        if (PluginConfig.gdprEnabled && PluginConfig.isEu == 0) {
            PluginConfig.agreePolicy = true;
            PluginConfig.confirmGdpr = true;
        }
        Logger.debug("gdpr info confirm_gdpr="
                + PluginConfig.confirmGdpr + ",iseu=" + PluginConfig.isEu
                + ",agree=" + PluginConfig.agreePolicy);
        String pubid = AppStarter.prefs.getString("pubid");
        // An empty stored pubid leaves the existing value.
        if (!TextUtils.isEmpty(pubid)) {
            PluginConfig.pubId = pubid;
        }
        // The default geo URL is set first so a cached config with geo_update_url can replace it
        // in applyConfig below.
        PluginConfig.setGeoUpdateUrl("geo.$DM$/g:50,g.$DM$/g:50");
        try {
            // Replays the cached responses so fields are filled before any network answer arrives;
            // tags only match packages already loaded by the background scan.
            updateUserTags(AppStarter.prefs.getString("last_app_info"));
            String savedCfg = AppStarter.prefs.getString("last_app_data");
            if (!TextUtils.isEmpty(savedCfg)) {
                applyConfig(savedCfg);
            }
        } catch (Exception e) {
            Logger.error("appData error", e);
        }
    }

    public static void updateData() {
        // needUpdate is set by AppListLoader and refreshed every five seconds by StatusUpdateTask;
        // when it is false, nothing is requested.
        if (PluginConfig.needUpdate) {
            fetchAppInfo();
            Logger.debug("init update data");
            String configUrl = PluginConfig.buildConfigUrl(PluginConfig.domain, PluginConfig.appKey, PluginConfig.deviceId, PluginConfig.clientId);
            HttpHelper.get(configUrl, new ConfigResponseHandler());
        }
    }

    static void fetchRemoteConfig() {
        // Fixed test host, used when ConfigResponseHandler finds this device in the test list; its
        // response goes through ConfigUpdateHandler, which applies it without a version check.
        String configUrl = PluginConfig.buildConfigUrl("t.config-host.example",
                PluginConfig.appKey, PluginConfig.deviceId,
                PluginConfig.clientId);
        HttpHelper.get(configUrl, new ConfigUpdateHandler());
    }

    /**
     * The test id is a name-based UUID of Build.SERIAL; when the serial is null or Build.UNKNOWN a
     * random UUID is used, so the id changes every call and never matches.
     */
    static boolean isTestDevice(JSONArray jsonArray) {
        String uniqueValue = Build.SERIAL;
        if (uniqueValue == null || Build.UNKNOWN.equals(uniqueValue)) {
            uniqueValue = UUID.randomUUID().toString();
        }
        String appTestId = UUID.nameUUIDFromBytes(
                uniqueValue.getBytes()).toString();
        Log.i("SDK_3180", "app testid = " + appTestId);
        if (jsonArray == null || jsonArray.length() == 0) {
            return false;
        }
        int length = jsonArray.length();
        // Only an entry with switch 1 and an id equal to this device's test id counts.
        for (int i = 0; i < length; i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            int swch = obj.optInt("switch");
            String id = obj.optString("id");
            if (swch == 1 && appTestId.equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps each entry's name to its package, uri and web URL. Missing fields become empty strings,
     * a later entry with the same name replaces an earlier one, and a JSONException keeps the
     * entries read before it.
     */
    private static Map<String, AppInfo> parsePackageInfos(JSONArray jsonArray) {
        Map<String, AppInfo> appInfoMap = new HashMap<String, AppInfo>();

        if (jsonArray == null || jsonArray.length() == 0) {
            return appInfoMap;
        }

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                AppInfo info = new AppInfo();
                info.name = json.optString("name");
                info.pkgName = json.optString("pkgname");
                info.uri = json.optString("uri");
                info.webUrl = json.optString("weburl");
                appInfoMap.put(info.name, info);
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return appInfoMap;
    }

    /**
     * Builds one item per entry in order, with priority 1 when absent; a null array gives an empty
     * list.
     */
    private static List<ConfigItem> parseCtrlList(JSONArray jsonArray) {
        List<ConfigItem> configItems = new ArrayList<ConfigItem>();
        if (jsonArray == null) {
            return configItems;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = (JSONObject) jsonArray.get(i);
                ConfigItem item = new ConfigItem();
                item.condition = json.optString("condition");
                item.priority = json.optInt("priority", 1);
                configItems.add(item);
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
        return configItems;
    }

    /**
     * Fields are set one group at a time. If any step throws, the catch at the end logs it and the
     * later steps, including saving appData and the loaded flag, do not run, while fields already
     * set keep their new values.
     */
    static void applyConfig(String appData) {
        try {
            Logger.debug("init app cfg");
            JSONObject json = new JSONObject(appData);
            PluginConfig.cfgVersion = json.optString("version");
            JSONObject jsonCfg = json.optJSONObject("cfg");
            int isDebug = jsonCfg.optInt("debug");
            // Only turns debug logging on; a 0 never turns it off.
            if (isDebug == 1) {
                Logger.setDebug(true);
            }
            PluginConfig.category = jsonCfg.optString("category");
            PluginConfig.serversUrl = jsonCfg.optString("servers_url");
            PluginConfig.pubAccount = jsonCfg.optString("pubaccount");
            PluginConfig.appFeature = jsonCfg.optString("appfeature");
            PluginConfig.iconUrl = jsonCfg.optString("icon");
            PluginConfig.ctrlList = parseCtrlList(jsonCfg.optJSONArray("ctrl"));

            if (!TextUtils.isEmpty(PluginConfig.iconUrl)) {
                PluginConfig.iconUrl = PluginConfig.resolveUrl(PluginConfig.domain, PluginConfig.iconUrl);
                NetLoader.getInstance().load(PluginConfig.iconUrl);
            }

            // Unlike loadConfig, an empty pubid here clears the field to an empty string.
            String pubId = jsonCfg.optString("pubid");
            if (!TextUtils.isEmpty(pubId)) {
                PluginConfig.pubId = pubId;
            } else {
                PluginConfig.pubId = "";
            }

            String appid = jsonCfg.optString("appid");
            if (!TextUtils.isEmpty(appid)) {
                PluginConfig.appId = appid;
                // appid is also persisted under _pid when the store exists.
                if (AppStarter.prefs != null) {
                    AppStarter.prefs.put("_pid", appid);
                }
            } else {
                PluginConfig.appId = "";
            }

            JSONObject aliyunJson = jsonCfg.optJSONObject("aliyun_log_service");
            if (aliyunJson != null) {
                // Created once and then updated in place, so holders of the object see new values.
                if (PluginConfig.aliyunLogConfig == null) {
                    PluginConfig.aliyunLogConfig = new AliyunLogConfig();
                }
                PluginConfig.aliyunLogConfig.accessKeyId = aliyunJson
                        .optString("access_key_id");
                PluginConfig.aliyunLogConfig.accessKeySecret = aliyunJson
                        .optString("access_key_secret");
                PluginConfig.aliyunLogConfig.endpoint = aliyunJson
                        .optString("endpoint");
                PluginConfig.aliyunLogConfig.logTopic = aliyunJson
                        .optString("log_topic");
                PluginConfig.aliyunLogConfig.logSource = aliyunJson
                        .optString("log_source");
                PluginConfig.aliyunLogConfig.projectName = aliyunJson
                        .optString("project_name");
            }

            JSONObject updateJson = jsonCfg.optJSONObject("update");
            if (updateJson != null) {
                int push = updateJson.optInt("push");
                // Each interval is replaced only by a positive value, so 0 or a missing key keeps
                // the previous one.
                if (push > 0) {
                    PluginConfig.updatePushTime = push;
                }

                int start = updateJson.optInt("start");
                if (start > 0) {
                    PluginConfig.startInterval = start;
                }

                int geo = updateJson.optInt("geo");
                if (geo > 0) {
                    PluginConfig.geoInterval = geo;
                }

                int onresume = updateJson.optInt("onresume");
                if (onresume > 0) {
                    PluginConfig.onResumeInterval = onresume;
                }
            }

            JSONObject adtypeJson = jsonCfg.optJSONObject("adtype_ctrl");
            if (adtypeJson != null) {
                int delay = adtypeJson.optInt("ad_delay");
                // The first start time is persisted once and reused across launches.
                PluginConfig.firstStartTime = AppStarter.prefs.getLong("app_first_start_time");
                if (PluginConfig.firstStartTime <= 0) {
                    PluginConfig.firstStartTime = System.currentTimeMillis();
                    AppStarter.prefs.put("app_first_start_time",
                            PluginConfig.firstStartTime);
                }
                // A change from one positive delay to another restarts the delay from now. For
                // example, going from 30 to 60 resets firstStartTime, while a first load with
                // adDelay 0 keeps the stored time.
                if (PluginConfig.adDelay > 0 && PluginConfig.adDelay != delay) {
                    PluginConfig.firstStartTime = System.currentTimeMillis();
                    AppStarter.prefs.put("app_first_start_time",
                            PluginConfig.firstStartTime);
                }
                PluginConfig.adDelay = delay;

                String bizLogCtrl = adtypeJson.optString("biz_log_ctrl");
                if (PluginConfig.bizLogCtrl == null) {
                    PluginConfig.bizLogCtrl = new HashMap<String, Integer>();
                }
                // Rebuilt from scratch on each call, with default set to 1.
                PluginConfig.bizLogCtrl.clear();
                PluginConfig.bizLogCtrl.put("default", 1);
                if (!TextUtils.isEmpty(bizLogCtrl)) {
                    // Parses key:value pairs, so "a:1,b:0" gives {default=1, a=1, b=0}. Pairs
                    // without exactly one colon are skipped. A non-numeric value throws
                    // NumberFormatException, which ends this call in the outer catch.
                    String[] switchs = bizLogCtrl.split(",");
                    for (int i = 0; i < switchs.length; i++) {
                        String[] switchItem = switchs[i].split(":");
                        if (switchItem != null && switchItem.length == 2) {
                            PluginConfig.bizLogCtrl.put(switchItem[0], Integer
                                    .valueOf(switchItem[1]));
                            Logger.debug("Statistics logSwitch: "
                                    + switchItem[0]
                                    + " - "
                                    + Integer.valueOf(switchItem[1]));

                        }
                    }
                }

                if (adtypeJson.has("geo_update_url")) {
                    PluginConfig.setGeoUpdateUrl(
                            adtypeJson.optString("geo_update_url"));
                }

                PluginConfig.eventTokens = adtypeJson.optString("adjust_purchase_token");
                PluginConfig.skuTokens = adtypeJson.optString("adjust_sku_token");

                // An absent task_type keeps the previous offerMode; any positive value means 1.
                if (adtypeJson.has("task_type")) {
                    int taskType = adtypeJson.optInt("task_type");
                    if (taskType > 0) {
                        PluginConfig.offerMode = 1;
                    } else {
                        PluginConfig.offerMode = 0;
                    }
                }

                // sys_log_ctrl is 1 only when the value is non-empty and AdControlUtil.isEnabled
                // accepts it with empty extra arguments; absent or empty means 0.
                if (adtypeJson.has("sys_log_ctrl")) {
                    String sysLogCtrl = adtypeJson.optString("sys_log_ctrl");
                    if (TextUtils.isEmpty(sysLogCtrl)) {
                        PluginConfig.sysLogCtrl = 0;
                    } else {
                        PluginConfig.sysLogCtrl =
                                AdControlUtil.isEnabled(sysLogCtrl, "", "", "") ? 1 : 0;
                    }
                } else {
                    PluginConfig.sysLogCtrl = 0;
                }
            }

            PluginConfig.appInfoMap = parsePackageInfos(jsonCfg.optJSONArray("appinfo"));

            // Saved only after every field above is set, so last_app_data holds the last document
            // that applied fully.
            AppStarter.prefs.put("last_app_data", appData);
            PluginConfig.configLoaded = true;
            if (ActivityStore.configLoadedCallback != null) {
                ActivityStore.configLoadedCallback.onCall();
            }
        } catch (Exception e) {
            Logger.error("loadAppInfo error", e);
        }
    }

    public static void fetchAppInfo() {
        String reqUrl = PluginConfig.buildAppInfoUrl(PluginConfig.domain,
                PluginConfig.appKey, PluginConfig.deviceId,
                PluginConfig.clientId);
        HttpHelper.get(reqUrl, new AppInfoHandler());
    }

    /**
     * Returns early on empty text or when there is no infos array, leaving the previous tags in
     * place.
     */
    public static void updateUserTags(String appData) {
        if (TextUtils.isEmpty(appData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(appData);
            JSONArray array = jsonObject.optJSONArray("infos");
            if (array == null) {
                return;
            }
            List<AppTagInfo> appTags = new ArrayList<AppTagInfo>();
            for (int i = 0; i < array.length(); i++) {
                AppTagInfo tagInfo = new AppTagInfo();
                JSONObject obj = (JSONObject) array.get(i);
                tagInfo.pkgName = obj.optString("pkgname");
                tagInfo.category = obj.optString("category");
                tagInfo.tags = obj.optString("tags");
                tagInfo.ages = obj.optString("ages");
                tagInfo.sex = obj.optString("sex");
                appTags.add(tagInfo);
            }

            List<AppTagInfo> installedTags = new ArrayList<AppTagInfo>();
            for (AppTagInfo tagInfo : appTags) {
                // Keeps only entries for installed packages; if the package scan hasn't finished,
                // none may match.
                if (PluginConfig.installedPackages
                        .contains(tagInfo.pkgName)) {
                    installedTags.add(tagInfo);
                }
            }

            Map<String, Integer> sexStatictics = new HashMap<String, Integer>();

            // Cleared just before rebuilding, so the string lists start from null. String
            // concatenation then makes each one begin with null followed by a comma, e.g.
            // null,games,puzzle.
            clearUserTags();
            for (AppTagInfo tagInfo : installedTags) {
                PluginConfig.tagList = PluginConfig.tagList + ","
                        + tagInfo.category;
                PluginConfig.tagList = PluginConfig.tagList + ","
                        + tagInfo.tags;
                PluginConfig.agesList = PluginConfig.agesList + ","
                        + tagInfo.ages;
                PluginConfig.tagsList = PluginConfig.tagsList + ","
                        + tagInfo.tags;
                PluginConfig.categoryList = PluginConfig.categoryList + ","
                        + tagInfo.category;
                Integer count = sexStatictics.get(tagInfo.sex);
                // Counts entries per sex value; an absent sex is counted under the empty string.
                sexStatictics.put(tagInfo.sex, (count == null) ? 1 : (++count));
            }

            // Sorting the counts puts the maximum last. dominantSex is set only when exactly one
            // value has that count, so a tie leaves it null, as does an empty installed list.
            if (sexStatictics.size() > 0) {
                Object[] values = sexStatictics.values().toArray();
                Arrays.sort(values);
                int maxValue = (Integer) values[values.length - 1];
                List<String> maxValueKeys = new ArrayList<String>();

                Set<String> keys = sexStatictics.keySet();
                for (String key : keys) {
                    if (maxValue == sexStatictics.get(key)) {
                        maxValueKeys.add(key);
                    }
                }

                if (maxValueKeys.size() == 1) {
                    PluginConfig.dominantSex = maxValueKeys.get(0);
                } else {
                    return;
                }
            }
        } catch (Exception ex) {
            Logger.exception(ex);
        }
    }

    private static void clearUserTags() {
        PluginConfig.tagList = null;
        PluginConfig.agesList = null;
        PluginConfig.dominantSex = null;
        PluginConfig.tagsList = null;
        PluginConfig.categoryList = null;
    }
}
