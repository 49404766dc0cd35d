/*
 * Holds ad-control settings in one shared instance, which loadConfig fills from the JSON saved in
 * prefs under last_app_data. loadConfig reads cfg.adtype_ctrl into the maps, flags and weight
 * list, and sets the video source ratio from video_task. It then hands the chosen ad block, which
 * may be a persisted test variant, to the common AdStrategy. The query methods read only these
 * fields: the three ad checks draw from adWeights, chooseSource draws from ratio, and getAdGap
 * reads adGap. Until loadConfig has run, adWeights is empty, so isAdAllowed, isAdEnabled and
 * hasAdAvailable all return false.
 */
package com.ew.sdk.ads.model;

import android.text.TextUtils;

import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.manager.VideoManager;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConfigItem;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.common.AdControlUtil;
import com.ew.sdk.common.Logger;
import com.ew.sdk.common.SdkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig2 {

	public int adMode = 0;
	/**
	 * 返回键控制开关 (backpressed_ctrl)
	 * 
	 * @default 0
	 */
	public int backpressedCtrl = 0;

	/**
	 * banner样式, 大于0时取1
	 * 
	 * @default 1
	 */
	public int bannerStyle = 1;

	/**
	 * 广告策略控制, 取值 0, 1, 2
	 * 
	 * @default 0
	 */
	public int strategyCtrl = 0;

	/**
	 * 广告流量控制, 取值 0 或 1
	 */
	public int flowCtrl = 0;

	/**
	 * 广告平台互斥 Mutex <br>
	 * nativeBannerMutex : native广告与banner广告之间的互斥. 1为互斥，0为不互斥，
	 * 默认为互斥 <br>
	 * bannerInterstitialMutex : banner广告与插屏广告之间的互斥.1为互斥，0为不互斥
	 * <br>
	 * nativeInterstitialMutex : native与插屏广告之间的互斥.1为互斥，0为不互斥
	 */
	public int nativeBannerMutex = 1, bannerInterstitialMutex = 1,
			nativeInterstitialMutex = 1;

	/**
	 * 广告超时的配置
	 */
	public Map<String, String> adTimeout = new HashMap<String, String>();

	/**
	 * 广告权重, 用来控制各广告类型的权重和条件
	 */
	public List<ConfigItem> adWeights = new ArrayList<ConfigItem>();
	/**
	 * 广告请求间隔, type:gap
	 * 
	 * @default 1
	 */
	public Map<String, String> adGap = new HashMap<String, String>();
	/**
	 * 广告加载层级控制
	 */
	public Map<String, String> showAdLevels = new HashMap<String, String>();

	public Map<String, JSONObject> adRetryCtrl = new HashMap<String, JSONObject>();

	/**
	 * 视频广告源的比例, 格式 默认源:浮动源
	 */
	public String ratio;

	private AdConfig2() {

	}

	/**
	 * Created when the class loads; loadConfig writes into this same object, so every caller of
	 * getInstance sees the updated fields.
	 */
	private static AdConfig2 instance = new AdConfig2();

	public static AdConfig2 getInstance() {
		return instance;

	}

	/**
	 * Any exception, such as a missing cfg or adtype_ctrl object causing a NullPointerException,
	 * is caught and logged. Fields set before the failure keep their new values and the rest keep
	 * their old ones.
	 */
	public static void loadConfig() {
		String json = AppStarter.prefs.getString("last_app_data");
		AdConfig2 config = AdConfig2.getInstance();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject cfg = jsonObject.optJSONObject("cfg");
			JSONObject ads_adtype_ctrl = cfg.optJSONObject("adtype_ctrl");

			// adType的权重控制
			config.adWeights = config.parseAdTypes(ads_adtype_ctrl
					.optJSONArray("ad_weight"));
			// adWeights, adGap and showAdLevels are replaced on every load, and a missing ad_gap
			// or show_ad_levels becomes an empty map. adTimeout below is replaced only when its
			// key exists.
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"ad_weight : " + config.adWeights.toString());

			// 不同adType广告申请的间隔
			config.adGap = parseMap(ads_adtype_ctrl.optString("ad_gap"), ",");
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"ad_gap : " + config.adGap.toString());

			// 广告加载层级控制
			config.showAdLevels = parseMap(
					ads_adtype_ctrl.optString("show_ad_levels"), ",");
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"show_ad_levels : " + config.showAdLevels.toString());

			config.adRetryCtrl = config.parseRetryCtrl(ads_adtype_ctrl
					.optJSONObject("ad_retry_ctrl"));
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"ad_retry_ctrl : " + config.adRetryCtrl.toString());

			// 广告平台策略选择
			if (ads_adtype_ctrl.has("ad_strategy_ctrl")) {
				// Clamps to 0, 1 or 2: 5 becomes 2 and -3 becomes 0; without the key the previous
				// value stays.
				int strategyCtrl = ads_adtype_ctrl.optInt("ad_strategy_ctrl");
				if (strategyCtrl < 1) {
					config.strategyCtrl = 0;
				} else if (strategyCtrl > 1) {
					config.strategyCtrl = 2;
				} else {
					config.strategyCtrl = 1;
				}
			}
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"ad_strategy_ctrl : " + config.strategyCtrl);

			if (ads_adtype_ctrl.has("ad_flow_ctrl")) {
				if (ads_adtype_ctrl.optInt("ad_flow_ctrl") < 1) {
					config.flowCtrl = 0;
				} else {
					config.flowCtrl = 1;
				}
			}
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"ad_flow_ctrl : " + config.flowCtrl);

			if (ads_adtype_ctrl.has("banner_style")) {
				config.bannerStyle = ads_adtype_ctrl.optInt("banner_style");
				// Only positive values collapse to 1; zero and negatives are kept, e.g. -2 stays
				// -2.
				if (config.bannerStyle > 0) {
					config.bannerStyle = 1;
				}
			}
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"banner_style : " + config.bannerStyle);

			if (ads_adtype_ctrl.has("banner_native_mutex")) {
				config.nativeBannerMutex = ads_adtype_ctrl
						.optInt("banner_native_mutex");
				// Any nonzero value counts as 1; the two mutex blocks below follow the same rule.
				if (config.nativeBannerMutex != 0) {
					config.nativeBannerMutex = 1;
				}
			}
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"banner_native_mutex : " + config.nativeBannerMutex);

			if (ads_adtype_ctrl.has("banner_interstitial_mutex")) {
				config.bannerInterstitialMutex = ads_adtype_ctrl
						.optInt("banner_interstitial_mutex");
				if (config.bannerInterstitialMutex != 0) {
					config.bannerInterstitialMutex = 1;
				}
			}
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"banner_interstitial_mutex : "
							+ config.bannerInterstitialMutex);

			if (ads_adtype_ctrl.has("native_interstitial_mutex")) {
				config.nativeInterstitialMutex = ads_adtype_ctrl
						.optInt("native_interstitial_mutex");
				if (config.nativeInterstitialMutex != 0) {
					config.nativeInterstitialMutex = 1;
				}
			}
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"native_interstitial_mutex : "
							+ config.nativeInterstitialMutex);

			// 不同广告平台广告超时的配置
			if (ads_adtype_ctrl.has("ad_timeout")) {
				config.adTimeout = parseMap(
						ads_adtype_ctrl.optString("ad_timeout"), ",");
			}
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"ad_timeout : " + config.adTimeout.toString());
			// ratio stays unchanged when video_task is missing or empty, or when no rule is
			// selected.
			config.loadRatio(ads_adtype_ctrl.optJSONArray("video_task"));

			// optInt yields 0 when the key is absent, so unlike the flags above, this one resets
			// on every load.
			config.backpressedCtrl = ads_adtype_ctrl
					.optInt("backpressed_ctrl");
			Logger.log("AppConfig", "initFromJson", null, null, null,
					"backpressed_ctrl : " + config.backpressedCtrl);

			JSONObject object = config.selectTestAd(cfg);
			if (object == null) {
				object = cfg.optJSONObject("ad");
			}
			com.ew.sdk.ads.common.AdStrategy.getInstance().loadAdStrategy(object);

		} catch (Exception e) {
			Logger.log("json parse exception!", e);
		}
	}

	/**
	 * Splits value on the regex, then splits each piece at its first colon. For example,
	 * "a:1,b:2:3,c,:4" gives {a=1, b=2:3}: c has no colon, and :4 has an empty key. A repeated key
	 * keeps its last value, and an empty input gives an empty map.
	 */
	private static Map<String, String> parseMap(String value, String regex) {
		String[] arr = value.split(regex);
		Map<String, String> map = new HashMap<String, String>();
		for (String str : arr) {
			int idx = str.indexOf(":");
			if (idx != -1) {
				String key = str.substring(0, idx);
				String temp = str.substring(idx + 1);
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(temp)) {
					map.put(key, temp);
				}
			}
		}
		return map;
	}

	/**
	 * 选择广告源
	 * 
	 * @return 0 为默认源, 1 为浮动源, -1 为无
	 */
	public static int chooseSource(String placement) {
		// Side 0 prefers the default source and falls back to the floating one only when the ratio
		// gives floating a positive share; side 1 mirrors this. The result is -1 when both options
		// fail or the draw returns -1. haveF is false whenever fineAdBoost is null.
		boolean haveS = VideoManager.getInstance().hasAd(placement);
		boolean haveF = AdManager.fineAdBoost != null ? AdManager.fineAdBoost
				.isEnabled() : false;
		switch (randomRatioSide()) {
		case 0:
			if (haveS)
				return 0;
			if (isRatioEnabled(1) && haveF)
				return 1;
			break;
		case 1:
			if (haveF)
				return 1;
			if (isRatioEnabled(0) && haveS)
				return 0;
			break;
		default:
			break;
		}

		return -1;

	}

	/**
	 * Weighted draw over "default:floating". With "30:70", nextInt(100) returns 0 for 0..29 and 1
	 * for 30..99. An empty ratio becomes "100:0", so side 0 always wins. A negative share forces
	 * the other side, both shares at or below zero give -1, and non-numeric parts throw
	 * NumberFormatException.
	 */
	private static int randomRatioSide() {
		String ratio = getInstance().ratio;
		if (TextUtils.isEmpty(ratio)) {
			ratio = "100:0";
		}
		String[] vals = ratio.split(":");
		if (vals != null && vals.length == 2) {
			int r_default = Integer.parseInt(vals[0]);
			int r_float = Integer.parseInt(vals[1]);
			if (r_default <= 0 && r_float <= 0) // 均不合法
				return -1;
			if (r_default < 0) // 默认源不合法
				return 1;
			if (r_float < 0) // 浮动源不合法
				return 0;
			int rnd = new Random().nextInt(r_default + r_float);
			return rnd >= r_default ? 1 : 0;
		}
		return -1;
	}

	/**
	 * A side is enabled only when its share is above zero; the default "100:0" enables side 0
	 * alone.
	 */
	private static boolean isRatioEnabled(int side) {
		String ratio = getInstance().ratio;
		if (TextUtils.isEmpty(ratio)) {
			ratio = "100:0";
		}
		String[] vals = ratio.split(":");
		if (vals != null && vals.length == 2) {
			int r_default = Integer.parseInt(vals[0]);
			int r_float = Integer.parseInt(vals[1]);
			switch (side) {
			case 0:
				return r_default > 0;
			case 1:
				return r_float > 0;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Keeps a user in one test group across loads while ad_test_id stays the same. Without a test
	 * list or id, it clears the stored ids and returns cfg.ad. A stored tid of "0" means cfg.ad;
	 * otherwise the entry with the matching tid is reused.
	 */
	private JSONObject selectTestAd(JSONObject cfg) {
		JSONArray jarr = cfg.optJSONArray("ad_test");
		String test_id = cfg.optString("ad_test_id");
		JSONObject config = cfg.optJSONObject("ad");
		if (jarr == null || jarr.length() == 0 || TextUtils.isEmpty(test_id)) {
			AppStarter.prefs.putString("ad_test_id", "");
			AppStarter.prefs.putString("ad_test_tid", "");
			return config;
		}

		String tarId = AppStarter.prefs.getString("ad_test_id");
		if (test_id.equals(tarId)) {
			String tid = AppStarter.prefs.getString("ad_test_tid");
			if ("0".equals(tid)) {
				return config;
			} else {
				for (int i = 0; i < jarr.length(); i++) {
					try {
						JSONObject item = (JSONObject) jarr.get(i);
						if (item.optString("tid").equals(tid)) {
							return item;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Reached when nothing stored matches. With three entries, a draw of 0 selects cfg.ad and
		// stores tid "0", while a draw of 2 selects the entry at index 1 and stores its tid.
		int idx = SdkUtils.randomInt(jarr.length() + 1);
		if (idx == 0) {
			AppStarter.prefs.putString("ad_test_id", test_id);
			AppStarter.prefs.putString("ad_test_tid", "0");
			return config;
		} else {
			try {
				JSONObject item = jarr.getJSONObject(idx - 1);
				AppStarter.prefs.putString("ad_test_id", test_id);
				AppStarter.prefs.putString("ad_test_tid", item.optString("tid"));
				return item;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return config;
	}

	/**
	 * Builds one AdStrategy model per entry, with priority defaulting to 1. A JSONException ends
	 * the loop but keeps the rules already built. A non-object entry makes the cast throw
	 * ClassCastException, which reaches loadConfig's catch.
	 */
	private List<ConfigItem> parseRules(JSONArray jArray) {
		List<ConfigItem> rules = new ArrayList<ConfigItem>();
		if (jArray == null) {
			return rules;
		}
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObject = (JSONObject) jArray.get(i);
				AdStrategy item = new AdStrategy();
				item.condition = jObject.optString("condition");
				item.priority = jObject.optInt("priority", 1);
				item.order = jObject.optString("order");
				item.weight = jObject.optString("weight");
				item.ecpmLevel = jObject.optString("ecpmlevel");
				item.video = jObject.optString("video");
				item.before = jObject.optString("before");
				item.switchFlag = jObject.optInt("switch");
				rules.add(item);
			}

		} catch (JSONException e) {
			Logger.log(e);
		}
		return rules;
	}

	private void loadRatio(JSONArray jArray) {
		List<ConfigItem> rules = parseRules(jArray);
		if (rules == null || rules.size() <= 0) {
			return;
		}
		// An index of -1 means no selection. The chosen weight string, such as "70:30", becomes
		// the ratio that randomRatioSide reads.
		int idx = AdControlUtil.selectIndex(rules, null, null, null);
		if (idx != -1) {
			try {
				ratio = rules.get(idx).weight;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Expands each entry into one AdTypeConfig per comma-separated adtype: "banner,native" yields
	 * two items that share weight, condition and priority. Entries without adtype are skipped, and
	 * priority defaults to 0 here.
	 */
	private List<ConfigItem> parseAdTypes(JSONArray jAlls) {
		List<ConfigItem> items = new ArrayList<ConfigItem>();
		if (jAlls == null || jAlls.length() == 0) {
			return items;
		}
		try {
			for (int i = 0; i < jAlls.length(); i++) {
				JSONObject jItem = (JSONObject) jAlls.get(i);
				String adTypes = jItem.optString("adtype");
				if (TextUtils.isEmpty(adTypes)) {
					continue;
				}
				String[] arrAdTypes = adTypes.split(",");
				String weight = jItem.optString("weight");
				String condition = jItem.optString("condition");
				int priority = jItem.optInt("priority");
				AdTypeConfig typeConfig;
				for (String adType : arrAdTypes) {
					typeConfig = new AdTypeConfig();
					typeConfig.adType = adType;
					typeConfig.weight = weight;
					typeConfig.condition = condition;
					typeConfig.priority = priority;
					items.add(typeConfig);
				}
			}
		} catch (JSONException e) {
			Logger.log(e);
		}
		return items;
	}

	/**
	 * The first non-object value throws; keys read before it are kept and the rest are dropped.
	 */
	private Map<String, JSONObject> parseRetryCtrl(JSONObject jObject) {
		Map<String, JSONObject> result = new HashMap<String, JSONObject>();
		if (jObject == null) {
			return result;
		}
		try {
			Iterator<String> it = jObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				JSONObject data = jObject.getJSONObject(key);
				result.put(key, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only on result 1 in the available scene; when PluginConfig.needUpdate is false, all
	 * three checks return false.
	 */
	public boolean isAdAllowed(String adType, String page) {
		if (!PluginConfig.needUpdate) {
			return false;
		}
		int result = resolveAdResult(adType, page, true);
		return result == 1;
	}

	/**
	 * 广告是否关闭
	 * 
	 * @return true 开启，false 关闭
	 */
	public boolean isAdEnabled(String adType, String page) {
		// Results 0 and 1 both count as enabled; only -1 disables.
		if (!PluginConfig.needUpdate) {
			return false;
		}
		int result = resolveAdResult(adType, page, true);
		boolean enabled = result != -1;
		if (!enabled) {
			Logger.debug("self ad is closed!");
		}
		return enabled;
	}

	/**
	 * 有无广告，不取决于广告状态，而取决于广告是否开启
	 * 
	 * @return true 有，false 无
	 */
	public boolean hasAdAvailable(String adType, String page) {
		if (!PluginConfig.needUpdate) {
			Logger.debug("has no network!");
			return false;
		}
		int result = resolveAdResult(adType, page, false);
		boolean available = result != -1;
		if (!available) {
			Logger.debug("ad is closed!");
		}
		return available;
	}

	/**
	 * Keeps entries whose condition holds and whose adType matches or is "default", then takes the
	 * highest priority, the earliest on ties. A priority of -1 or less is never chosen, because
	 * pri starts at -1. Returns -1 when nothing matches or the weight is empty or not in two
	 * parts.
	 */
	private int resolveAdResult(String adType, String page, boolean avlScene) {
		if (adWeights == null || adWeights.size() == 0) {
			return -1;
		}
		List<AdTypeConfig> validItems = new ArrayList<AdTypeConfig>();
		for (int i = 0; i < adWeights.size(); i++) {
			// The cast relies on adWeights holding AdTypeConfig items, as parseAdTypes builds
			// them.
			AdTypeConfig setting = (AdTypeConfig) adWeights.get(i);
			if (setting != null) {
				// condition and adType condition
				boolean eff = AdControlUtil.isConditionMet(setting.condition,
						adType, page, null);
				if (eff) {
					// default adType condition
					if (adType.equals(setting.adType)
							|| "default".equals(setting.adType)) {
						validItems.add(setting);
					}
				}
			}
		}

		int pri = -1;
		int idx = -1;
		for (int i = 0; i < validItems.size(); i++) {
			if (validItems.get(i).priority > pri) {
				pri = validItems.get(i).priority;
				idx = i;
			}
		}
		String weight = null;
		if (idx != -1) {
			weight = validItems.get(idx).weight;
		}
		if (TextUtils.isEmpty(weight)) {
			return -1;
		}

		Random random = new Random();
		String[] vals = weight.split(":");
		if (vals != null && vals.length == 2) {
			int r_avl = Integer.parseInt(vals[0]);
			int r_disavl = Integer.parseInt(vals[1]);
			// In the available scene, a zero second share gives -1 and a zero first share gives 1;
			// the disabled scene swaps these roles.
			if (avlScene) { // available scene
				if (r_disavl <= 0) { // none
					return -1;
				}
				if (r_avl <= 0) { // all
					return 1;
				}
			} else { // disabled scene
				if (r_avl <= 0) { // none
					return -1;
				}
				if (r_disavl <= 0) { // all
					return 1;
				}
			}

			// With "30:70", rnd runs from 1 to 100. The available scene returns 1 for 31..100, and
			// the disabled scene returns 1 for 1..30; all other values give 0.
			int rnd = random.nextInt(r_disavl + r_avl) + 1;
			if (avlScene) {
				return rnd > r_avl ? 1 : 0;
			} else {
				return rnd > r_avl ? 0 : 1;
			}
		}

		return -1;
	}

	/**
	 * 广告加载间隔控制, 至少为1, banner至少为30
	 */
	public int getAdGap(String adType) {
		// An exact adType key wins over "default", and the result is at least 1, or at least 30
		// for banner. With {default=10}, banner gets 30 and other types get 10. A non-numeric
		// value throws NumberFormatException.
		int gap = 0;
		if (adGap != null && adGap.size() > 0) {
			if (adGap.containsKey(adType)) {
				String temp = adGap.get(adType);
				gap = Integer.parseInt(temp);
			} else if (adGap.containsKey("default")) {
				String temp = adGap.get("default");
				gap = Integer.parseInt(temp);
			}
		}
		gap = gap < 1 ? 1 : gap;
		if ("banner".equals(adType) && gap < 30) {
			gap = 30;
		}
		Logger.debug("[AdType]=" + adType + " [gap]=" + gap);

		return gap;
	}

}
