/*
 * Runnable that caches one ad type. It first has AdManager request fineadboost for that type. It
 * then walks the configured AdData list from AdStrategy in order, and for each network with a
 * registered wrapper of that type it binds the data, initialises the wrapper and starts a load if
 * the wrapper holds no effective ad. Networks that fail the GDPR support check are not loaded. A
 * finished banner pass sets AdLayoutConfig.bannerCached.
 */
package com.ew.sdk.ads;

import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.PluginConfig;
import com.ew.sdk.common.Logger;

import java.util.List;

final class CacheAdTask implements Runnable {

	/**
	 * One of "interstitial", "native", "banner" or "video", used as the key into adDataMap and
	 * into AdManager's wrapper maps; any other value matches no branch.
	 */
	final String adType;

	CacheAdTask(String type) {
		adType = type;
	}

	@Override
	public void run() {
		// Only logs the GDPR support state; loading goes on either way, and filtering happens per
		// network below.
		if (!PluginConfig.gdprSupported) {
			Logger.logAd("AdManager", "cacheAd", null, null, null, "not support GDPR!!");
		} else {
			Logger.logAd("AdManager", "cacheAd", null, null, null, "support GDPR!!");
		}
		try {
			if (AdManager.fineAdBoost != null) {
				// 优先请求fineadboost
				AdManager.requestFineAdBoost(adType);
			}
			// 请求各家广告
			List<AdData> list = AdStrategy.getInstance().adDataMap.get(adType);
			// A missing or empty list ends the task early, so bannerCached stays unset for an
			// empty banner config.
			if (list == null || list.size() == 0) {
				return;
			}
			for (AdData data : list) {
				// Already requested through requestFineAdBoost above.
				if ("fineadboost".equals(data.name)) {
					// fineadboost已处理
					continue;
				}
				// The wrapper's adData is replaced on every run, so it follows the current
				// strategy entry.
				if ("interstitial".equals(adType) && AdManager.interstitialAds.containsKey(data.name)) {
					InterstitialAd wrapper = AdManager.interstitialAds.get(data.name);
					wrapper.adData = data;
					AdManager.initAd(wrapper);
					boolean ready = AdManager.isAdEffective(wrapper, "interstitial");
					Logger.logAd("AdManager", "cacheAd", data.name, "interstitial", null,
							"ready=" + ready);
					// An already effective ad is left alone, so repeated runs do not reload it;
					// continue skips only this network.
					if (!ready) {
						if (!AdManager.isSupportedByGdpr(data.name)) {
							continue;
						}
						Logger.logAd("AdManager", "cacheAd", data.name, "interstitial", null,
								"start cache");
						wrapper.loadAd(data);
					}
				}

				if ("native".equals(adType) && AdManager.nativeAds.containsKey(data.name)) {
					NativeAd2 wrapper = AdManager.nativeAds.get(data.name);
					wrapper.adData = data;
					AdManager.initAd(wrapper);
					boolean ready = AdManager.isAdEffective(wrapper, "native");
					Logger.logAd("AdManager", "cacheAd", data.name, "native", null,
							"ready=" + ready);
					if (!ready) {
						if (!AdManager.isSupportedByGdpr(data.name)) {
							continue;
						}
						Logger.logAd("AdManager", "cacheAd", data.name, "native", null,
								"start cache");
						wrapper.loadAd(data);
					}
				}

				if ("banner".equals(adType) && AdManager.bannerAds.containsKey(data.name)) {
					BannerAd wrapper = AdManager.bannerAds.get(data.name);
					wrapper.adData = data;
					AdManager.initAd(wrapper);
					boolean ready = AdManager.isAdEffective(wrapper, "banner");
					Logger.logAd("AdManager", "cacheAd", data.name, "banner", null,
							"ready=" + ready);
					if (!ready) {
						if (!AdManager.isSupportedByGdpr(data.name)) {
							continue;
						}
						Logger.logAd("AdManager", "cacheAd", data.name, "banner", null,
								"start cache");
						wrapper.loadAd(data);
					}
				}

				if ("video".equals(adType) && AdManager.videoAds.containsKey(data.name)) {
					VideoAd wrapper = AdManager.videoAds.get(data.name);
					wrapper.adData = data;
					AdManager.initAd(wrapper);
					boolean ready = AdManager.isAdEffective(wrapper, "video");
					Logger.logAd("AdManager", "cacheAd", data.name, "video", null,
							"ready=" + ready);
					if (!ready) {
						if (!AdManager.isSupportedByGdpr(data.name)) {
							continue;
						}
						Logger.logAd("AdManager", "cacheAd", data.name, "video", null,
								"start cache");
						wrapper.loadAd(data);
					}
				}
			}
			// Set after the loop even when no load started, for example when every banner was
			// already effective; an exception skips it.
			if ("banner".equals(adType)) {
				AdLayoutConfig.bannerCached = true;
			}
		} catch (Exception e) {
			Logger.logError("cacheAd e", e);
		}
	}
}
