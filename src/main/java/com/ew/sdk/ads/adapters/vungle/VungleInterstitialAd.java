/*
 * Loads and shows Vungle interstitials through the VunglePub singleton it shares with the video
 * adapter. loadAd starts SDK init when none is running and otherwise waits. Once the SDK is
 * initialized, loadAdAfterInit derives placementId from the ad id and requests it.
 * VungleInterstitialEventListener updates loading and loaded from SDK events for that placement,
 * and show plays only when isReady reports the placement playable.
 */
package com.ew.sdk.ads.adapters.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.List;

public final class VungleInterstitialAd extends InterstitialAd
	{
		private static VungleInterstitialAd INSTANCE = new VungleInterstitialAd();

		private VungleInterstitialAd() {

		}

		public static VungleInterstitialAd getInstance() {
			return INSTANCE;
		}

		private VunglePub vunglePub = VunglePub.getInstance();

		private VungleInitListener createInitListener() {
			return new VungleInterstitialInitListener(this);
		}
		
		@Override
		public void loadAd(AdData adData) {
			if (adData != null) {
				this.adData = adData;
			}
			
			// tryStartLoading raises the shared VungleState flag and returns false when no init is
			// running. If the SDK is also uninitialized, this adapter records itself as adType and
			// starts init, and the load resumes from the init listener.
			if (!VungleState.getInstance().tryStartLoading() && !VunglePub.getInstance().isInitialized()) {
				VungleState.getInstance().adType = "interstitial";
				initVungle();
				return;
			}

			// An init started earlier is still running, so this load is dropped until an init
			// listener calls loadAdAfterInit(1).
			if (!VunglePub.getInstance().isInitialized()) {
				return;
			}
			
			if (loading && adData != null) {
				return;
			}
			
			super.loadAd(adData);
			loadAdAfterInit(0);
		}
		
		private void initVungle() {
			// Placements come from stored prefs; without them init is skipped and a later load
			// may start it again.
			List<String> nvunglePlacements = (List<String>)AppStarter.prefs.getObject("vunglePlacements");
			if (nvunglePlacements == null) {
				Logger.debug("vunglePlacements is null!");
				VungleState.getInstance().initializing = false;
				return;
			}
			adListener.onAdInit(adData, nvunglePlacements.toString());
			vunglePub = VunglePub.getInstance();
			vunglePub.init(ActivityStore.activity, AdLayoutConfig.vungleAppId, nvunglePlacements.toArray(new String[nvunglePlacements.size()]), createInitListener());
		}
		
		String placementId = "";
		/**
		 * type 1 comes from the init listeners, whose path skipped super.loadAd; loadAd passes 0
		 * because it has already run it.
		 */
		public void loadAdAfterInit(int type) {
			if (type == 1) {
				super.loadAd(adData);
			}
			
			// adId has the form "<prefix>_<placementId>"
			if (adData != null && !TextUtils.isEmpty(adData.adId)) {
				// Cut at the first underscore: "vg_abc_1" gives index 2 and placementId "abc_1". A
				// leading underscore gives index 0 and keeps the previous placementId.
				int index = adData.adId.indexOf("_");
				if (index > 0) {
					placementId = adData.adId.substring(index + 1);
				}
			}

			if (TextUtils.isEmpty(placementId)) {
				return;
			}
			
			vunglePub.addEventListeners(eventListener);
			
			Logger.log("VungleInterstitial", "loadVungleAd", "nvungle", "interstitial", null, "load ad, id = " + placementId);
			vunglePub.loadAd(placementId);
		}
		
		private VungleAdEventListener eventListener = new VungleInterstitialEventListener(this);
		
		@Override
		public boolean isReady() {
			return vunglePub.isAdPlayable(placementId);
		}
		
		
		@Override
		public void show(String page) {
			if (isReady()) {
				vunglePub.playAd(placementId, null);
			}
		}

		@Override
		public void onResume(Activity activity) {
			super.onResume(activity);
			vunglePub.onResume();
		}

		@Override
		public void onPause(Activity activity) {
			super.onPause(activity);
			vunglePub.onPause();
		}

		@Override
		public void destroy(Activity activity) {
			super.destroy(activity);
		}

		@Override
		public String getNetworkName() {
			return "nvungle";
		}
	}
