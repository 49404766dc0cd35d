/*
 * Bundles the six Appnext callback interfaces for click, close, error, load, open and video end
 * into one type, so a single object can be handed to Appnext for all of them.
 */
package com.ew.sdk.ads.listener;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

public interface AppnextAdCallbacks extends OnAdClicked, OnAdClosed, OnAdError, OnAdLoaded, OnAdOpened, OnVideoEnded {
}
