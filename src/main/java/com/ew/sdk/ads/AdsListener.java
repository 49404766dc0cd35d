/*
 * Central ad event listener, held as the single AdsAgent.listener instance. Most callbacks drop a
 * null ad with a log line, log the event, report it to analytics through trackAdEvent, and then
 * forward it to the game's delegate if one is set. Interstitial show and close events also
 * coordinate the other formats. When the configured mutex flags equal 1, native and banner are
 * hidden on show and brought back on close through the two reusable task fields, the banner after
 * a 3000 ms delay. It also writes the shared flags InterstitialManager.interstitialShowing,
 * lastShowTime and NativeManager.nativeShowing. Events from the ad named "fineadboost" are never
 * sent to analytics.
 */
package com.ew.sdk.ads;

import android.text.TextUtils;

import com.ew.sdk.ads.adapters.AdAdapter;
import com.ew.sdk.ads.manager.BannerManager;
import com.ew.sdk.ads.manager.InterstitialManager;
import com.ew.sdk.ads.manager.NativeManager;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.data.DataAgent;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.common.Logger;

public class AdsListener extends AdEventListener {

    /**
     * 游戏设定的广告监听
     */
    public AdEventListener delegate;

    /**
     * 1. 初始化
     */
    @Override
    public void onAdInit(AdBase adBase, String message) {
        // A null ad is logged and ignored, so neither the delegate nor analytics sees it; most
        // callbacks below open with the same guard.
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        Logger.logAd("AdsListener", "onAdInit", adBase.name, adBase.type, null, "init ad, id==>" + message);
        // Here the delegate hears the event before analytics; in most other callbacks tracking
        // comes first.
        if (delegate != null) {
            delegate.onAdInit(adBase, message);
        }
        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"init");
        }

    }

    /**
     * 开始获取广告
     */
    @Override
    public void onAdStartLoad(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        // Only AdData carries an adId, so other AdBase types are logged without one.
        if (adBase instanceof AdData) {
            Logger.logAd("AdsListener", "onAdStartLoad", adBase.name, adBase.type, null,
                    "load ad, id = " + ((AdData) adBase).adId);
        } else {
            Logger.logAd("AdsListener", "onAdStartLoad", adBase.name, adBase.type, null,
                    "load ad");
        }
        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"load");
        }
        if (delegate != null) {
            delegate.onAdStartLoad(adBase);
        }
    }

    /**
     * 即将展示
     */
    public void onAdWillShow(AdBase adBase) {
        // Only logs; this event is neither tracked nor forwarded to the delegate.
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        Logger.logAd("AdsListener", "onAdWillShow", adBase.name, adBase.type, null,
                "will show!");
    }

    @Override
    public void onAdLoadSucceeded(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }

        Logger.logAd("AdsListener", "onAdLoadSucceeded", adBase.name, adBase.type, null,
                "cache success!");
        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"fetched");
        }
        if (delegate != null) {
            delegate.onAdLoadSucceeded(adBase);
        }
    }

    @Override
    public void onAdLoadSucceeded(AdBase adBase, AdAdapter adapter) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        // Unlike the one-argument overload, this stamps the adapter's loadTime in epoch millis;
        // adapter is dereferenced without a null check, so callers must pass one.
        adapter.loadTime = System.currentTimeMillis();
        Logger.logAd("AdsListener", "onAdLoadSucceeded", adBase.name, adBase.type, null,
                "cache success!");

        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"fetched");
        }
        // The delegate gets the one-argument callback and never sees the adapter.
        if (delegate != null) {
            delegate.onAdLoadSucceeded(adBase);
        }
    }

    @Override
    public void onAdNoFound(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        Logger.logAd("AdsListener", "onAdNoFound", adBase.name, adBase.type, null,
                "no filled!");

        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"failed");
        }
        if (delegate != null) {
            delegate.onAdNoFound(adBase);
        }
    }

    @Override
    public void onAdError(AdBase adBase, String message, Exception e) {
        // Three cases. With an exception, it is only logged, with no tracking and no delegate
        // call. With no exception but an ad, it is logged, tracked as "failed" and forwarded with
        // a null exception. With neither, only the null notice is logged.
        if (e != null) {
            Logger.logError(message, e);
        } else if (adBase != null) {
            Logger.logAd("AdsListener", "onAdError", adBase.name, adBase.type, null,
                    "error:" + message);

            if (!"fineadboost".equals(adBase.name)) {
                trackAdEvent(adBase,"failed");
            }
            if (delegate != null) {
                delegate.onAdError(adBase, message, e);
            }
        } else {
            Logger.logMessage("ad is null!");
        }
    }

    @Override
    public void onAdShow(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        AdData data;
        // The assignment inside the condition binds data only when adBase is AdData, so data.page
        // is read only in the first branch; an empty page is logged as null.
        if (adBase instanceof AdData
                && !TextUtils.isEmpty((data = ((AdData) adBase)).page)) {
            Logger.logAd("AdsListener", "onAdShow", adBase.name, adBase.type, data.page,
                    "ad show!");
        } else {
            Logger.logAd("AdsListener", "onAdShow", adBase.name, adBase.type, null,
                    "ad show!");
        }
        //关闭native和banner, 因为插页
        if ("interstitial".equals(adBase.type)) {
            // A flag equal to 1 makes the interstitial exclusive. The pending re-show task is
            // cancelled before native is hidden, and the delayed banner task before the banner is
            // closed, so a task queued by an earlier close cannot bring them back over this
            // interstitial.
            if (AdConfig2.getInstance().nativeInterstitialMutex == 1) {
                Logger.logAd("AdsListener", "onAdShow", adBase.name, adBase.type, null,
                        "remove native because native_interstitial_mutex = 1 and showInterstitial");
                ActivityStore.handler.removeCallbacks(nativeShowTask);

                NativeManager.getInstance().hideNative();
            }

            if (AdConfig2.getInstance().bannerInterstitialMutex == 1) {
                Logger.logAd("AdsListener", "onAdShow", adBase.name, adBase.type, null,
                        "remove banner because banner_interstitial_mutex = 1 and showInterstitial");
                ActivityStore.handler.removeCallbacks(bannerShowTask);
                BannerManager.getInstance().closeBanner();
            }

            // interstitialShowing stays true until the interstitial closes and keeps switch-in
            // from arming meanwhile.
            InterstitialManager.interstitialShowing = true;
            InterstitialManager.lastShowTime = System.currentTimeMillis();
        }
        //关闭banner, 因为展现的是原生广告
        if ("native".equals(adBase.type)) {
            // nativeShowing is set on every native show whatever the flag is, and it is not
            // cleared in this class.
            if (AdConfig2.getInstance().nativeBannerMutex == 1) {
                Logger.logAd("AdsListener", "onAdShow", adBase.name, adBase.type, null,
                        "remove banner because banner_native_mutex = 1 and showNative");
                BannerManager.getInstance().closeBanner();
            }
            NativeManager.nativeShowing = true;
        }

        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"show");
        }
        if (this.delegate != null) {
            delegate.onAdShow(adBase);
        }
    }

    @Override
    public void onAdView(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        // Logs and forwards only; view events are not tracked, and unlike onAdShow the page is
        // logged even when it is empty.
        if (adBase instanceof AdData) {
            Logger.logAd("AdsListener", "onAdView", adBase.name, adBase.type,
                    ((AdData) adBase).page, "ad view!");
        } else {
            Logger.logAd("AdsListener", "onAdView", adBase.name, adBase.type, null,
                    "ad view!");
        }
        if (delegate != null) {
            delegate.onAdView(adBase);
        }
    }

    @Override
    public void onAdClicked(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        AdData data;
        if (adBase instanceof AdData
                && !TextUtils.isEmpty((data = ((AdData)adBase)).page)) {
            Logger.logAd("AdsListener", "onAdClicked", adBase.name, adBase.type, data.page,
                    "ad clicked!");
        } else {
            Logger.logAd("AdsListener", "onAdClicked", adBase.name, adBase.type, null,
                    "ad clicked!");
        }
        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"click");
        }
        if (delegate != null) {
            delegate.onAdClicked(adBase);
        }
    }

    @Override
    public void onAdViewEnd(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        if (adBase instanceof AdData) {
            Logger.logAd("AdsListener", "onAdViewEnd", adBase.name, adBase.type,
                    ((AdData) adBase).page, "view end!");
        } else {
            Logger.logAd("AdsListener", "onAdViewEnd", adBase.name, adBase.type, null,
                    "view end!");
        }

        if (delegate != null) {
            delegate.onAdViewEnd(adBase);
        }
    }

    @Override
    public void onAdClosed(AdBase adBase) {
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        AdData data;
        if (adBase instanceof AdData
                && !TextUtils.isEmpty((data = ((AdData) adBase)).page)) {
            Logger.logAd("AdsListener", "onAdClosed", adBase.name, adBase.type, data.page,
                    "ad closed!");
        } else {
            Logger.logAd("AdsListener", "onAdClosed", adBase.name, adBase.type, null,
                    "ad closed!");
        }

        if ("interstitial".equals(adBase.type)) {
            // Reverse of onAdShow: native is re-shown at once and the banner after 3000 ms, each
            // only when its flag is 1. The posted tasks are the same instances that onAdShow
            // cancels.
            if (AdConfig2.getInstance().nativeInterstitialMutex == 1) {
                Logger.logAd("AdsListener", "onAdClosed", adBase.name, adBase.type, null,
                        "native show because native_interstitial_mutex = 1 and interstitial close");
                ActivityStore.handler.post(nativeShowTask);
            }
            if (AdConfig2.getInstance().bannerInterstitialMutex == 1) {
                Logger.logAd("AdsListener", "onAdClosed", adBase.name, adBase.type, null,
                        "banner show because banner_interstitial_mutex = 1 and interstitial close");
                ActivityStore.handler.postDelayed(bannerShowTask, 3000);
            }
            //关闭插页

            InterstitialManager.getInstance().closeInterstitial();
            InterstitialManager.interstitialShowing = false;

            ActivityStore.handler.post(new ClosePostTask(this));
        }
        if ("video".equals(adBase.type)) {
            // Both close follow-ups run later on ActivityStore.handler rather than inside this
            // callback.
            ActivityStore.handler.post(new VideoClosePostTask(this));
        }

        if (!"fineadboost".equals(adBase.name)) {
            trackAdEvent(adBase,"close");
        }
        if (delegate != null) {
            delegate.onAdClosed(adBase);
        }
    }

    @Override
    public void onRewarded(AdBase adBase) {
        // Rewards are logged and forwarded but not tracked; within this class only the delegate
        // learns of them.
        if (adBase == null) {
            Logger.logMessage("ad is null!");
            return;
        }
        if (adBase instanceof AdData) {
            Logger.logAd("AdsListener", "onRewarded", adBase.name, adBase.type,
                    ((AdData) adBase).page, "ad rewarded!");
        } else {
            Logger.logAd("AdsListener", "onRewarded", adBase.name, adBase.type, null,
                    "ad rewarded!");
        }
        if (delegate != null) {
            delegate.onRewarded(adBase);
        }
    }

    /**
     * Native展示
     */
    private Runnable nativeShowTask = new NativeShowTask(this);

    /**
     * Both task fields are created once per listener and reused, which lets removeCallbacks in
     * onAdShow cancel exactly the runs posted by onAdClosed.
     */
    private Runnable bannerShowTask = new BannerDelayTask(this);

    /**
     *  上报广告事件
     */
    private void trackAdEvent(AdBase adBase, String eventType) {
        // Events reach DataAgent only when AdManager.fineData exists; otherwise one log line
        // records its absence and nothing is sent.
        try {
            if (AdManager.fineData != null) {
                // AdData supplies id, page and layer name; any other AdBase is reported with a
                // null id and page and the layer name "default".
                if (adBase instanceof AdData) {
                    // 打点用代码
                    Logger
                            .logAd("AdsListener", "analytics", adBase.name, adBase.type, ((AdData) adBase).page,
                                    "adjust send event, event_type = " + eventType);
                    DataAgent
                            .trackAdEvent(adBase.type, eventType, ((AdData) adBase).adId,
                                    ((AdData) adBase).page, adBase.name, ((AdData) adBase).layerName);
                } else {
                    // 打点用代码
                    Logger
                            .logAd("AdsListener", "analytics", adBase.name, adBase.type, null,
                                    "adjust send event, event_type = " + eventType);
                    DataAgent
                            .trackAdEvent(adBase.type, eventType, null, null, adBase.name,
                                    "default");
                }
            } else {
                // 打点用代码
                Logger.logAd("AdsListener", "analytics", null, null, null, "no fineData library!");
            }
        } catch (Exception e) {
            // Analytics failures are logged and swallowed, so they never break the ad callback
            // that triggered them.
            Logger.logException(e);
        }
    }
}
