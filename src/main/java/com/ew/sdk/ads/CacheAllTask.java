/*
 * Runnable that preloads the four ad types in turn; an exception stops the later types and is only
 * logged.
 */
package com.ew.sdk.ads;

import com.ew.sdk.common.Logger;

final class CacheAllTask implements Runnable {

	@Override
	public void run() {
		try {
			AdManager.preloadAdType("interstitial");
			AdManager.preloadAdType("native");
			AdManager.preloadAdType("banner");
			AdManager.preloadAdType("video");
		} catch (Exception e) {
			Logger.logError("cacheAd error!", e);
		}
	}
}
