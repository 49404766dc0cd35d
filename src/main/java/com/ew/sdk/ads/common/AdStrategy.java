/*
 * Keeps one shared ad strategy in memory and answers which ad network should serve a given ad type
 * and page. loadAdStrategy must run first. It turns the "id", "layerid" and "strategy" JSON nodes
 * into per-type base lists, layer display lists and layer weight lists, builds AdData entries for
 * every weighted network and stores the startup ids it finds in AppStarter.prefs. getAdData then
 * advances a per-type call counter, and getPlatformAdData walks from the selected base or layer
 * config through order, price and weighted random picks, checking each pick against the adapters
 * AdManager reports as usable. The gift, delay and click settings parsed for interstitial and
 * native are read back through the static ratio helpers, delayConfig and the click config getters;
 * no method here is synchronized.
 */
package com.ew.sdk.ads.common;

import android.text.TextUtils;

import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.adapters.AdAdapter;
import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.adapters.admob.AdmobManager;
import com.ew.sdk.ads.adapters.batmobi.BatmobiManager;
import com.ew.sdk.ads.adapters.facebook.FacebookNative;
import com.ew.sdk.ads.adapters.facebook.FbBiddingManager;
import com.ew.sdk.ads.model.AdChannelConfig;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.ads.model.AdExtraConfig;
import com.ew.sdk.ads.model.AdGroup;
import com.ew.sdk.ads.model.AdIdInfo;
import com.ew.sdk.ads.model.AdPlacementConfig;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.ads.model.CustomAdData;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConfigItem;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.Logger;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mnt.Ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告策略配置处理
 */
public class AdStrategy {

    /**
     * Created eagerly when the class loads. getInstance hands out this one object, so every map,
     * id string and counter below is shared by all callers.
     */
    private static AdStrategy instance = new AdStrategy();
    /**
     * Per ad type key such as "interstitial" or "native", the networks built by loadAdStrategy,
     * each with its id, layered ids and weight. It is public, and hasAdNamed scans every list in
     * it.
     */
    public Map<String, List<AdData>> adDataMap = new HashMap<>();
    /**
     * Per type, the parsed "base" entries as model AdStrategy items carrying order, weight and
     * ecpm level strings. They are consulted only when AdConfig2 strategyCtrl is not 1.
     */
    private Map<String, List<ConfigItem>> baseConfigMap = new HashMap<>();
    /**
     * Per type, the "level" entries as AdExtraConfig items whose name and value hold page:level
     * and page:index pairs. They also carry per-page show counts that updateShowCount writes.
     */
    private Map<String, List<ConfigItem>> layerDisplayMap = new HashMap<>();
    /**
     * Per type, the "layer" entries as AdGroup items, each with a group weight over layer names
     * and one AdGroupItem per layer. They are consulted only when strategyCtrl is not 0.
     */
    private Map<String, List<ConfigItem>> layerWeightMap = new HashMap<>();
    /**
     * The "id" node: per type, then per network, a string of level:id pairs such as
     * "default:A,high:B" that the builders split with parseKeyValueMap.
     */
    private JSONObject adIdJson = new JSONObject();
    /**
     * The "layerid" node: per type, then per network, an array of objects with condition and
     * priority whose "layer" and "price" strings give one id and one price per layer level.
     */
    private JSONObject layerIdJson = new JSONObject();

    /**
     * Startup ids collected by recordAdIds while the AdData lists are built, then written to
     * AppStarter.prefs by applyFixedConfig. Nothing here resets them, so they keep their values
     * across loads, and the list-like ones only grow by appending.
     */
    private String duInterstitialId = "";
    private String duNativeIds = "";
    private String duVideoIds = "";
    private String mobvistaAppKey = "";
    private String mobvistaAppId = "";
    private String batmobiAppKey = "";
    private String adcolonyAppId = "";
    private String adcolonyZoneIds = "";
    private String adxmiAppId = "";
    private String adxmiAppSecret = "";
    private String innerActiveAppId = "";

    /**
     * Forced counts taken from the gift "before" value. While playedCount is below one of them,
     * getForcedAdType and getRandomAdType return that type, interstitial being checked first. Both
     * stay 0 until a gift config sets them.
     */
    private int videoRatio;
    private int interstitialRatio;
    /**
     * The gift "video" string, two colon-separated integers read by getRandomAdType and
     * isRatioEnabled. Empty means no ratio is applied.
     */
    private String ratioConfig;
    /**
     * Placement names taken from "nvungle" ids, kept without duplicates and written to prefs only
     * when the list is non-empty.
     */
    private List<String> vunglePlacements = new ArrayList<>();
    /**
     * Set on the first load that selects a click item and then kept, because the parse methods
     * fill them only while they are still null.
     */
    private ClickConfig interstitialClickConfig;
    private ClickConfig nativeClickConfig;
    /**
     * Created on the first interstitial parse and reused afterwards; its maps are replaced only
     * when a delay item is actually selected.
     */
    public DelayConfig delayConfig;
    /**
     * Only read in this class; the forced rules stop applying once it reaches the matching ratio.
     */
    public int playedCount;

    /**
     * Per type, how many getAdData calls ran on pages other than "home". getOrderedAd and
     * getAdWhenPriceEqual use it as a 1-based slot in a comma-separated order list, and the order
     * path is taken only while that list is at least this long.
     */
    private Map<String, Integer> orderCountMap = new HashMap<>();

    /**
     * Private so that the eagerly created instance stays the only object.
     */
    private AdStrategy() {

    }

    public static AdStrategy getInstance() {
        return instance;
    }

    /**
     * Returns 1 for interstitial or 0 for video while playedCount is below the matching forced
     * ratio, and -1 once neither applies. Example: interstitialRatio 2 and videoRatio 0 give 1 for
     * playedCount 0 and 1, then -1 from 2 on.
     */
    public static int getForcedAdType() {
        if (getInstance().interstitialRatio > 0 && getInstance().interstitialRatio > getInstance().playedCount) {
            return 1;
        } else if (getInstance().videoRatio > 0 && getInstance().videoRatio > getInstance().playedCount) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Applies the same forced rule as getForcedAdType first. Only after that does it read
     * ratioConfig in the form "video:interstitial" (as isRatioEnabled reads it), for example
     * "3:7". A value of -1 on one side forces the other type, and both values at or below 0
     * give -1.
     */
    public static int getRandomAdType() {
        if (getInstance().interstitialRatio > 0 && getInstance().interstitialRatio > getInstance().playedCount) {
            return 1;
        } else if (getInstance().videoRatio > 0 && getInstance().videoRatio > getInstance().playedCount) {
            return 0;
        }
        if (!TextUtils.isEmpty(getInstance().ratioConfig)) {
            String[] ratioArr = getInstance().ratioConfig.split(":");
            if (ratioArr != null && ratioArr.length == 2) {
                // The first number goes into the local interstitialRatio and the second into
                // videoRatio; these locals shadow the fields of the same names. A part that is not
                // an integer makes parseInt throw out of this method, since nothing here catches
                // it.
                int interstitialRatio = Integer.parseInt(ratioArr[0]);
                int videoRatio = Integer.parseInt(ratioArr[1]);
                int total = interstitialRatio + videoRatio;
                if (interstitialRatio <= 0 && videoRatio <= 0) {
                    return -1;
                } else if (interstitialRatio == -1) {
                    return 1;
                } else if (videoRatio == -1) {
                    return 0;
                } else {
                    // nextInt(total) returns a value from 0 to total-1. With "3:7" the result 1 is
                    // returned for draws 3 to 9, and 0 for draws 0 to 2.
                    int random = new Random().nextInt(total);
                    if (random >= interstitialRatio) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            } else {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Reads the same ratio string. For "video" it reports whether the first number is positive and
     * for "interstitial" whether the second is. Any other type, an empty string or a string
     * without exactly two parts gives false. Example: "3:0" gives true for "video" and false for
     * "interstitial". A non-integer part throws.
     */
    public static boolean isRatioEnabled(String type) {
        if (!TextUtils.isEmpty(getInstance().ratioConfig)) {
            String[] ratioArr = getInstance().ratioConfig.split(":");
            if (ratioArr != null && ratioArr.length == 2) {
                int interstitialRatio = Integer.parseInt(ratioArr[0]);
                int videoRatio = Integer.parseInt(ratioArr[1]);
                if ("video".equals(type)) {
                    return interstitialRatio > 0;
                } else if ("interstitial".equals(type)) {
                    return videoRatio > 0;
                }
            }
        }
        return false;
    }

    /**
     * Turns "a:1,b:2" into {a=1, b=2}, splitting items by regex and each item at its first colon,
     * so "b:x:y" maps b to "x:y". Items with no colon, an empty key or an empty value are dropped,
     * and a later duplicate key overwrites an earlier one. A null value ends in the catch and
     * gives an empty map. The result is a HashMap, so its iteration order is not the input order,
     * which every weighted walk in this class inherits.
     */
    private static Map<String, String> parseKeyValueMap(String value, String regex) {
        Map<String, String> result = new HashMap<>();
        try {
            String[] items = value.split(regex);
            for (String item : items) {
                int indexOf = item.indexOf(":");
                if (indexOf != -1) {
                    String key = item.substring(0, indexOf);
                    String v = item.substring(indexOf + 1);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(v)) {
                        result.put(key, v);
                    }
                }
            }


        } catch (Exception e) {
            Logger.error("parse map error", e);
        }
        return result;

    }

    /**
     * Entry point for a new config; a null argument only logs a warning and changes nothing. Later
     * calls overwrite the map entries for the type keys present in the new config and leave other
     * types as they were.
     */
    public void loadAdStrategy(JSONObject jsonAdStrategy) {
        if (jsonAdStrategy == null) {
            Logger.warn("config of ad node is not found!");
            return;
        }
        Logger.log("AdStrategy", "loadAdStrategy", null
                , null, null, "adtest tid="
                        + jsonAdStrategy.optString("tid")
                        + ",tname="
                        + jsonAdStrategy.optString("tname"));
        // The id node is replaced on every load, while "layerid" is replaced only when present, so
        // an earlier layer id node survives a config without one.
        adIdJson = jsonAdStrategy.optJSONObject("id");
        if (jsonAdStrategy.has("layerid")) {
            layerIdJson = jsonAdStrategy.optJSONObject("layerid");
        }
        // Without a "strategy" node the method returns before applyFixedConfig, so no ids are
        // stored in prefs on this load.
        JSONObject jsonAdStrategy0 = jsonAdStrategy.optJSONObject("strategy");
        if (jsonAdStrategy0 == null) {
            return;
        }
        Iterator<String> iter = jsonAdStrategy0.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // Each type is parsed inside its own try, so an error in one type, including a bad
            // start position in its delay items, skips the rest of that type but not the other
            // types.
            try {
                JSONObject jsonAdStrategy1 = jsonAdStrategy0.optJSONObject(key);
                if (jsonAdStrategy1 == null) {
                    continue;
                }
                JSONArray jsonAdArray1 = jsonAdStrategy1.optJSONArray("base");
                JSONArray jsonAdArray2 = jsonAdStrategy1.optJSONArray("level");
                JSONArray jsonAdArray3 = jsonAdStrategy1.optJSONArray("layer");
                // Only the interstitial node carries delay, gift and click settings, and only the
                // native node a click setting; other types just get their three lists.
                if ("interstitial".equals(key)) {
                    JSONArray jsonDelayArray = jsonAdStrategy1.optJSONArray("delay");
                    parseDelayConfig(jsonDelayArray);
                    JSONArray jsonGiftArray = jsonAdStrategy1.optJSONArray("gift");
                    parseGiftConfig(jsonGiftArray);
                    JSONArray jsonClickArray = jsonAdStrategy1.optJSONArray("click");
                    parseInterstitialClickConfig(jsonClickArray);
                }
                if ("native".equals(key)) {
                    JSONArray jsonClickArray = jsonAdStrategy1.optJSONArray("click");
                    parseNativeClickConfig(jsonClickArray);
                }
                // Each of the three lists is passed through AdControlUtil.applyType with the type
                // key before anything is stored.
                List<ConfigItem> baseList = AdControlUtil.applyType(parseBaseConfigList(jsonAdArray1), key);
                List<ConfigItem> layerDisplayList = AdControlUtil.applyType(parseLayerDisplayList(jsonAdArray2), key);
                List<ConfigItem> layerWeightList = AdControlUtil.applyType(parseLayerWeightList(jsonAdArray3), key);
                // A type is stored only when it has base or layer weight entries. A type with only
                // "level" entries is left out of all maps, so getAdLevelInfo then uses its
                // defaults for it.
                if (baseList.size() != 0 || layerWeightList.size() != 0) {
                    baseConfigMap.put(key, baseList);
                    layerDisplayMap.put(key, layerDisplayList);
                    layerWeightMap.put(key, layerWeightList);
                    // Base networks are built first. With strategyCtrl not 0 the layer networks
                    // are appended after them, skipping any name already in the list, so a network
                    // named in the base entries keeps its base id and weight.
                    List<AdData> adList = buildAdDataList(baseList, key);
                    if (AdConfig2.getInstance().strategyCtrl != 0) {
                        adList = appendLayerAdData(layerWeightList, adList, key);
                    }
                    adDataMap.put(key, adList);
                }
            } catch (Exception e) {
                Logger.error("Receive opt data Error!!!", e);
            }
        }
        // Runs after the loop because recordAdIds fills the id fields while the AdData lists are
        // being built above.
        applyFixedConfig();
    }

    /**
     * Writes each collected startup id to AppStarter.prefs only when it is non-empty, so a load
     * that finds no id for a network leaves the earlier stored value in place.
     */
    private void applyFixedConfig() {
        if (!TextUtils.isEmpty(duInterstitialId)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set duInterstitialId==>" + duInterstitialId);
            AppStarter.prefs.put("duInterstitialId", duInterstitialId);
        }
        if (!TextUtils.isEmpty(duNativeIds)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set duNativeIds==>" + duNativeIds);
            AppStarter.prefs.put("duNativeIds", duNativeIds);
        }
        if (!TextUtils.isEmpty(duVideoIds)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set duVideoIds==>" + duVideoIds);
            AppStarter.prefs.put("duVideoIds", duVideoIds);
        }
        if (!TextUtils.isEmpty(mobvistaAppKey)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set mobvistaAppKey==>" + mobvistaAppKey);
            AppStarter.prefs.put("mobvistaAppKey", mobvistaAppKey);
        }
        if (!TextUtils.isEmpty(mobvistaAppId)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set mobvistaAppId==>" + mobvistaAppId);
            AppStarter.prefs.put("mobvistaAppId", mobvistaAppId);
        }
        if (!TextUtils.isEmpty(adcolonyAppId)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set adcolonyAppId==>" + adcolonyAppId);
            AppStarter.prefs.put("adcolonyAppId", adcolonyAppId);
        }
        if (!TextUtils.isEmpty(adcolonyZoneIds)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set adcolonyZoneId==>" + adcolonyZoneIds);
            AppStarter.prefs.put("adcolonyZoneId", adcolonyZoneIds);
        }
        if (!TextUtils.isEmpty(batmobiAppKey)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set batmobiAppKey==>" + batmobiAppKey);
            AppStarter.prefs.put("batmobiAppKey", batmobiAppKey);
        }

        if (!TextUtils.isEmpty(adxmiAppId)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set adxmiAppID==>" + adxmiAppId);
            AppStarter.prefs.put("adxmiAppID", adxmiAppId);
        }
        if (!TextUtils.isEmpty(adxmiAppSecret)) {
            // The secret is stored in prefs but masked in the log line.
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set adxmiAppSecret==>***");
            AppStarter.prefs.put("adxmiAppSecret", adxmiAppSecret);
        }
        if (!TextUtils.isEmpty(innerActiveAppId)) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set innerActiveAppID==>" + innerActiveAppId);
            AppStarter.prefs.put("innerActiveAppID", innerActiveAppId);
        }

        // AdLayoutConfig.vungleAppId is only logged here; recordAdIds sets it directly when it
        // reads an "nvungle" id.
        if (vunglePlacements.size() > 0) {
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set vungleAppId==>"  + AdLayoutConfig.vungleAppId);
            Logger.log("AdStrategy", "setAdFixedConfig", null, null, null, "set vunglePlacements==>" + vunglePlacements.toString());
            AppStarter.prefs.putList("vunglePlacements", vunglePlacements);
        }
    }

    /**
     * Extracts startup ids from one network's adId by network name, mostly by splitting on "_".
     * Example: a "mobvista" id "k_i_p" gives key k and id i; a two-part id is ignored because
     * three parts are required. It is called for every AdData built, so both base and layer
     * entries feed it.
     */
    private void recordAdIds(AdData adData) {
        if (adData == null) {
            return;
        }
        // For "nvungle" the text before the first "_" becomes the app id and the rest one
        // placement. An id starting with "_" or without any "_" is skipped, because indexOf must
        // be above 0.
        if ("nvungle".equals(adData.name) && !TextUtils.isEmpty(adData.adId)) {
            int indexOf = adData.adId.indexOf("_");
            if (indexOf > 0) {
                AdLayoutConfig.vungleAppId = adData.adId.substring(0, indexOf);
                String vunglePlacement = adData.adId.substring(indexOf + 1);
                if (!vunglePlacements.contains(vunglePlacement)) {
                    vunglePlacements.add(vunglePlacement);
                }
            }
        }

        // Each later matching entry overwrites the key and id, so the last such network in build
        // order decides them.
        if ("mobvista".equals(adData.name) && !TextUtils.isEmpty(adData.adId)) {
            String[] idArr = adData.adId.split("_");
            if (idArr.length >= 3) {
                mobvistaAppKey = idArr[0];
                mobvistaAppId = idArr[1];
            }
        }

        if ("batmobi".equals(adData.name) && !TextUtils.isEmpty(adData.adId)) {
            String[] idArr = adData.adId.split("_");
            if (idArr.length >= 3) {
                batmobiAppKey = idArr[0];
            }
        }

        // Zone ids are appended with a trailing comma, for example "z1,z2,". The contains test is
        // a substring check, so a zone whose text appears inside an earlier stored string is not
        // added again.
        if ("adcolony".equals(adData.name) && !TextUtils.isEmpty(adData.adId)) {
            String[] idArr = adData.adId.split("_");
            if (idArr.length >= 2) {
                adcolonyAppId = idArr[0];
                if (!adcolonyZoneIds.contains(idArr[1])) {
                    adcolonyZoneIds += idArr[1] + ",";
                }
            }
        }

        // The interstitial and video ids are overwritten by each matching entry, while native ids
        // build a list with a leading comma, for example ",n1,n2".
        if ("duapps".equals(adData.name)) {
            if ("interstitial".equals(adData.type)) {
                duInterstitialId = adData.adId;
            } else if ("native".equals(adData.type)) {
                if (!TextUtils.isEmpty(adData.adId) && !duNativeIds.contains(adData.adId)) {
                    duNativeIds += "," + adData.adId;
                }
            } else if ("video".equals(adData.type)) {
                duVideoIds = adData.adId;
            }
        }

        // Shares duNativeIds with the "duapps" native case above and uses the same substring
        // duplicate test.
        if ("dunative".equals(adData.name) && !TextUtils.isEmpty(adData.adId) && !duNativeIds.contains(adData.adId)) {
            duNativeIds += "," + adData.adId;
        }
        // The "adxmi" and "axnative" ids share one pair of fields and are taken only while either
        // field is still empty, so the first matching entry wins across both names and across
        // loads.
        if ("adxmi".equals(adData.name) && !TextUtils.isEmpty(adData.adId)) {
            String[] idArr = adData.adId.split("_");
            if (idArr.length >= 3) {
                if (TextUtils.isEmpty(adxmiAppId) || TextUtils.isEmpty(adxmiAppSecret)) {
                    adxmiAppId = idArr[0];
                    adxmiAppSecret = idArr[1];
                }
            }
        }
        if ("axnative".equals(adData.name) && !TextUtils.isEmpty(adData.adId)) {
            String[] idArr = adData.adId.split("_");
            if (idArr.length >= 3) {
                if (TextUtils.isEmpty(adxmiAppId) || TextUtils.isEmpty(adxmiAppSecret)) {
                    adxmiAppId = idArr[0];
                    adxmiAppSecret = idArr[1];
                }
            }
        }

        // Also first-wins: once set, innerActiveAppId is not replaced by later entries or later
        // loads.
        if ("inneractive".equals(adData.name) && !TextUtils.isEmpty(adData.adId)) {
            String[] idArr = adData.adId.split("_");
            if (idArr.length >= 2) {
                if (TextUtils.isEmpty(innerActiveAppId)) {
                    innerActiveAppId = idArr[0];
                }
            }
        }
    }

    /**
     * Reads the interstitial "delay" array, picks one item through AdControlUtil.selectIndex and
     * copies its comma-separated key:value strings into delayConfig. AdPlacementConfig fields
     * serve as holders: key for posweight, value for delaytime, pageName for delaytype and extra
     * for startpos.
     */
    private void parseDelayConfig(JSONArray jsonDelayArray) {
        if (delayConfig == null) {
            delayConfig = new DelayConfig();
        }
        List<ConfigItem> configList = new ArrayList<>();
        if (jsonDelayArray != null && jsonDelayArray.length() > 0) {
            // An element that is not a JSON object ends the loop in the catch, keeping the items
            // read so far for selection.
            try {
                for (int i = 0; i < jsonDelayArray.length(); i++) {
                    JSONObject jsonConfig = (JSONObject) jsonDelayArray.get(i);

                    AdPlacementConfig config = new AdPlacementConfig();
                    config.condition = jsonConfig.optString("condition");
                    config.priority = jsonConfig.optInt("priority", 1);

                    config.key = jsonConfig.optString("posweight");
                    config.value = jsonConfig.optString("delaytime");
                    config.pageName = jsonConfig.optString("delaytype");
                    config.extra = jsonConfig.optString("startpos");
                    configList.add(config);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        // With no items or no matching item the index is -1 and delayConfig keeps its previous
        // maps and start position.
        int index = AdControlUtil.selectIndex(configList, null, null, null);
        if (index != -1) {
            AdPlacementConfig config = (AdPlacementConfig) configList.get(index);
            delayConfig.posWeight = parseKeyValueMap(config.key, ",");
            delayConfig.delayTime = parseKeyValueMap(config.value, ",");
            delayConfig.delayType = parseKeyValueMap(config.pageName, ",");
            // startpos is read as "word:number"; for example "before:3" sets beforeFlag true and
            // startPos 3. beforeFlag tests the whole string for "before". A number that fails to
            // parse throws out to loadAdStrategy and ends this type's parsing.
            if (!TextUtils.isEmpty(config.extra)) {
                String[] starts = config.extra.split(":");
                if (starts != null && starts.length == 2) {
                    delayConfig.beforeFlag = config.extra.contains("before");
                    delayConfig.startPos = Integer.parseInt(starts[1]);

                }
            }
        }
    }

    /**
     * Reads the interstitial "click" array into AdChannelConfig holders: channelName for
     * hideclose, channelPage for clickctrl and channelExtra for action, each a key:value list
     * parsed after selection.
     */
    private void parseInterstitialClickConfig(JSONArray jsonClickArray) {
        List<ConfigItem> configList = new ArrayList<>();
        if (jsonClickArray != null && jsonClickArray.length() > 0) {
            try {
                for (int i = 0; i < jsonClickArray.length(); i++) {
                    JSONObject jsonConfig = (JSONObject) jsonClickArray.get(i);

                    AdChannelConfig config = new AdChannelConfig();
                    config.condition = jsonConfig.optString("condition");
                    config.priority = jsonConfig.optInt("priority", 1);
                    config.channelName = jsonConfig.optString("hideclose");
                    config.channelPage = jsonConfig.optString("clickctrl"); // 各平台广告的点击控制
                    config.channelExtra = jsonConfig.optString("action");
                    configList.add(config);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        int index = AdControlUtil.selectIndex(configList, null, null, null);
        if (index != -1) {
            // Fills the config only while it is still null, so the first selected item is kept for
            // the life of the instance and later configs do not replace it.
            if (interstitialClickConfig == null) {
                interstitialClickConfig = new ClickConfig();
                AdChannelConfig config = (AdChannelConfig) configList.get(index);
                interstitialClickConfig.clickCtrl = parseKeyValueMap(config.channelPage, ",");
                interstitialClickConfig.hideClose = parseKeyValueMap(config.channelName, ",");
                interstitialClickConfig.action = parseKeyValueMap(config.channelExtra, ",");
            }
        }
    }

    /**
     * Same as the interstitial click parse but with clickctrl only; the native config is likewise
     * kept from the first load that selects an item.
     */
    private void parseNativeClickConfig(JSONArray jsonClickArray) {
        List<ConfigItem> configList = new ArrayList<>();
        if (jsonClickArray != null && jsonClickArray.length() > 0) {
            try {
                for (int i = 0; i < jsonClickArray.length(); i++) {
                    JSONObject jsonConfig = (JSONObject) jsonClickArray.get(i);

                    AdChannelConfig config = new AdChannelConfig();
                    config.condition = jsonConfig.optString("condition");
                    config.priority = jsonConfig.optInt("priority", 1);
                    config.channelPage = jsonConfig.optString("clickctrl"); // 各平台广告的点击控制
                    configList.add(config);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        int index = AdControlUtil.selectIndex(configList, null, null, null);
        if (index != -1) {
            if (nativeClickConfig == null) {
                nativeClickConfig = new ClickConfig();
                AdChannelConfig config = (AdChannelConfig) configList.get(index);
                nativeClickConfig.clickCtrl = parseKeyValueMap(config.channelPage, ",");
            }
        }
    }

    /**
     * Reads the "gift" node. "before" has the form "interstitial:N" or "video:N" and sets the
     * matching forced ratio used by getForcedAdType. Any other prefix, or a number that fails to
     * parse, leaves both ratios unchanged. "video" holds the "video:interstitial" ratio string
     * used by getRandomAdType.
     */
    private void parseGiftConfig(JSONArray jsonGiftArray) {
        List<ConfigItem> baseList = parseBaseConfigList(jsonGiftArray);
        if (baseList != null && baseList.size() > 0) {
            // One gift item is chosen by AdControlUtil.selectIndex; when none is chosen the ratio
            // fields and ratioConfig stay as they were.
            int index = AdControlUtil.selectIndex(baseList, null, null, null);
            if (index != -1) {
                com.ew.sdk.ads.model.AdStrategy adStrategy = (com.ew.sdk.ads.model.AdStrategy) baseList.get(index);
                try {
                    if (!TextUtils.isEmpty(adStrategy.before)) {
                        String[] randoms = adStrategy.before.split(":");
                        if (randoms != null && randoms.length == 2) {
                            if ("interstitial".equals(randoms[0])) {
                                interstitialRatio = Integer.parseInt(randoms[1]);
                            } else if ("video".equals(randoms[0])) {
                                videoRatio = Integer.parseInt(randoms[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                // Set even when "before" was empty or failed to parse. An empty "video" string
                // makes getRandomAdType and isRatioEnabled skip the ratio.
                ratioConfig = adStrategy.video;
            }
        }
    }

    /**
     * Builds one model AdStrategy per element. Missing strings become "" through optString,
     * priority defaults to 1 and switch to 0. A null array gives an empty list, and a non-object
     * element stops the loop while keeping the items read before it.
     */
    private List<ConfigItem> parseBaseConfigList(JSONArray jsonArray) {
        List<ConfigItem> configList = new ArrayList<>();
        if (jsonArray == null) {
            return configList;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonConfig = (JSONObject) jsonArray.get(i);
                com.ew.sdk.ads.model.AdStrategy config = new com.ew.sdk.ads.model.AdStrategy();
                config.condition = jsonConfig.optString("condition");
                config.priority = jsonConfig.optInt("priority", 1);
                config.order = jsonConfig.optString("order");
                config.weight = jsonConfig.optString("weight");
                config.ecpmLevel = jsonConfig.optString("ecpmlevel");
                config.video = jsonConfig.optString("video");
                config.before = jsonConfig.optString("before");
                config.switchFlag = jsonConfig.optInt("switch");
                configList.add(config);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return configList;
    }

    /**
     * Each "level" element becomes an AdExtraConfig whose name holds show_ad_level and whose value
     * holds show_ad_index, both page:number lists later read by getAdLevelInfo and
     * updateShowCount.
     */
    private List<ConfigItem> parseLayerDisplayList(JSONArray jsonArray) {
        List<ConfigItem> configList = new ArrayList<>();
        if (jsonArray == null) {
            return configList;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonConfig = (JSONObject) jsonArray.get(i);
                AdExtraConfig config = new AdExtraConfig();
                config.condition = jsonConfig.optString("condition");
                config.priority = jsonConfig.optInt("priority", 1);
                config.name = jsonConfig.optString("show_ad_level");
                config.value = jsonConfig.optString("show_ad_index");
                configList.add(config);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return configList;
    }

    /**
     * Each "layer" element becomes an AdGroup with its group weight (layer name to weight) and one
     * AdGroupItem for each key containing "layer", holding that layer's network weights and order.
     * Priority here defaults to 0, unlike the other lists, and item order follows
     * JSONObject.keys().
     */
    private List<ConfigItem> parseLayerWeightList(JSONArray jsonArray) {
        List<ConfigItem> configList = new ArrayList<>();
        if (jsonArray == null) {
            return configList;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                List<AdGroup.AdGroupItem> layerList = new ArrayList<>();
                JSONObject jsonConfig = (JSONObject) jsonArray.get(i);
                AdGroup config = new AdGroup();
                config.condition = jsonConfig.optString("condition");
                config.priority = jsonConfig.optInt("priority");
                config.weight = jsonConfig.optString("weight");
                Iterator<String> iter = jsonConfig.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // Any key containing "layer" is taken as a layer and must hold an object;
                    // otherwise optJSONObject gives null, the next line throws, and the catch ends
                    // parsing for the remaining elements.
                    if (key.contains("layer")) {
                        AdGroup.AdGroupItem item = new AdGroup.AdGroupItem();
                        item.name = key;
                        JSONObject jsonConfig1 = jsonConfig.optJSONObject(key);
                        item.weight = jsonConfig1.optString("weight");
                        item.order = jsonConfig1.optString("order");
                        layerList.add(item);
                    }
                }
                config.items = layerList;
                configList.add(config);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return configList;
    }


    /**
     * Turns each base strategy item into AdData entries, one per network with a positive weight.
     * Each network's id string is split into level:id pairs and the level named in the item's
     * ecpmlevel is used, else "default". Example: id "default:A,high:B" with ecpmlevel "n:high"
     * gives network n the id B. Any exception discards the whole list and returns null.
     */
    private List<AdData> buildAdDataList(List<ConfigItem> strategyList, String type) {
        List<AdData> adList = null;
        try {
            adList = new ArrayList<>();
            for (ConfigItem item : strategyList) {
                com.ew.sdk.ads.model.AdStrategy strategy = (com.ew.sdk.ads.model.AdStrategy) item;
                Map<String, String> defaultIdMap = new HashMap<>();
                Map<String, String> ecpmLevelMap = parseKeyValueMap(strategy.ecpmLevel, ",");
                // These two lookups do not depend on the item, so every pass of the loop reads the
                // same id and layer nodes.
                JSONObject jsonTypeId = adIdJson.optJSONObject(type);
                JSONObject jsonLayer = null;
                if (layerIdJson != null) {
                    jsonLayer = layerIdJson.optJSONObject(type);
                }
                if (jsonTypeId != null) {
                    String key;
                    Iterator<String> iter = jsonTypeId.keys();
                    while (iter.hasNext()) {
                        key = iter.next();
                        Map<String, String> eachKeyMap = parseKeyValueMap(jsonTypeId.optString(key), ",");
                        String level;
                        // A network missing from ecpmlevel uses "default". If its id string lacks
                        // the chosen level the default id is taken, which is null when there is no
                        // "default" pair either.
                        if (ecpmLevelMap.containsKey(key)) {
                            level = ecpmLevelMap.get(key);
                        } else {
                            level = "default";
                        }
                        if (eachKeyMap.containsKey(level)) {
                            defaultIdMap.put(key, eachKeyMap.get(level));
                        } else {
                            defaultIdMap.put(key, eachKeyMap.get("default"));
                        }
                    }
                }
                // Weights are parsed as integers; a non-numeric one throws and the outer catch
                // drops the whole list.
                Map<String, String> weightMap = parseKeyValueMap(strategy.weight, ",");
                for (Map.Entry<String, String> entry : weightMap.entrySet()) {
                    int tempWeight = Integer.parseInt(entry.getValue());
                    if (tempWeight > 0) {
                        AdData adData = new AdData();
                        boolean breakFlag = false;
                        // A network already added by an earlier item is skipped, and so is one
                        // with no entry under this type in adIdJson, so the first item naming a
                        // network decides its id and weight.
                        for (AdData ad : adList) {
                            if (ad.name.equals(entry.getKey())) {
                                breakFlag = true;
                            }
                        }
                        if (!defaultIdMap.containsKey(entry.getKey())) {
                            breakFlag = true;
                        }
                        if (breakFlag) {
                            continue;
                        }
                        adData.name = entry.getKey();
                        adData.type = type;
                        Map<String, String> keyToLevel = new HashMap<>();
                        if (jsonTypeId != null) {
                            keyToLevel = parseKeyValueMap(jsonTypeId.optString(entry.getKey()), ",");
                        }
                        if (defaultIdMap.get(entry.getKey()) != null) {
                            adData.adId = defaultIdMap.get(entry.getKey()).trim();
                        }

                        // When "layerid" lists this network for the type, its layered ids are
                        // built into adIds; otherwise adIds stays unset.
                        if (jsonLayer != null && jsonLayer.has(entry.getKey())) {
                            JSONArray jsonLayerArray = jsonLayer.optJSONArray(entry.getKey());
                            JSONObject curJsonLayer = null;
                            if (jsonLayerArray != null && jsonLayerArray.length() > 0) {
                                JSONObject tempJsonLayer = null;
                                // The first element is the starting choice without a condition
                                // check. A later element replaces it only when its condition
                                // matches the type and its priority is strictly higher, so among
                                // equal priorities the earlier one stays.
                                tempJsonLayer = (JSONObject) jsonLayerArray.get(0);
                                for (int j = 1; j < jsonLayerArray.length(); j++) {
                                    JSONObject tempJsonLayer1 = (JSONObject) jsonLayerArray.get(j);
                                    if (AdControlUtil.matchCondition(tempJsonLayer1.optString("condition"), type)) {
                                        if (tempJsonLayer1.optInt("priority") > tempJsonLayer.optInt("priority")) {
                                            tempJsonLayer = tempJsonLayer1;
                                        }
                                    }
                                }
                                curJsonLayer = tempJsonLayer;
                            }

                            if (curJsonLayer != null) {
                                // The chosen element's "layer" string maps layer names to ids; an
                                // empty map leaves adIds unset.
                                Map<String, String> levelMap = parseKeyValueMap(curJsonLayer.optString("layer"), ",");
                                if (levelMap.size() > 0) {
                                    JSONObject curJsonAdPrice = null;
                                    try {
                                        if (curJsonLayer.has("price")) {
                                            curJsonAdPrice = curJsonLayer.getJSONObject("price");
                                        }
                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                    List<AdIdInfo> adIdList = new ArrayList<>();
                                    // Prices are looked up per layer under
                                    // PluginConfig.platformKey, falling back to the "default" pair
                                    // of that layer's price string.
                                    String level = PluginConfig.platformKey;
                                    AdIdInfo idInfo;
                                    for (Map.Entry<String, String> levelEntry : levelMap.entrySet()) {
                                        String adPriceStr = "";
                                        idInfo = new AdIdInfo();
                                        // A layer with no id of its own falls back to the
                                        // network's "default" id, and it is left out when both are
                                        // empty.
                                        idInfo.adId = TextUtils.isEmpty(levelEntry.getValue()) ? (!keyToLevel.containsKey("default") ? "" : keyToLevel.get("default")) : levelEntry.getValue();
                                        if (TextUtils.isEmpty(idInfo.adId)) {
                                            continue;
                                        }
                                        idInfo.name = levelEntry.getKey();
                                        // Example: price {"L1":"default:1.5"} gives layer L1 the
                                        // price 1.5 when platformKey has no pair of its own. A
                                        // missing or unparsable price becomes 0.
                                        if (curJsonAdPrice == null) {
                                            idInfo.price = 0f;
                                        } else {
                                            try {
                                                if (curJsonAdPrice.has(levelEntry.getKey())) {
                                                    adPriceStr = curJsonAdPrice.getString(levelEntry.getKey());
                                                }
                                                if (TextUtils.isEmpty(adPriceStr)) {
                                                    idInfo.price = 0f;
                                                } else {
                                                    Map<String, String> adPriceMap = parseKeyValueMap(adPriceStr, ",");
                                                    String adPriceLevel = adPriceMap.containsKey(level) ? adPriceMap.get(level) : adPriceMap.get("default");
                                                    idInfo.price = Float.parseFloat(adPriceLevel);
                                                }
                                            } catch (Exception e) {
                                                Logger.warn("config of " + type + " ad price is not found!");
                                                idInfo.price = 0f;
                                            }
                                        }
                                        adIdList.add(idInfo);
                                    }
                                    // Layers are ordered with AdPriceDescComparator, then a
                                    // "default" entry with the network's default id and price 0 is
                                    // appended, so it always comes after every layer entry.
                                    Collections.sort(adIdList, new AdPriceDescComparator(this));
                                    idInfo = new AdIdInfo();
                                    idInfo.adId = keyToLevel.get("default");
                                    idInfo.name = "default";
                                    idInfo.price = 0f;
                                    adIdList.add(idInfo);
                                    adData.adIds = adIdList;
                                }
                            }
                        }
                        // Every entry from this method carries the layer name "default";
                        // recordAdIds reads its ids before it is added to the list.
                        adData.layerName = "default";
                        adData.weight = Integer.parseInt(entry.getValue());
                        recordAdIds(adData);
                        adList.add(adData);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
        return adList;
    }

    /**
     * Adds the networks named in every layer of every layer group to adList in place and returns
     * that same list, or null if anything throws. Networks already present, base ones included,
     * are not added again.
     */
    private List<AdData> appendLayerAdData(List<ConfigItem> configList, List<AdData> adList, String type) {
        try {
            JSONObject jsonTypeId = adIdJson.optJSONObject(type);
            JSONObject jsonLayer = null;
            if (layerIdJson != null) {
                jsonLayer = layerIdJson.optJSONObject(type);
            }
            for (ConfigItem item : configList) {
                if (item instanceof AdGroup) {
                    List<AdGroup.AdGroupItem> groupItemList = ((AdGroup) item).items;
                    for (AdGroup.AdGroupItem groupItem : groupItemList) {
                        appendLayerEntry(groupItem, adList, jsonTypeId, jsonLayer, type);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
        return adList;
    }

    /**
     * Builds AdData for each positive-weight network in one layer item. Unlike the base build, a
     * network needs no id entry: adId is the "default" pair of its id string and may be null. A
     * non-integer weight throws to appendLayerAdData.
     */
    private void appendLayerEntry(AdGroup.AdGroupItem item, List<AdData> adList, JSONObject jsonTypeId, JSONObject jsonLayer, String type) {
        if (TextUtils.isEmpty(item.weight)) {
            return;
        }
        Map<String, String> weightMap = parseKeyValueMap(item.weight, ",");
        for (Map.Entry<String, String> entry : weightMap.entrySet()) {
            int tempWeight = Integer.parseInt(entry.getValue());
            if (tempWeight > 0) {
                AdData adData = new AdData();
                Map<String, String> defaultIdMap = new HashMap<>();
                if (jsonTypeId != null) {
                    defaultIdMap = parseKeyValueMap(jsonTypeId.optString(entry.getKey()), ",");
                }
                boolean breakFlag = false;
                for (AdData ad : adList) {
                    if (ad.name.equals(entry.getKey())) {
                        breakFlag = true;
                    }
                }
                if (breakFlag) {
                    continue;
                }
                adData.name = entry.getKey();
                adData.type = type;
                adData.adId = defaultIdMap.get("default");
                if (!TextUtils.isEmpty(adData.adId)) {
                    adData.adId = adData.adId.trim();
                }
                if (jsonLayer != null && jsonLayer.has(entry.getKey())) {
                    JSONArray jsonLayerArray = jsonLayer.optJSONArray(entry.getKey());
                    // Starts from an empty object whose priority reads as 0, so only elements
                    // whose condition matches and whose priority is above 0 are chosen. With none
                    // chosen the layer string is empty and adIds holds only the trailing default
                    // entry.
                    JSONObject curJsonLayer = new JSONObject();
                    if (jsonLayerArray != null) {
                        for (int j = 0; j < jsonLayerArray.length(); j++) {
                            try {
                                JSONObject tempJsonLayer1 = (JSONObject) jsonLayerArray.get(j);
                                if (AdControlUtil.matchCondition(tempJsonLayer1.optString("condition"), type)) {
                                    if (tempJsonLayer1.optInt("priority") > curJsonLayer.optInt("priority")) {
                                        curJsonLayer = tempJsonLayer1;
                                    }
                                }
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }
                    }
                    Map<String, String> levelMap = parseKeyValueMap(curJsonLayer.optString("layer"), ",");
                    JSONObject curJsonAdPrice = null;
                    try {
                        if (curJsonLayer.has("price")) {
                            curJsonAdPrice = curJsonLayer.getJSONObject("price");
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    List<AdIdInfo> adIdList = new ArrayList<>();
                    String level = PluginConfig.platformKey;
                    AdIdInfo idInfo;
                    // One AdIdInfo per layer pair, with the same platformKey-then-default price
                    // lookup as buildAdDataList.
                    for (Map.Entry<String, String> levelEntry : levelMap.entrySet()) {
                        String adPriceStr = "";
                        idInfo = new AdIdInfo();
                        idInfo.adId = TextUtils.isEmpty(levelEntry.getValue()) ? defaultIdMap.get("default") : levelEntry.getValue();
                        idInfo.name = levelEntry.getKey();
                        if (curJsonAdPrice == null) {
                            idInfo.price = 0f;
                        } else {
                            try {
                                if (curJsonAdPrice.has(levelEntry.getKey())) {
                                    adPriceStr = curJsonAdPrice.getString(levelEntry.getKey());
                                }
                                if (TextUtils.isEmpty(adPriceStr)) {
                                    idInfo.price = 0f;
                                } else {
                                    Map<String, String> adPriceMap = parseKeyValueMap(adPriceStr, ",");
                                    String adPriceLevel = adPriceMap.containsKey(level) ? adPriceMap.get(level) : adPriceMap.get("default");
                                    idInfo.price = Float.parseFloat(adPriceLevel);
                                }
                            } catch (Exception e) {
                                Logger.warn("config of " + type + " ad price is not found!");
                                idInfo.price = 0f;
                            }
                        }
                        adIdList.add(idInfo);
                    }
                    // Same ordering as the base build, with the default entry appended last at
                    // price 0.
                    Collections.sort(adIdList, new AdPriceDescComparator(this));
                    idInfo = new AdIdInfo();
                    idInfo.adId = defaultIdMap.get("default");
                    idInfo.name = "default";
                    idInfo.price = 0f;
                    adIdList.add(idInfo);
                    adData.adIds = adIdList;
                }

                adData.layerName = "default";
                adData.weight = Integer.parseInt(entry.getValue());
                recordAdIds(adData);
                adList.add(adData);
            }
        }
    }

    /**
     * An index of -1 resets the show counts of every level item of the type. Any other index is
     * matched against item.hashCode(), the value getAdLevelInfo returns as "ad_condition_index",
     * and count is stored for page only when that item's level map names the page. Types without
     * level items are ignored.
     */
    public void updateShowCount(String type, String page, int index, int count) {
        if (layerDisplayMap.containsKey(type)) {
            List<ConfigItem> configList = layerDisplayMap.get(type);
            for (ConfigItem item : configList) {
                if (index == -1) {
                    ((AdExtraConfig) item).counts = new HashMap<>();
                } else {
                    if (item.hashCode() == index) {
                        AdExtraConfig config = (AdExtraConfig) item;
                        Map<String, String> levelMap = parseKeyValueMap(config.name, ",");
                        if (levelMap.containsKey(page)) {
                            config.counts.put(page, count);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns ad_level and ad_index for a type and page, defaulting to 1 and 0. When level items
     * match, the first after AdPositionComparator sorting is used. Example: show_ad_level "main:2"
     * and show_ad_index "main:1" for page "main" give ad_level 2, ad_index 1, ad_condition_index
     * set to the item's hashCode and ad_show_times from its counts, else 1. A bad number ends in
     * the catch, keeping the values already set.
     */
    public Map<String, Integer> getAdLevelInfo(String type, String page) {
        Map<String, Integer> adLevelInfo = new HashMap<>();
        adLevelInfo.put("ad_level", 1);
        adLevelInfo.put("ad_index", 0);
        try {
            if (layerDisplayMap.containsKey(type)) {
                List<ConfigItem> configListOfType = layerDisplayMap.get(type);
                List<ConfigItem> configList = AdControlUtil.filterByTypeAndPage(configListOfType, type, page);
                // With no level item for this type and page, only interstitial can take a level
                // from AdConfig2 showAdLevels; other types keep the defaults.
                if (configList.size() == 0) {
                    if (type.equals("interstitial")) {
                        if (AdConfig2.getInstance().showAdLevels.containsKey(page)) {
                            adLevelInfo.put("ad_level", Integer.parseInt(AdConfig2.getInstance().showAdLevels.get(page)));
                        }
                    }
                    return adLevelInfo;
                }
                if (configList.size() > 1) {
                    Collections.sort(configList, new AdPositionComparator(this));
                }
                if (configList.size() > 0) {
                    AdExtraConfig adExtraConfig = (AdExtraConfig) configList.get(0);
                    String levelName = adExtraConfig.name;
                    String levelIndexStr = adExtraConfig.value;
                    // An item whose level string is empty, or does not name this page, leaves the
                    // defaults in place.
                    if (TextUtils.isEmpty(levelName)) {
                        return adLevelInfo;
                    }
                    Map<String, String> levelMap = parseKeyValueMap(levelName, ",");
                    if (levelMap.containsKey(page)) {
                        adLevelInfo.put("ad_level", Integer.parseInt(levelMap.get(page)));
                        adLevelInfo.put("ad_condition_index", adExtraConfig.hashCode());
                        if (adExtraConfig.counts.containsKey(page)) {
                            adLevelInfo.put("ad_show_times", adExtraConfig.counts.get(page));
                        } else {
                            adLevelInfo.put("ad_show_times", 1);
                        }
                        if (!TextUtils.isEmpty(levelIndexStr)) {
                            Map<String, String> levelIndexMap = parseKeyValueMap(levelIndexStr, ",");
                            if (levelIndexMap.containsKey(page)) {
                                adLevelInfo.put("ad_index", Integer.parseInt(levelIndexMap.get(page)));
                            }
                        }
                    }
                }
            } else {
                // match default level
                if (type.equals("interstitial")) {
                    if (AdConfig2.getInstance().showAdLevels.containsKey(page)) {
                        adLevelInfo.put("ad_level", Integer.parseInt(AdConfig2.getInstance().showAdLevels.get(page)));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return adLevelInfo;
    }

    /**
     * Collects weighted candidates for a type and page. strategyCtrl chooses the sources: 0 uses
     * only base items, 1 only layer items, and any other value both. Entries with weight 0 or
     * below are dropped and the result is sorted by AdResultComparator.
     */
    public List<AdRecord> getAdCandidates(String type, String page) {
        List<AdRecord> resultList = new ArrayList<>();
        if (AdConfig2.getInstance().strategyCtrl != 1 && baseConfigMap != null) {
            if (baseConfigMap.containsKey(type)) {
                List<ConfigItem> configListOfType = baseConfigMap.get(type);
                List<ConfigItem> configList = AdControlUtil.filterByType(configListOfType, type);
                // A null filter result returns whatever was gathered so far.
                if (configList == null) {
                    return resultList;
                }
                List<AdRecord> baseList = buildAdCandidateList(configList, type, page);
                if (baseList != null && baseList.size() > 0) {
                    for (AdRecord adData : baseList) {
                        if (adData.weight > 0) {
                            resultList.add(adData);
                        }
                    }
                }
            }
        }
        if (AdConfig2.getInstance().strategyCtrl != 0) {
            if (layerWeightMap != null) {
                if (layerWeightMap.containsKey(type)) {
                    List<ConfigItem> configListOfType = layerWeightMap.get(type);
                    List<ConfigItem> configList = AdControlUtil.filterByType(configListOfType, type);
                    if (configList == null) {
                        return resultList;
                    }
                    List<AdRecord> baseList = buildAdCandidateList(configList, type, page);
                    if (baseList != null && baseList.size() > 0) {
                        for (AdRecord adData : baseList) {
                            if (adData.weight > 0) {
                                resultList.add(adData);
                            }
                        }
                    }
                }
            }
        }
        Collections.sort(resultList, new AdResultComparator(this));
        return resultList;
    }

    /**
     * Picks one config item for the page with AdControlUtil.selectItem and expands its weight
     * string into AdRecord entries. A layer group yields the entries of all its layers, so a
     * network in two layers appears twice. A weight that is not an integer becomes 1. The list is
     * sorted by AdNameComparator, and any other error gives null.
     */
    private List<AdRecord> buildAdCandidateList(List<ConfigItem> baseList, String type, String page) {
        List<AdRecord> adList = new ArrayList<>();
        try {
            ConfigItem item = AdControlUtil.selectItem(baseList, page);
            if (item == null) {
                return adList;
            }

            if (item instanceof AdGroup) {
                List<AdGroup.AdGroupItem> layerWeightList = ((AdGroup) item).items;
                if (layerWeightList != null && layerWeightList.size() > 0) {
                    for (AdGroup.AdGroupItem layerItem : layerWeightList) {
                        Map<String, String> layerWeightMap = parseKeyValueMap(layerItem.weight, ",");
                        for (Map.Entry<String, String> entry : layerWeightMap.entrySet()) {
                            AdRecord adData = new AdRecord();
                            try {
                                adData.name = entry.getKey();
                                adData.type = type;
                                adData.page = page;
                                adData.weight = Integer.parseInt(entry.getValue());
                            } catch (Exception e) {
                                adData.weight = 1;
                            }
                            adList.add(adData);
                        }
                    }
                }
            } else {
                Map<String, String> layerWeightMap = parseKeyValueMap(item.weight, ",");
                for (Map.Entry<String, String> entry : layerWeightMap.entrySet()) {
                    AdRecord adData = new AdRecord();
                    try {
                        adData.name = entry.getKey();
                        adData.type = type;
                        adData.page = page;
                        adData.weight = Integer.parseInt(entry.getValue());
                    } catch (Exception e) {
                        adData.weight = 1;
                    }
                    adList.add(adData);
                }
            }
            Collections.sort(adList, new AdNameComparator(this));
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
        return adList;
    }

    /**
     * Chooses a ready native-style ad object among the "facebook", "admob" or "adnative" and
     * "batmobi" candidates. Returns null when ads are disabled, AdConfig2 reports none available,
     * the type has no base items or no ready candidate has a positive weight. Only base items are
     * read here, not layer items.
     */
    public CustomAdData getCustomAdData(String type, String selfName, String page) {
        if (!PluginConfig.adEnabled) {
            return null;
        }
        if (!AdConfig2.getInstance().hasAdAvailable(type, page)) {
            return null;
        }
        if (baseConfigMap != null) {
            if (baseConfigMap.containsKey(type)) {
                List<AdRecord> adCandidates = buildAdCandidateList(baseConfigMap.get(type), type, page);
                if (adCandidates == null || adCandidates.size() == 0) {
                    return null;
                }
                List<AdRecord> settingAdCandidates = new ArrayList<>();
                int currWeight = 0;
                for (int i = 0; i < adCandidates.size(); i++) {
                    AdRecord adCandidate = adCandidates.get(i);
                    if (adCandidate != null) {
                        if ("facebook".equals(adCandidate.name)) {
                            if (FacebookNative.getInstance().isReady()) {
                                settingAdCandidates.add(adCandidate);
                            }
                        }
                        // Both names are checked against the same manager, so either passes
                        // whenever that manager is ready.
                        if ("adnative".equals(adCandidate.name) || "admob".equals(adCandidate.name)) {
                            if (AdmobManager.getInstance().isReady()) {
                                settingAdCandidates.add(adCandidate);
                            }
                        }
                        if ("batmobi".equals(adCandidate.name)) {
                            if (BatmobiManager.getInstance().isReady()) {
                                settingAdCandidates.add(adCandidate);
                            }
                        }
                    }
                }
                // A ready candidate named selfName is returned before any draw, whatever its
                // weight.
                if (!TextUtils.isEmpty(selfName)) {
                    for (AdRecord configNode : settingAdCandidates) {
                        if (selfName.equals(configNode.name)) {
                            return createCustomAdData(selfName);
                        }
                    }
                }

                // settingAdCandidates of total weight & ram > 0
                for (AdRecord adInfo : settingAdCandidates) {
                    if (adInfo != null && adInfo.weight > 0) {
                        currWeight += adInfo.weight;
                    }
                }

                // A draw from 0 to total-1 is compared with running totals using <. With weights
                // 3 and 5, draws 0 to 2 pick the first network and 3 to 7 pick the second. When
                // every weight is 0, the loop returns nothing and the result is null.
                int random = currWeight > 0 ? new Random().nextInt(currWeight) : 0;

                currWeight = 0;
                for (AdRecord adInfo : settingAdCandidates) {
                    if (adInfo != null && adInfo.weight > 0) {
                        currWeight += adInfo.weight;
                        if (random < currWeight) {
                            return createCustomAdData(adInfo.name);
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Wraps the current ad object of one network in CustomAdData. For admob an install ad is used
     * when one exists, else a content ad. Any other non-empty name gives a CustomAdData with
     * nothing set, and an empty name gives null.
     */
    private CustomAdData createCustomAdData(String adName) {
        if (!TextUtils.isEmpty(adName)) {
            CustomAdData data = new CustomAdData();
            if ("facebook".equals(adName)) {
                NativeAd nativeAd = FacebookNative.getInstance().getNativeAd();
                data.setAdtype("facebook");
                data.setNativeAd(nativeAd);
            } else if ("adnative".equals(adName) || "admob".equals(adName)) {
                if (AdmobManager.getInstance().hasInstallAd()) {
                    NativeAppInstallAd appInstallAd = AdmobManager.getInstance().getInstallAd();
                    data.setAdtype("admob");
                    data.setInstallAd(appInstallAd);
                } else {
                    NativeContentAd contentAd = AdmobManager.getInstance().getContentAd();
                    data.setAdtype("admob");
                    data.setContentAd(contentAd);
                }
            } else if ("batmobi".equals(adName)) {
                Ad bmAd = BatmobiManager.getInstance().getNativeAd();
                data.setAdtype("batmobi");
                data.setBmNativeAd(bmAd);
            }
            return data;
        }
        return null;
    }


    /**
     * Offers the network named "fineadboost" when its adapter for the type reports ready, the
     * adapter being looked up by that name in the AdManager map for the type. Interstitial
     * readiness is checked per page, and video never gets one.
     */
    private AdRecord createSelfAdData(String type, String page) {
        if ("video".equals(type)) {
            return null;
        }
        AdRecord adData = new AdRecord();
        adData.name = "fineadboost";
        adData.type = type;
        adData.page = page;
        Logger.log("AdStrategy", "createSelfAdData", adData.name, adData.type, adData.page, "start create self of ad");
        if ("interstitial".equals(type)) {
            boolean ready = AdManager.interstitialAds.get(adData.name).isReadyFor(page);
            if (ready) {
                Logger.log("AdStrategy", "createSelfAdData", adData.name, adData.type, adData.page, "ready is true! create self of ad finished");
                return adData;
            }
        }
        if ("native".equals(type)) {
            boolean ready = AdManager.nativeAds.get(adData.name).isReady();
            if (ready) {
                Logger.log("AdStrategy", "createSelfAdData", adData.name, adData.type, adData.page, "ready is true! create self of ad finished");
                return adData;
            }
        }
        if ("banner".equals(type)) {
            boolean ready = AdManager.bannerAds.get(adData.name).isReady();
            if (ready) {
                Logger.log("AdStrategy", "createSelfAdData", adData.name, adData.type, adData.page, "ready is true! create self of ad finished");
                return adData;
            }
        }

        Logger.log("AdStrategy", "createSelfAdData", adData.name, adData.type, adData.page, "has no ad to show！create self of ad finished");
        return null;
    }

    public ClickConfig getInterstitialClickConfig() {
        return interstitialClickConfig;

    }

    public ClickConfig getNativeClickConfig() {
        return nativeClickConfig;
    }

    /**
     * True when any type's AdData list has a network with this name; an empty name gives false,
     * and any exception while scanning also gives false.
     */
    public boolean hasAdNamed(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            for (Map.Entry<String, List<AdData>> adDataOfType : adDataMap.entrySet()) {
                List<AdData> adDataList = adDataOfType.getValue();
                for (AdData adData : adDataList) {
                    if (name.equals(adData.name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Reports whether some layer group of the type has a layer whose own weight string gives page
     * a positive value. When the group has a weight string, a layer counts only if that string
     * gives it a positive weight; without one, every layer is checked. The type must have an entry
     * in layerWeightMap, since the loop reads the list directly.
     */
    public boolean hasLayerAd(String type, String page) {
        for (ConfigItem item : layerWeightMap.get(type)) {
            if (item instanceof AdGroup) {
                Map<String, String> layerWeightMap = null;
                if (!TextUtils.isEmpty(item.weight)) {
                    layerWeightMap = parseKeyValueMap(item.weight, ",");
                }
                List<AdGroup.AdGroupItem> layerList = ((AdGroup) item).items;
                if (layerList != null && layerList.size() > 0) {
                    for (AdGroup.AdGroupItem layerItem : layerList) {
                        if (layerWeightMap == null || (layerWeightMap != null
                                && layerWeightMap.containsKey(layerItem.name)
                                && Integer.parseInt(layerWeightMap.get(layerItem.name)) > 0)) {
                            Map<String, String> eachLayerWeightMap = parseKeyValueMap(layerItem.weight, ",");
                            if (eachLayerWeightMap != null
                                    && eachLayerWeightMap.containsKey(page)
                                    && Integer.parseInt(eachLayerWeightMap.get(page)) > 0) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Main selection path. With checkSelf, a non-video type and AdConfig2 allowing it, the
     * "fineadboost" ad is tried first and platform ads next; otherwise platform ads come first and
     * the self ad is tried last if AdConfig2 enables it. Returns null when nothing is found.
     */
    public AdRecord getAdData(String type, String page, boolean checkSelf) {
        Logger.log("AdStrategy", "getAdData", null, type, page, " includeSelf = " + checkSelf);
        Integer count = orderCountMap.get(type);
        // Example: after two counted calls the stored count is 2; this call stores 3 and logs 3,
        // so getOrderedAd reads slot 3 during this same call.
        int orderCount = count == null ? 0 : count;
        Logger.log("AdStrategy", "getAdData", null, type, page, " current orderCount = " + (orderCount + 1));
        AdRecord adData = null;
        try {
            boolean self = false;
            // The counter moves before selection, and "home" calls leave it unchanged, so they
            // reuse the slot of the last counted call.
            if (!"home".equals(page)) {
                orderCountMap.put(type, orderCount + 1);
            }

            if (checkSelf && !"video".equals(type)) {
                self = AdConfig2.getInstance().isAdAllowed(type, page);
            }
            if (self) {
                Logger.log("AdStrategy", "getAdData", null, type, page, " according to ad_weight, selfAd is selected!");
                adData = createSelfAdData(type, page);
                if (adData == null) {
                    Logger.log("AdStrategy", "getAdData", null, type, page, " self ad has not found, start find platform ad!");
                    adData = getPlatformAdData(type, page);
                }
            } else {
                Logger.log("AdStrategy", "getAdData", null, type, page, " according to ad_weight, Ad is selected!");
                adData = getPlatformAdData(type, page);
            }

            // This fallback runs after either path above, so when the self ad was tried first it
            // can be checked a second time here.
            if (adData == null) {
                if (AdConfig2.getInstance().isAdEnabled(type, page)) {
                    Logger.log("AdStrategy", "getAdData", null, type, page, " platform ad has not found, start find self ad!");
                    adData = createSelfAdData(type, page);
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        if (adData == null) {
            Logger.log("AdStrategy", "getAdData", null, type, page, " has no ad to show！");
        } else {
            if (TextUtils.isEmpty(adData.layerName)) {
                Logger.log("AdStrategy", "getAdData", null, type, page, " adData of name = " + adData.name + " is selected！");
            } else {
                Logger.log("AdStrategy", "getAdData", null, type, page, " adData of name = " + adData.name + ", layerName = " + adData.layerName + " is selected！");
            }
        }
        if (adData != null) {
            Logger.log("AdStrategy", "getAdData", null, type, page, adData.toString());
        }
        return adData;
    }

    /**
     * Starts from the adapters AdManager reports usable; with none, no ad is chosen. Layer items
     * take precedence when strategyCtrl is not 0 and the type has them; base items are used only
     * when that branch is not taken and strategyCtrl is not 1.
     */
    private AdRecord getPlatformAdData(String type, String page) {
        AdRecord candidate = null;
        try {
            List<AdAdapter> effectiveAdList = AdManager.getEffectiveAdList(type, page);
            if (effectiveAdList.size() == 0) {
                Logger.log("AdStrategy", "getEffectiveAdData1", null, type, page, " getEffectiveAdList return size is 0");
                return null;
            }

            if (AdConfig2.getInstance().strategyCtrl != 0 && (layerWeightMap != null && layerWeightMap.containsKey(type))) {
                Logger.log("AdStrategy", "getEffectiveAdData1", null, type, page, " start find layer adData!");
                candidate = getEffectiveAdByLayer(layerWeightMap.get(type), effectiveAdList, type, page);
            } else if (AdConfig2.getInstance().strategyCtrl != 1 && (baseConfigMap != null && baseConfigMap.containsKey(type))) {
                Logger.log("AdStrategy", "getEffectiveAdData1", null, type, page, " start find base adData!");
                candidate = getEffectiveAdByLayer(baseConfigMap.get(type), effectiveAdList, type, page);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return candidate;
    }

    /**
     * Accepts the pick when some usable adapter has its network name and either no layer name or
     * the same layer name; otherwise returns null.
     */
    private AdRecord checkAdEffective(List<AdAdapter> effectiveAdList, AdRecord adData, String type, String page, String layerName) {
        if (adData == null) {
            return null;
        }
        for (AdAdapter adAdapter : effectiveAdList) {
            if (adAdapter.getNetworkName().equals(adData.name)) {
                if (TextUtils.isEmpty(adAdapter.getLayerName())
                        // layer
                        || (!TextUtils.isEmpty(adAdapter.getLayerName()) && adAdapter.getLayerName().equals(layerName))) {
                    Logger.log("AdStrategy", "checkAdDateEffective", null, type, page,
                            " current layer is " + layerName + ", adData of name = " + adData.name + ", ad is effective!");
                    return adData;
                }
            }
        }
        Logger.log("AdStrategy", "checkAdDateEffective", null, type, page,
                " current layer is " + layerName + ", adData of name = " + adData.name + ", ad is invalid!");
        return null;
    }

    /**
     * Narrows the type's items with AdControlUtil.filterByType, picks one for the page with
     * selectItem and resolves it to an ad; an empty list or no selected item gives null.
     */
    private AdRecord getEffectiveAdByLayer(List<ConfigItem> configListOfType, List<AdAdapter> effectiveAdList, String type, String page) {
        List<ConfigItem> configList = AdControlUtil.filterByType(configListOfType, type);
        if (configList == null || configList.size() == 0) {
            return null;
        }
        ConfigItem item = AdControlUtil.selectItem(configList, page);
        if (item == null) {
            return null;
        }
        return getLayerAdData(effectiveAdList, item, type, page);
    }

    /**
     * For a layer group: a ready bidding ad wins, then one layer chosen by getSelectedLayer is
     * searched, then the other layers, and with strategyCtrl 2 the base items. A base item is
     * searched directly and its pick is tagged with layer "default".
     */
    private AdRecord getLayerAdData(List<AdAdapter> effectiveAdList, ConfigItem item, String type, String page) {
        AdRecord adData = null;
        try {
            if (item instanceof AdGroup) {
                Logger.log("AdStrategy", "getAdData1", null, type, page, " start check facebook bidding ad!");
                adData = getBiddingAd(type, page);
                if (adData != null) {
                    Logger.log("AdStrategy", "getAdData1", null, type, page, " bidding has ad and adName = " + adData.name);
                    return adData;
                }

                Logger.log("AdStrategy", "getAdData1", null, type, page, " no facebook bidding ad found start check layer weight!");
                AdGroup.AdGroupItem layerItem = getSelectedLayer(((AdGroup) item));
                // With no layer chosen the method returns null without trying other layers or the
                // base items.
                if (layerItem == null) {
                    Logger.log("AdStrategy", "getAdData1", null, type, page, " layer not found!");
                    return adData;
                }

                Logger.log("AdStrategy", "getAdData1", null, type, page, " current layer is " + layerItem.name + ", start find adData!");
                adData = getBaseAdData(layerItem, effectiveAdList, type, page);
                if (adData != null) {
                    // The layer name is written onto the record so the caller's log and later
                    // steps know which layer served it.
                    adData.layerName = layerItem.name;
                } else {
                    Logger.log("AdStrategy", "getAdData1", null, type, page, " current layer is " + layerItem.name
                            + ", not effective adData is found! start find adData from next layer");
                    // 先取其他layer
                    List<AdGroup.AdGroupItem> layerList = ((AdGroup) item).items;
                    // A group with a single layer has nothing else to try. The remaining layers
                    // come from the group weight map, in layer-name order, when it is set, and
                    // from the item list otherwise. Only positive weights are tried, and the layer
                    // already tried is skipped.
                    if (layerList != null && layerList.size() != 1) {
                        if (!TextUtils.isEmpty(item.weight)) {
                            Map<String, String> weightMap = parseKeyValueMap(item.weight, ",");
                            List<Map.Entry<String, String>> list = new ArrayList<Map.Entry<String, String>>(weightMap.entrySet());
                            Collections.sort(list, new LayerNameComparator(this));
                            for (Map.Entry<String, String> entry : list) {
                                int layerWeight = Integer.parseInt(entry.getValue());
                                if (layerWeight > 0) {
                                    AdGroup.AdGroupItem tempItem = null;
                                    String layerName = entry.getKey();
                                    for (AdGroup.AdGroupItem nextItem : layerList) {
                                        if (layerName.equals(nextItem.name)) {
                                            tempItem = nextItem;
                                        }
                                    }
                                    if (tempItem != null) {
                                        if (!layerItem.equals(tempItem)) {
                                            {
                                                Logger.log("AdStrategy", "getAdData1", null, type, page, " current layer is " + tempItem.name + ", start find adData!");
                                                adData = getBaseAdData(tempItem, effectiveAdList, type, page);
                                                if (adData != null) {
                                                    adData.layerName = tempItem.name;
                                                    return adData;
                                                } else {
                                                    Logger.log("AdStrategy", "getAdData1", null, type, page, " current layer is " + tempItem.name
                                                            + ", not effective adData is found! start find adData from next layer");
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        } else {
                            for (AdGroup.AdGroupItem nextItem : (List<AdGroup.AdGroupItem>) layerList) {
                                if (!layerItem.equals(nextItem)) {
                                    Logger.log("AdStrategy", "getAdData1", null, type, page, " current layer is " + nextItem.name + ", start find adData!");
                                    adData = getBaseAdData(nextItem, effectiveAdList, type, page);
                                    if (adData != null) {
                                        adData.layerName = nextItem.name;
                                        return adData;
                                    } else {
                                        Logger.log("AdStrategy", "getAdData1", null, type, page, " current layer is " + nextItem.name
                                                + ", not effective adData is found! start find adData from next layer");
                                    }
                                }
                            }
                        }
                    } else {
                        Logger.log("AdStrategy", "getAdData1", null, type, page, " current layer is " + layerItem.name + ", has no next layer!");
                    }
                    // Base items are searched only with strategyCtrl exactly 2; with any other
                    // value the search ends here.
                    if (AdConfig2.getInstance().strategyCtrl == 2 && (baseConfigMap != null && baseConfigMap.containsKey(type))) {
                        Logger.log("AdStrategy", "getAdData1", null, type, page, " layerList has not effective adData, start find adData from base!");
                        adData = getEffectiveAdByLayer(baseConfigMap.get(type), effectiveAdList, type, page);
                        if (adData == null) {
                            Logger.log("AdStrategy", "getAdData1", null, type, page, " no effective adData found from base");
                        }
                    } else {
                        Logger.log("AdStrategy", "getAdData1", null, type, page, " ad_strategy_ctrl = " + AdConfig2.getInstance().strategyCtrl + " ,can`t find ad adData from base!");
                    }
                }
            } else {
                Logger.log("AdStrategy", "getAdData1", null, type, page, " start find adData from base!");
                adData = getBaseAdData(item, effectiveAdList, type, page);
                if (adData != null) {
                    adData.layerName = "default";// base
                } else {
                    Logger.log("AdStrategy", "getAdData1", null, type, page, " this ad is not effective from base");
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return adData;
    }

    /**
     * Only interstitial checks the bidding manager; for other types the record stays unnamed and
     * null is returned.
     */
    private AdRecord getBiddingAd(String type, String page) {
        AdRecord adData = new AdRecord();
        if ("interstitial".equals(type)) {
            if (FbBiddingManager.getInstance().isReady()) {
                adData.name = FbBiddingManager.getInstance().getNetworkName();
                adData.type = type;
                adData.page = page;
            }
        }
        if ("native".equals(type)) {

        }
        if ("banner".equals(type)) {

        }
        if ("video".equals(type)) {

        }
        if (!TextUtils.isEmpty(adData.name)) {
            return adData;
        }
        return null;
    }


    /**
     * Picks a layer of the group. Without a group weight, items are sorted in place by
     * LayerOrderComparator and the first is used with count 0. With weights, a weighted draw picks
     * a layer name and count is set to that item's list index. Returns null when the weights sum
     * to 0 or less or the drawn name has no item.
     */
    private AdGroup.AdGroupItem getSelectedLayer(AdGroup config) {
        if (config == null || config.items == null || config.items.size() == 0) {
            return null;
        }
        AdGroup.AdGroupItem layerItem = new AdGroup.AdGroupItem();
        String weightStr = config.weight;
        try {
            if (TextUtils.isEmpty(weightStr)) {
                // The sort reorders config.items itself, so every later pass over this group's
                // items sees the new order.
                Collections.sort(config.items, new LayerOrderComparator(this));
                layerItem = config.items.get(0);
                layerItem.count = 0;
                return layerItem;
            } else {
                // 有权重的话去权重随机
                Map<String, String> weightMap = parseKeyValueMap(weightStr, ",");
                int weightTotal = 0;
                for (Map.Entry<String, String> entry : weightMap.entrySet()) {
                    int weightChannel = Integer.parseInt(entry.getValue());
                    if (weightChannel > 0) {
                        weightTotal += Integer.parseInt(entry.getValue());
                    }
                }
                if (weightTotal <= 0) {
                    return null;
                }
                Logger.log("AdStrategy", "getLayer", null, null, null, " get layer，weight total = " + weightTotal + " weight = " + weightStr);
                int ranNum = new Random().nextInt(weightTotal);
                weightTotal = 0;
                for (Map.Entry<String, String> entry : weightMap.entrySet()) {
                    int weightChannel = Integer.parseInt(entry.getValue());
                    if (weightChannel <= 0) {
                        continue;
                    }
                    weightTotal += weightChannel;
                    // Comparison uses > against a draw from 0 to total-1. With layer weights 2
                    // and 3 (total 5), draws 0 to 1 select the first layer and 2 to 4 the second.
                    // Entries are visited in HashMap order.
                    if (weightTotal > ranNum) {
                        String layerStr = entry.getKey();
                        if (!TextUtils.isEmpty(layerStr)) {
                            for (AdGroup.AdGroupItem item : config.items) {
                                if (layerStr.equals(item.name)) {
                                    // count records where the chosen item sits in the group's
                                    // list.
                                    item.count = config.items.indexOf(item);
                                    return item;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Lists the networks with positive weight as records sorted by AdResultComparator. A
     * non-integer weight throws at the first check, before the inner try is reached.
     */
    private List<AdRecord> getSortedWeightAds(Map<String, String> runPeriodMap, String type, String page) {
        List<AdRecord> result = new ArrayList<>();
        if (runPeriodMap == null || runPeriodMap.size() == 0) {
            return result;
        }

        for (Map.Entry<String, String> entry : runPeriodMap.entrySet()) {
            if (Integer.parseInt(entry.getValue()) <= 0) {
                continue;
            }

            AdRecord adInfo = new AdRecord();
            try {
                adInfo.name = entry.getKey();
                adInfo.type = type;
                adInfo.page = page;
                adInfo.weight = Integer.parseInt(entry.getValue());
            } catch (Exception e) {
                adInfo.weight = 1;
            }
            result.add(adInfo);
        }
        Collections.sort(result, new AdResultComparator(this));
        return result;
    }


    /**
     * Last resort within a layer: walks the sorted candidates and returns the first with a usable
     * adapter in the same layer. "fineadboost" is accepted without an adapter match but still
     * needs a non-empty adapter list, because the test sits inside that loop.
     */
    private AdRecord getFilledAdByWeight(Map<String, String> runPeriodMap, List<AdAdapter> effectiveAdList, String type, String page, String layName) {
        if (TextUtils.isEmpty(layName)) {
            Logger.log("AdStrategy", "getAdWeightData", null, type, page, " layerName = null");
            return null;
        }
        try {
            List<AdRecord> sortedResult = getSortedWeightAds(runPeriodMap, type, page);
            for (AdRecord sort : sortedResult) {
                for (AdAdapter adAdapter : effectiveAdList) {
                    if ("fineadboost".equals(sort.name) || (adAdapter.getNetworkName().equals(sort.name) && layName.equals(adAdapter.getLayerName()))) {
                        Logger.log("AdStrategy", "getAdWeightData", null, type, page, " AdData filled, name = " + sort.name + " layName = " + layName);
                        return sort;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return null;
    }


    /**
     * Resolves one layer item or base item to a network. For a layer item only positive weights
     * count. With AdConfig2 flowCtrl 1 the order slot is tried first, then price, then a weighted
     * draw; otherwise price comes first, then the order slot while the list covers the call count,
     * or a weighted draw once it does not. Each pick must pass checkAdEffective, and if all fail
     * getFilledAdByWeight searches the rest.
     */
    private AdRecord getBaseAdData(ConfigItem item, List<AdAdapter> effectiveAdList, String type, String page) {
        if (item == null) {
            return null;
        }
        AdRecord adData = null;
        if (item instanceof AdGroup.AdGroupItem) {
            AdGroup.AdGroupItem layerItem = (AdGroup.AdGroupItem) item;
            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " layer.weight = " + layerItem.weight);
            Map<String, String> weightValueMap = parseKeyValueMap(layerItem.weight, ",");
            Map<String, String> currWeightValueMap = new HashMap<>();
            try {
                for (Map.Entry<String, String> allAds : weightValueMap.entrySet()) {
                    if (Integer.parseInt(allAds.getValue().toString()) > 0) {
                        currWeightValueMap.put(allAds.getKey(), allAds.getValue());
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            String[] adOrderArray = null;
            if (!TextUtils.isEmpty(layerItem.order)) {
                adOrderArray = layerItem.order.split(",");
            }
            if (currWeightValueMap.size() == 0) {
                return null;
            } else {
                Logger.log("AdStrategy", "getLayerAdData", null, type, page, " ad_flow_ctrl = " + AdConfig2.getInstance().flowCtrl);
                // order
                if (AdConfig2.getInstance().flowCtrl == 1) {
                    // if has order array, get order ad
                    if (adOrderArray != null && (orderCountMap.get(type) == null || adOrderArray.length >= orderCountMap.get(type))) {
                        Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", find order adData, length of orderArray = " + adOrderArray.length);
                        adData = getOrderedAd(currWeightValueMap, adOrderArray, type, page);

                        adData = checkAdEffective(effectiveAdList, adData, type, page, layerItem.name);
                        if (adData != null) {
                            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", adData of name = " + adData.name + " from order is selected!");
                            return adData;
                        }
                        // When the ordered network is not usable in this layer, price decides
                        // before any weighted draw.
                        adData = getAdByPrice(currWeightValueMap, effectiveAdList, type, page, layerItem.name, layerItem.order);
                        if (adData != null) {
                            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", adData of name = " + adData.name + " from price is selected!");
                        }
                    } else {
                        //order is over, find adData from price
                        Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", order is over, start find adData from price!");
                        adData = getAdByPrice(currWeightValueMap, effectiveAdList, type, page, layerItem.name, layerItem.order);
                        if (adData != null) {
                            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", adData of name = " + adData.name + " from price is selected!");
                        }
                    }

                    if (adData != null) {
                        return adData;
                    } else {
                        // not effective adData find with price
                        Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", has no ad is effective with price! start find ad from weight!");
                        // Reached when price found nothing; the weighted draw is checked against
                        // this layer's adapters before the fill step.
                        adData = getWeightedRandomAd(currWeightValueMap, type, page);
                        adData = checkAdEffective(effectiveAdList, adData, type, page, layerItem.name);

                        if (adData != null) {
                            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", adData of name = " + adData.name + " from weight is selected!");
                            return adData;
                        }
                    }
                } else {
                    AdRecord weightAdData = getAdByPrice(currWeightValueMap, effectiveAdList, type, page, layerItem.name, layerItem.order);
                    if (weightAdData != null) {
                        Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", adData of name = " + weightAdData.name + " from price is selected!");
                        return weightAdData;
                    }

                    Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", has no ad is effective with price!");
                    AdRecord priceAdData;
                    // Price has already failed here; the order slot is tried and, if it is not
                    // usable, no weighted draw follows before the fill step.
                    if (adOrderArray != null && (orderCountMap.get(type) == null || adOrderArray.length >= orderCountMap.get(type))) {
                        Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", find order adData, length of orderArray = " + adOrderArray.length);
                        priceAdData = getOrderedAd(currWeightValueMap, adOrderArray, type, page);

                        priceAdData = checkAdEffective(effectiveAdList, priceAdData, type, page, layerItem.name);
                        if (priceAdData != null) {
                            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", adData of name = " + priceAdData.name + " from order is selected!");
                            return priceAdData;
                        }
                    } else {
                        Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", order is over, start find adData from weight! layer.weight = " + layerItem.weight);
                        priceAdData = getWeightedRandomAd(currWeightValueMap, type, page);
                        priceAdData = checkAdEffective(effectiveAdList, priceAdData, type, page, layerItem.name);

                        if (priceAdData != null) {
                            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", adData of name = " + priceAdData.name + " from weight is selected!");
                            return priceAdData;
                        }
                    }
                }
                if (adData == null) {
                    Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is " + layerItem.name + ", this ad is not effective, start find other fill adData!");
                    adData = getFilledAdByWeight(currWeightValueMap, effectiveAdList, type, page, layerItem.name);
                }

            }
        } else {
            // Base item: all weights are passed on, non-positive ones included, and the pick must
            // have an adapter whose layer name is exactly "default".
            com.ew.sdk.ads.model.AdStrategy layerItem = (com.ew.sdk.ads.model.AdStrategy) item;
            Map<String, String> weightValueMap = parseKeyValueMap(layerItem.weight, ",");
            String[] adOrderArray = null;
            if (!TextUtils.isEmpty(layerItem.order)) {
                adOrderArray = layerItem.order.split(",");
            }
            if (weightValueMap.size() == 0) {
                Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is base, no weight found!");
                return null;
            }
            AdRecord platformAdData;
            // Same order-or-weight rule as for layers, without a price step.
            if (adOrderArray != null && (orderCountMap.get(type) == null || adOrderArray.length >= orderCountMap.get(type))) {
                // find ad with order
                Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is base, find order adData, length of orderArray = " + adOrderArray.length);
                platformAdData = getOrderedAd(weightValueMap, adOrderArray, type, page);
            } else {
                Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is base, order is over, start find adData from weight!layer.weight = " + item.weight);
                platformAdData = getWeightedRandomAd(weightValueMap, type, page);
            }

            if (platformAdData == null) {
                Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is base, this ad is not effective, start find other fill adData!");
                adData = getFilledAdByWeight(weightValueMap, effectiveAdList, type, page, "default");
            } else {

                for (AdAdapter adAdapter : effectiveAdList) {
                    // Adapters without a network name are logged and then skipped by the check
                    // below.
                    if (adAdapter.getNetworkName() == null) {
                        Logger.debug("adAdapter.getNetworkName():---->" + adAdapter);
                    }
                    if (adAdapter.getNetworkName() != null && adAdapter.getNetworkName().equals(platformAdData.name)) {
                        if ("default".equals(adAdapter.getLayerName())) {
                            Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is base, adData of name = " + platformAdData.name + " is selected!");
                            return platformAdData;
                        }
                    }
                }
                Logger.log("AdStrategy", "getLayerAdData", null, type, page, " current layer is base, this ad is not effective, start find other fill adData!");
                adData = getFilledAdByWeight(weightValueMap, effectiveAdList, type, page, "default");
            }
        }
        return adData;
    }


    /**
     * Weighted random pick over the positive weights. The running total is compared with >
     * against a draw from 0 to total-1; with a:1,b:3 the draw 0 gives a and 1 to 3 give b.
     * When "fbidding" is picked with a price but not ready, its load starts and this call returns
     * null.
     */
    private AdRecord getWeightedRandomAd(Map<String, String> runPeriodMap, String type, String page) {
        Logger.log("AdStrategy", "getCalculateWeightData", null, type, page, " weightValueMap = " + runPeriodMap.toString());
        AdRecord adData = new AdRecord();
        int weightTotal = 0;
        int currWeight = 0;
        for (Map.Entry<String, String> entry : runPeriodMap.entrySet()) {
            // A non-integer weight throws out of this method to its caller.
            int dimWeight = Integer.parseInt(entry.getValue());
            if (dimWeight > 0) {
                weightTotal += dimWeight;
            }
        }
        if (weightTotal <= 0) {
            return null;
        }
        int random = new Random().nextInt(weightTotal);
        Logger.log("AdStrategy", "getCalculateWeightData", null, type, page, " ranNum = " + random);
        for (Map.Entry<String, String> entry : runPeriodMap.entrySet()) {
            int dimWeight = Integer.parseInt(entry.getValue());
            if (dimWeight <= 0) {
                continue;
            }
            currWeight += dimWeight;
            if (currWeight > random) {
                adData.name = entry.getKey();
                adData.type = type;
                adData.page = page;
                adData.weight = dimWeight;
                if ("fbidding".equals(adData.name)) {
                    if (FbBiddingManager.getInstance().getPrice() > 0 && !FbBiddingManager.getInstance().isReady()) {
                        FbBiddingManager.getInstance().load();
                        Logger.log("AdStrategy", "getCalculateWeightData", null, type, page, " fbidding is selected,start load ad!");
                        return null;
                    }
                }
                Logger.log("AdStrategy", "getCalculateWeightData", null, type, page, " according to Calculate adName = " + adData.name);
                return adData;
            }
        }
        return null;
    }


    /**
     * Returns the network in this call's order slot when it has a positive weight. Example: order
     * "a,b" and counter 2 give b; a slot naming a network without positive weight gives null, and
     * so does a counter above the list length. A "fbidding" pick with a price but not ready starts
     * its load and gives null.
     */
    private AdRecord getOrderedAd(Map<String, String> weightValueMap, String[] orderArray, String type, String page) {
        int orderCount = orderCountMap.get(type) == null ? 1 : orderCountMap.get(type);
        AdRecord adData = null;


        // default
        if (orderArray.length >= orderCount) {
            if (weightValueMap.containsKey(orderArray[orderCount - 1]) && Integer.parseInt(weightValueMap.get(orderArray[orderCount - 1])) > 0) {
                adData = new AdRecord();
                adData.name = orderArray[orderCount - 1];
                adData.type = type;
                adData.weight = Integer.parseInt(weightValueMap.get(orderArray[orderCount - 1]));
            } else {
                Logger.log("AdStrategy", "getOrderAdDataByWeight", null, type, page, " order, weight not contains " + orderArray[orderCount - 1]);
            }

            if (!"home".equals(page)) {
                Logger.log("AdStrategy", "getOrderAdDataByWeight", null, type, page, " order, orderCount = " + orderCount + " and the order of ad name = " + orderArray[orderCount - 1]);
            }
        }
        if (adData != null) {
            if ("fbidding".equals(adData.name)) {
                if (FbBiddingManager.getInstance().getPrice() > 0 && !FbBiddingManager.getInstance().isReady()) {
                    FbBiddingManager.getInstance().load();
                    Logger.log("AdStrategy", "getOrderAdDataByWeight", null, type, page, " order, current ad is fbidding, fbidding start load");
                    return null;
                }
            }
        }

        return adData;
    }


    /**
     * Gathers the usable adapters of this layer's networks that have a price above 0, looking each
     * name up in the AdManager map for the type. For interstitial the bidding manager is added
     * once whenever its price is above 0, whether or not the weight map names it.
     * getAdDataWithPrice then makes the price choice.
     */
    private AdRecord getAdByPrice(Map<String, String> currWeightValueMap, List<AdAdapter> effectiveAdList, String type, String page, String layerName, String layerOrder) {
        if (TextUtils.isEmpty(layerName)) {
            return null;
        }
        List<AdAdapter> currAdList = new ArrayList<>();
        for (Map.Entry<String, String> entry : currWeightValueMap.entrySet()) {

            if ("interstitial".equals(type)) {
                if (FbBiddingManager.getInstance().getPrice() > 0 && !currAdList.contains(FbBiddingManager.getInstance())) {
                    currAdList.add(FbBiddingManager.getInstance());
                }
                InterstitialAd adInfo = AdManager.interstitialAds.get(entry.getKey());
                if (adInfo != null) {
                    if (effectiveAdList.contains(adInfo)) {
                        if (layerName.equals(adInfo.getLayerName())) {
                            if (adInfo.getPrice() > 0) {
                                currAdList.add(adInfo);
                            }
                        }
                    }
                }
            }
            if ("native".equals(type)) {
                NativeAd2 adInfo = AdManager.nativeAds.get(entry.getKey());
                if (adInfo != null) {
                    if (effectiveAdList.contains(adInfo)) {
                        if (layerName.equals(adInfo.getLayerName())) {
                            if (adInfo.getPrice() > 0) {
                                currAdList.add(adInfo);
                            }
                        }
                    }
                }
            }
            if ("banner".equals(type)) {
                BannerAd adInfo = AdManager.bannerAds.get(entry.getKey());
                if (adInfo != null) {
                    if (effectiveAdList.contains(adInfo)) {
                        if (layerName.equals(adInfo.getLayerName())) {
                            if (adInfo.getPrice() > 0) {
                                currAdList.add(adInfo);
                            }
                        }
                    }
                }

            }
            if ("video".equals(type)) {
                VideoAd adInfo = AdManager.videoAds.get(entry.getKey());
                if (adInfo != null) {
                    if (effectiveAdList.contains(adInfo)) {
                        if (layerName.equals(adInfo.getLayerName())) {
                            if (adInfo.getPrice() > 0) {
                                currAdList.add(adInfo);
                            }
                        }
                    }
                }

            }
        }

        return getAdDataWithPrice(currAdList, currWeightValueMap, type, page, layerOrder);
    }


    /**
     * Chooses by price among at least two priced adapters; with one or none it returns null and
     * the caller moves on to order or weight. After sorting, the first adapter's price is the
     * reference, and the adapters with that price and a weight entry form a tie set.
     */
    private AdRecord getAdDataWithPrice(List<AdAdapter> adPriceList, Map<String, String> currWeightValueMap, String type, String page, String layerOrder) {

        Logger.log("AdStrategy", "getAdDataWithPrice", null, type, page, " the length of ad Array which has price == " + adPriceList.size());
        if (adPriceList == null || adPriceList.size() == 0) {
            return null;
        }

        AdRecord adData = new AdRecord();

        Map<String, String> maxPriceMap = new HashMap<>();
        try {
            if (adPriceList.size() > 1) {
                StringBuffer buffer = new StringBuffer();
                for (AdAdapter aa : adPriceList) {
                    buffer.append(", adName = " + aa.getNetworkName() + " price = " + aa.getPrice());
                }
                Logger.log("AdStrategy", "getAdDataWithPrice", null, type, page, buffer.toString());

                Collections.sort(adPriceList, new AdPriceSortComparator(this));
                Float currMaxPrice = adPriceList.get(0).getPrice();

                // The first adapter is put in the tie set even when the weight map lacks its name,
                // in which case its weight is null.
                maxPriceMap.put(adPriceList.get(0).getNetworkName(), currWeightValueMap.get(adPriceList.get(0).getNetworkName()));

                for (AdAdapter adAdapter : adPriceList) {
                    if (adAdapter.getPrice().floatValue() == currMaxPrice) {
                        if (currWeightValueMap.containsKey(adAdapter.getNetworkName())) {
                            maxPriceMap.put(adAdapter.getNetworkName(), currWeightValueMap.get(adAdapter.getNetworkName()));
                        }
                    }
                }

                Logger.log("AdStrategy", "getAdDataWithPrice", null, type, page, " the length of maxPriceMap = " + maxPriceMap.size());


                // A single top adapter wins outright unless it is "fbidding"; then its load starts
                // and the next adapter is used, with a tie check on the second price only when
                // more than two are priced.
                if (maxPriceMap.size() == 1) {
                    if ("fbidding".equals(adPriceList.get(0).getNetworkName())) {
                        FbBiddingManager.getInstance().load();
                        Logger.log("AdStrategy", "getAdDataWithPrice", null, type, page, " the only ad is Facebook bidding，get the second highest priceMap");
                        if (adPriceList.size() > 2) {
                            Float secondMaxPrice = adPriceList.get(1).getPrice();
                            Map<String, String> secondMaxPriceMap = new HashMap<>();
                            secondMaxPriceMap.put(adPriceList.get(1).getNetworkName(), currWeightValueMap.get(adPriceList.get(1).getNetworkName()));
                            for (AdAdapter adAdapter : adPriceList) {
                                if (adAdapter.getPrice().floatValue() == secondMaxPrice) {
                                    if (currWeightValueMap.containsKey(adAdapter.getNetworkName())) {
                                        secondMaxPriceMap.put(adAdapter.getNetworkName(), currWeightValueMap.get(adAdapter.getNetworkName()));
                                    }
                                }
                            }
                            Logger.log("AdStrategy", "getAdDataWithPrice", null, type, page, " the length of second highest priceMap = " + secondMaxPriceMap.size());
                            if (secondMaxPriceMap.size() == 1) {
                                adData.name = adPriceList.get(1).getNetworkName();
                                adData.type = type;
                                adData.page = page;
                            } else {
                                adData = getAdWhenPriceEqual(secondMaxPriceMap, type, page, layerOrder);
                            }
                        } else {
                            // With exactly two priced adapters the second is taken without any tie
                            // check.
                            adData.name = adPriceList.get(1).getNetworkName();
                            adData.type = type;
                            adData.page = page;
                        }
                    } else {
                        adData.name = adPriceList.get(0).getNetworkName();
                        adData.type = type;
                        adData.page = page;
                    }

                } else {
                    // On a tie, "fbidding" is removed from the tie set before the order or weight
                    // tie-break, since the bidding entry may carry no weight.
                    maxPriceMap.remove("fbidding");
                    adData = getAdWhenPriceEqual(maxPriceMap, type, page, layerOrder);
                }
            } else if (adPriceList.size() == 1) {
                Logger.log("AdStrategy", "getAdDataWithPrice", null, type, page, " adName = " + adPriceList.get(0).getNetworkName() + " price = " + adPriceList.get(0).getPrice());
                return null;
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
        return adData;

    }


    /**
     * Breaks a price tie. If the current order slot names a tied network, that network wins;
     * otherwise a weighted draw over the tied networks' weights decides. Example: tie {a:1,b:3},
     * order "b,a" and counter 1 give b. The counter for the type is read directly, so getAdData
     * must already have set it.
     */
    private AdRecord getAdWhenPriceEqual(Map currMaxPriceAdProportionMap, String type, String page, String layerOrder) {
        AdRecord adData = new AdRecord();
        if (!TextUtils.isEmpty(layerOrder)) {
            String[] adOrderArray = layerOrder.split(",");
            if (adOrderArray.length >= orderCountMap.get(type)) {
                Logger.log("AdStrategy", "getAdDataWhenPriceIsEqual", null, type, page, " current layerOrder = " + adOrderArray[orderCountMap.get(type) - 1]);
                Iterator iter = currMaxPriceAdProportionMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String adName = (String) entry.getKey();
                    if (adName.equals(adOrderArray[orderCountMap.get(type) - 1])) {
                        adData.name = adName;
                        adData.type = type;
                        adData.page = page;
                        return adData;
                    }
                }
            } else {
                Logger.log("AdStrategy", "getAdDataWhenPriceIsEqual", null, type, page, " current excess layerOrder is over!");
            }
        } else {
            Logger.log("AdStrategy", "getAdDataWhenPriceIsEqual", null, type, page, " current layerOrder is not found!");

        }


        // Reached when there is no order, the order is used up or the slot names none of the tied
        // networks; a null or unnamed draw gives null.
        AdRecord adInfo = getWeightedRandomAd(currMaxPriceAdProportionMap, type, page);
        if (adInfo == null || TextUtils.isEmpty(adInfo.name)) {
            return null;
        } else {
            return adInfo;
        }

    }

}
