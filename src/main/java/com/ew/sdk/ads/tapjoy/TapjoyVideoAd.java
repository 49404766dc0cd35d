/*
 * Loads and shows Tapjoy rewarded video as a singleton. loadAd splits the ad id into app key and
 * placement name. It then connects the SDK, whose listener continues into loadVideo, or calls
 * loadVideo directly when already connected. loadVideo builds the placement once and requests
 * content; its listeners set loading and loaded, which isReady combines with the placement and
 * connection state.
 */
package com.ew.sdk.ads.tapjoy;

import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyVideoAd extends VideoAd {
	private static TapjoyVideoAd INSTANCE = new TapjoyVideoAd();

	private TapjoyVideoAd() {

	}

	public static TapjoyVideoAd getInstance() {
		return INSTANCE;
	}

	String placementName = "";
	String appKey = "";

	@Override
	public void loadAd(AdData ad) {
		// The pending check reads the stored adData, not the argument.
		if (loading && adData != null) {
			return;
		}

		super.loadAd(ad);

		if (!canLoad()){
			Logger.debug("TapjoyVideo loadAd checkId error --");
			return;
		}

		// adId has the form "appKey||placementName"
		if (!TextUtils.isEmpty(adData.adId)) {
			// Split on the literal "||": "K1||vid" gives appKey "K1" and placementName "vid".
			// Extra parts are ignored, and fewer than two parts keep the previous values.
			String[] ids = adData.adId.split("\\|\\|");
			if (ids.length >= 2) {
				appKey = ids[0];
				placementName = ids[1];
			}
		} else {
			Logger.debug("TapjoyVideo adData.adId is empty --");
		}

		if (!Tapjoy.isConnected()){
			connect();
			adListener.onAdInit(adData, adData.adId);
		} else {
			loadVideo();
		}
	}

	public void connect() {
		Logger.debug("TapjoyVideo initAd --");

		// Both are set only by loadAd's parsing; while either is empty nothing connects and no
		// connect callback arrives.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placementName)) {
			Logger.debug("TapjoyVideo tapjoyAppKey or placementName is empty --");
			return;
		}
		Tapjoy.setActivity(ActivityStore.activity);
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		if (Logger.isDebug()) {
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
		} else {
			connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
		}

		Tapjoy.connect(
				ActivityStore.activity,
				appKey,
				connectFlags,
				new TapjoyConnectListener(this));
	}

	private TJPlacement placement;

	final void loadVideo() {
		// The placement is created once with its listeners and reused by later loads; a creation
		// failure fails this load.
		if (placement == null) {
			try {
				Logger.debug("TapjoyVideo loadVideo - Tapjoy.getPlacement --");
				placement = Tapjoy.getPlacement(placementName, new TapjoyPlacementListener(this));
			} catch (Exception ex) {
				adListener.onAdError(adData, "TapjoyVideo create videoPlacement error!", ex);
				onLoadFailed();
				return;
			}
			placement.setVideoListener(createVideoListener());
		}

		adListener.onAdStartLoad(adData);
		
		try {
			placement.requestContent();
		} catch (Exception ex){
			adListener.onAdError(adData, "TapjoyVideo load ad Error!", ex);
		}
	}

	private TJPlacementVideoListener createVideoListener() {
		return new TapjoyVideoListener(this);
	}

	@Override
	public void show(String page) {
		Logger.debug("TapjoyVideo showVideo");
		adData.page = page;
		try {
			if (isReady()) {
				placement.showContent();
			}
		}
		catch (Exception ex){
			adListener.onAdError(adData, "show Video error!", ex);
		}
	}

	@Override
	public boolean isReady() {
		// A missing placement or a lost connection makes the ad unready regardless of loaded.
		if (placement != null && Tapjoy.isConnected()) {
			return loaded;
		}
		return false;
	}

	@Override
	public String getNetworkName() {
		return "tapjoy";
	}

}
