/*
 * Loads and shows Unity Ads video as a singleton. loadAd reports init and start-load and
 * initializes the SDK only if it is not yet initialized, passing the inner listener. That listener
 * reports readiness, start, click, finish and errors through the adapter's current adData. isReady
 * and show prefer the configured placement id and otherwise use the SDK's calls without a
 * placement.
 */
package com.ew.sdk.ads.unity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ew.sdk.common.Logger;
import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.plugin.ActivityStore;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.webview.WebView;

public final class UnityVideoAd extends VideoAd {
	private static UnityVideoAd INSTANCE = new UnityVideoAd();
	
	public static UnityVideoAd getInstance() {
		return INSTANCE;
	}
	
	private class UnityAdsListener implements IUnityAdsExtendedListener {
		@Override
		public void onUnityAdsReady(String zoneId) {
			// Any zone that becomes ready counts as success and ends loading.
			Logger.log("UnityVideo.UnityAdsListener", "onUnityAdsReady", adData.name, adData.type, adData.page, "zoneId=" + zoneId);
			adListener.onAdLoadSucceeded(adData,UnityVideoAd.getInstance());
			loading = false;
		}

		@Override
		public void onUnityAdsStart(String zoneId) {
			adListener.onAdShow(adData);
		}

		@Override
		public void onUnityAdsFinish(String zoneId, UnityAds.FinishState result) {
			Logger.log("UnityVideo.UnityAdsListener", "onUnityAdsFinish", adData.name, adData.type, adData.page, "zoneId=" + zoneId);
			// Reward is granted only when playback completed, followed by close.
			if (result == UnityAds.FinishState.COMPLETED) {
				adListener.onRewarded(adData);
			}
			adListener.onAdClosed(adData);
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
			// An SDK error fails the load: error, then not found, then onLoadFailed.
			adListener.onAdError(adData, message,null);
			adListener.onAdNoFound(adData);
			onLoadFailed();
		}

		@Override
		public void onUnityAdsClick(String s) {
			adListener.onAdClicked(adData);
		}
	}

	final UnityAdsListener listener = new UnityAdsListener();

	private UnityVideoAd() {

	}
	
	@Override
	public void loadAd(AdData ad) {
		// Uses the argument, so a non-null request while loading is dropped.
		if (loading && ad != null) {
			return;
		}
		
		super.loadAd(ad);
		
		if (!canLoad()) {
			return;
		}

		// Any exception during setup clears loading and is reported instead of thrown.
		try {
			// WebView debugging requires API 19 or higher and is only enabled for debuggable builds.
			if (Build.VERSION.SDK_INT >= 19 && ActivityStore.activity != null
					&& (ActivityStore.activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }

			//1.初始化声明
			adListener.onAdInit(adData, adData.adId);
			adListener.onAdStartLoad(adData);
			// Once the SDK is initialized, later loads only report init and start-load.
			if (!UnityAds.isInitialized()) {
				UnityAds.initialize(ActivityStore.activity, adData.adId, listener);
			}

		} catch (Exception e) {
			loading = false;
			adListener.onAdError(adData, "Unity Init Exception!", e);
		}
	}
	
	@Override
	public boolean isReady() {
		try {
			// With a configured placement only that placement counts; an exception is reported and
			// read as not ready.
			if (!TextUtils.isEmpty(AdLayoutConfig.unityPlacementId)) {
				return UnityAds.isReady(AdLayoutConfig.unityPlacementId);
			} else {
				return UnityAds.isReady();
			}
		} catch (Exception e) {
			adListener.onAdError(adData, "Unity ready Exception!", e);
			return false;
		}
	}
	
	@Override
	public void show(String page) {
		try {
			adData.page = page;
			final Activity activity = ActivityStore.activity;
			// Falls back to the show call without a placement when the configured one is unset or
			// not ready.
			if (!TextUtils.isEmpty(AdLayoutConfig.unityPlacementId) && UnityAds.isReady(AdLayoutConfig.unityPlacementId)) {
				UnityAds.show(activity, AdLayoutConfig.unityPlacementId);
			} else {
				UnityAds.show(activity);
			}
		} catch (Exception ex){
			adListener.onAdError(adData, "show Video error!", ex);
		}
	}

	@Override
	public String getNetworkName() {
		return "unity";
	}
}
