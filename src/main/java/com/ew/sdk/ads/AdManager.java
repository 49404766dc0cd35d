/*
 * Keeps one registry per ad format (interstitial, banner, native, video), each mapping a network
 * name to that network's adapter singleton. The registries are filled once, when the class
 * initializes, from the platform switches in the adapters' AdConfig2 and from the native-disabled
 * layout flag. Activity lifecycle calls are passed to every registered adapter, and resume also
 * starts network SDKs. Readiness checks walk the candidates AdStrategy returns for a format and
 * layout, and fall back to the house fineadboost units; each miss queues a background cache task.
 * Two configs are used: the adapters' AdConfig2 decides registration, while the model AdConfig2
 * singleton decides availability, enablement and per-network load timeouts.
 */
package com.ew.sdk.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.sdk.ads.adapters.AdAdapter;
import com.ew.sdk.ads.adapters.AdConfig2;
import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.adapters.NativeAd2;
import com.ew.sdk.ads.adapters.VideoAd;
import com.ew.sdk.ads.adapters.adcolony.AdcolonyBannerAd;
import com.ew.sdk.ads.adapters.adcolony.AdcolonyInitializer;
import com.ew.sdk.ads.adapters.adcolony.AdcolonyInterstitialAd;
import com.ew.sdk.ads.adapters.adcolony.AdcolonyNativeAd;
import com.ew.sdk.ads.adapters.adcolony.AdcolonyVideoAd;
import com.ew.sdk.ads.adapters.admob.AdmobBanner;
import com.ew.sdk.ads.adapters.admob.AdmobInterstitialAd;
import com.ew.sdk.ads.adapters.admob.AdmobManager;
import com.ew.sdk.ads.adapters.admob.AdmobNative;
import com.ew.sdk.ads.adapters.admob.AdmobNativeBanner;
import com.ew.sdk.ads.adapters.admob.AdmobNativeInterstitial;
import com.ew.sdk.ads.adapters.admob.AdmobVideoAd;
import com.ew.sdk.ads.adapters.adxmi.AdxmiInterstitialAd;
import com.ew.sdk.ads.adapters.adxmi.AdxmiNative;
import com.ew.sdk.ads.adapters.adxmi.AdxmiNativeBanner;
import com.ew.sdk.ads.adapters.adxmi.AdxmiNativeInterstitial;
import com.ew.sdk.ads.adapters.adxmi.AdxmiVideoAd;
import com.ew.sdk.ads.adapters.applovin.ApplovinBanner;
import com.ew.sdk.ads.adapters.applovin.ApplovinInitializer;
import com.ew.sdk.ads.adapters.applovin.ApplovinInterstitialAd;
import com.ew.sdk.ads.adapters.applovin.ApplovinNative;
import com.ew.sdk.ads.adapters.applovin.ApplovinNativeBanner;
import com.ew.sdk.ads.adapters.applovin.ApplovinNativeInterstitial;
import com.ew.sdk.ads.adapters.applovin.ApplovinVideoAd;
import com.ew.sdk.ads.adapters.appnext.AppnextInterstitialAd;
import com.ew.sdk.ads.adapters.appnext.AppnextNative;
import com.ew.sdk.ads.adapters.appnext.AppnextNativeBanner;
import com.ew.sdk.ads.adapters.appnext.AppnextNativeInterstitial;
import com.ew.sdk.ads.adapters.appnext.AppnextVideoAd;
import com.ew.sdk.ads.adapters.avocarrot.AvocarrotNative;
import com.ew.sdk.ads.adapters.avocarrot.AvocarrotNativeBanner;
import com.ew.sdk.ads.adapters.avocarrot.AvocarrotNativeInterstitial;
import com.ew.sdk.ads.adapters.batmobi.BatmobiBannerAd;
import com.ew.sdk.ads.adapters.batmobi.BatmobiInterstitialAd;
import com.ew.sdk.ads.adapters.batmobi.BatmobiManager;
import com.ew.sdk.ads.adapters.duapps.DuappsInterstitialAd;
import com.ew.sdk.ads.adapters.duapps.DuappsNative;
import com.ew.sdk.ads.adapters.duapps.DuappsNativeBanner;
import com.ew.sdk.ads.adapters.duapps.DuappsNativeInterstitial;
import com.ew.sdk.ads.adapters.duapps.DuappsVideoAd;
import com.ew.sdk.ads.adapters.facebook.FacebookBanner;
import com.ew.sdk.ads.adapters.facebook.FacebookInterstitialAd;
import com.ew.sdk.ads.adapters.facebook.FacebookNative;
import com.ew.sdk.ads.adapters.facebook.FacebookNativeBanner;
import com.ew.sdk.ads.adapters.facebook.FacebookNativeInterstitial;
import com.ew.sdk.ads.adapters.facebook.FacebookVideoAd;
import com.ew.sdk.ads.adapters.facebook.FbBiddingManager;
import com.ew.sdk.ads.adapters.fineadboost.GiftAdUnit;
import com.ew.sdk.ads.adapters.fineadboost.GiftBannerAd;
import com.ew.sdk.ads.adapters.fineadboost.GiftNativeAd;
import com.ew.sdk.ads.adapters.heyzap.HeyzapBannerAd;
import com.ew.sdk.ads.adapters.heyzap.HeyzapInterstitialAd;
import com.ew.sdk.ads.adapters.heyzap.HeyzapNativeAd;
import com.ew.sdk.ads.heyzap.HeyzapVideoAdapter;
import com.ew.sdk.ads.inneractive.InneractiveBannerAdapter;
import com.ew.sdk.ads.inneractive.InneractiveInterstitialAdapter;
import com.ew.sdk.ads.inneractive.InneractiveNativeAdapter;
import com.ew.sdk.ads.inneractive.InneractiveSdkInitializer;
import com.ew.sdk.ads.adapters.inneractive.InneractiveVideoAd;
import com.ew.sdk.ads.adapters.ironsource.IronSourceInitializer;
import com.ew.sdk.ads.adapters.ironsource.IronSourceInterstitialAd;
import com.ew.sdk.ads.adapters.ironsource.IronSourceVideoAd;
import com.ew.sdk.ads.adapters.mobvista.MobvistaInterstitialAd;
import com.ew.sdk.ads.adapters.mobvista.MobvistaVideoAd;
import com.ew.sdk.ads.tapjoy.TapjoyInitializer;
import com.ew.sdk.ads.tapjoy.TapjoyVideoAd;
import com.ew.sdk.ads.unity.UnityVideoAd;
import com.ew.sdk.ads.adapters.vungle.VungleInterstitialAd;
import com.ew.sdk.ads.adapters.vungle.VungleVideoAd;
import com.ew.sdk.ads.common.AdLayoutConfig;
import com.ew.sdk.ads.common.AdStrategy;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.ads.platform.adxmi.AdxmiSdk;
import com.ew.sdk.ads.platform.batmobi.BatmobiSdk;
import com.ew.sdk.ads.platform.duapps.DuappsSdk;
import com.ew.sdk.ads.platform.heyzap.HeyzapSdk;
import com.ew.sdk.ads.platform.mobvista.MobvistaSdk;
import com.ew.sdk.common.Logger;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 广告管理器
 */

public final class AdManager {

    private static final String TAG = "AdManager";

    /**
     * Maps a network name to its interstitial adapter. One name can map to different classes
     * across the four maps: "adnative" is a native interstitial here, a native banner in bannerAds
     * and AdmobManager in nativeAds. This class adds entries only in its static block, so a
     * platform switched on in config afterwards is not registered by it.
     */
    public static Map<String, InterstitialAd> interstitialAds = new HashMap<>();
    public static Map<String, BannerAd> bannerAds = new HashMap<>();
    public static Map<String, NativeAd2> nativeAds = new HashMap<>();
    public static Map<String, VideoAd> videoAds = new HashMap<>();
    /**
     * When true, initAd skips the IronSource ad-id report. It starts false, and nothing in this
     * class sets it.
     */
    public static boolean ironSourceBlocked;
    /**
     * Each of these three helpers stays null unless its platform switch was on at class
     * initialization, so callers must check for null before using it.
     */
    public static AdBoostBridge fineAdBoost = null;
    public static FineTask fineTask = null;
    public static FineData fineData = null;

    static {


        // Every switch is read once, here during class initialization. AdConfig2 must therefore
        // hold its final platform settings before AdManager is first touched.
        if (AdConfig2.isPlatformEnabled("fineadboost")) {
            fineAdBoost = AdBoostBridge.getInstance();
        }

        if (AdConfig2.isPlatformEnabled("fine_task")) {
            fineTask = FineTask.getInstance();
        }

        if (AdConfig2.isPlatformEnabled("fine_data")) {
            fineData = FineData.getInstance();
        }


        // Several interstitial registrations also require native ads not to be disabled, including
        // non-native adapters such as the applovin, adcolony and duapps interstitials. The gift
        // unit under "fineadboost" is one of them.
        if (AdConfig2.isPlatformEnabled("fineadboost") && !AdLayoutConfig.nativeDisabled) {
            interstitialAds.put("fineadboost", GiftAdUnit.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("admob")) {
            interstitialAds.put("admob", AdmobInterstitialAd.getInstance());
            if (!AdLayoutConfig.nativeDisabled) {
                interstitialAds.put("adnative", AdmobNativeInterstitial.getInstance());
            }
        }

        if (AdConfig2.isPlatformEnabled("facebook")) {
            interstitialAds.put("facebook", FacebookInterstitialAd.getInstance());
            // Enabling facebook registers the plain interstitial, the bidding manager under
            // "fbidding" and, unless native is disabled, the native interstitial under "fbnative".
            interstitialAds.put("fbidding", FbBiddingManager.getInstance());
            if (!AdLayoutConfig.nativeDisabled) {
                interstitialAds.put("fbnative", FacebookNativeInterstitial.getInstance());
            }
        }

        if (AdConfig2.isPlatformEnabled("appnext")) {
            interstitialAds.put("appnext", AppnextInterstitialAd.getInstance());
        }

        // The appnext native interstitial follows its own "annative" switch, separate from the
        // "appnext" switch above.
        if (AdConfig2.isPlatformEnabled("annative") && !AdLayoutConfig.nativeDisabled) {
            interstitialAds.put("annative", AppnextNativeInterstitial.getInstance());
        }
        // One "applovin" switch registers both the plain and the native interstitial, and both
        // also depend on the native-disabled flag.
        if (AdConfig2.isPlatformEnabled("applovin") && !AdLayoutConfig.nativeDisabled) {
            interstitialAds.put("applovin", ApplovinInterstitialAd.getInstance());
            interstitialAds.put("alnative", ApplovinNativeInterstitial.getInstance());
        }


        if (AdConfig2.isPlatformEnabled("nvungle")) {
            interstitialAds.put("nvungle", VungleInterstitialAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("adcolony") && !AdLayoutConfig.nativeDisabled) {
            interstitialAds.put("adcolony", AdcolonyInterstitialAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("avonative") && !AdLayoutConfig.nativeDisabled) {
            interstitialAds.put("avonative", AvocarrotNativeInterstitial.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("duapps") && !AdLayoutConfig.nativeDisabled) {
            interstitialAds.put("duapps", DuappsInterstitialAd.getInstance());
            interstitialAds.put("dunative", DuappsNativeInterstitial.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("ironsource")) {
            interstitialAds.put("ironsource", IronSourceInterstitialAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("mobvista")) {
            interstitialAds.put("mobvista", MobvistaInterstitialAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("batmobi")) {
            interstitialAds.put("batmobi", BatmobiInterstitialAd.getInstance());
        }

        // One adxmi switch registers both its interstitial and its native interstitial. In
        // bannerAds, the adxmi native banner needs the separate "axnative" switch instead.
        if (AdConfig2.isPlatformEnabled("adxmi")) {
            interstitialAds.put("adxmi", AdxmiInterstitialAd.getInstance());
            interstitialAds.put("axnative", AdxmiNativeInterstitial.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("inneractive")) {
            interstitialAds.put("inneractive", InneractiveInterstitialAdapter.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("heyzap")) {
            interstitialAds.put("heyzap", HeyzapInterstitialAd.getInstance());
        }
        // banner
        if (AdConfig2.isPlatformEnabled("fineadboost")) {
            // Banner registration mostly ignores the native-disabled flag. Only the adcolony entry
            // checks it, so native-backed banners such as "adnative", "fbnative" and "dunative"
            // are registered even when native is disabled.
            bannerAds.put("fineadboost", GiftBannerAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("admob")) {
            bannerAds.put("admob", AdmobBanner.getInstance());
            bannerAds.put("adnative", AdmobNativeBanner.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("facebook")) {
            bannerAds.put("facebook", FacebookBanner.getInstance());
            bannerAds.put("fbnative", FacebookNativeBanner.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("annative")) {
            bannerAds.put("annative", AppnextNativeBanner.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("avonative")) {
            bannerAds.put("avonative", AvocarrotNativeBanner.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("adcolony") && !AdLayoutConfig.nativeDisabled) {
            bannerAds.put("adcolony", AdcolonyBannerAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("inneractive")) {
            bannerAds.put("inneractive", InneractiveBannerAdapter.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("duapps")) {
            bannerAds.put("dunative", DuappsNativeBanner.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("batmobi")) {
            bannerAds.put("batmobi", BatmobiBannerAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("axnative")) {
            bannerAds.put("axnative", AdxmiNativeBanner.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("applovin")) {
            bannerAds.put("applovin", ApplovinBanner.getInstance());
        }
        // The applovin native banner follows its own "alnative" switch. In the interstitial map,
        // "alnative" is registered under the "applovin" switch instead.
        if (AdConfig2.isPlatformEnabled("alnative")) {
            bannerAds.put("alnative", ApplovinNativeBanner.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("heyzap")) {
            bannerAds.put("heyzap", HeyzapBannerAd.getInstance());
        }

        // native

        if (AdConfig2.isPlatformEnabled("fineadboost")) {
            nativeAds.put("fineadboost", GiftNativeAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("admob")) {
            nativeAds.put("admob", AdmobNative.getInstance());
            // Under "adnative" the native map holds AdmobManager, not an AdmobNative instance.
            nativeAds.put("adnative", AdmobManager.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("facebook")) {
            nativeAds.put("facebook", FacebookNative.getInstance());
        }

        // The "annative" switch stores the appnext native adapter under the key "appnext", so a
        // candidate record must be named "appnext" to find it here.
        if (AdConfig2.isPlatformEnabled("annative")) {
            nativeAds.put("appnext", AppnextNative.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("applovin")) {
            nativeAds.put("applovin", ApplovinNative.getInstance());
        }


        // The avocarrot native adapter uses the "avocarrot" switch, while its banner and
        // interstitial use "avonative".
        if (AdConfig2.isPlatformEnabled("avocarrot")) {

            nativeAds.put("avocarrot", AvocarrotNative.getInstance());
        }


        if (AdConfig2.isPlatformEnabled("adcolony") && !AdLayoutConfig.nativeDisabled) {
            nativeAds.put("adcolony", AdcolonyNativeAd.getInstance());
        }


        if (AdConfig2.isPlatformEnabled("duapps")) {
            nativeAds.put("duapps", DuappsNative.getInstance());
        }


        if (AdConfig2.isPlatformEnabled("batmobi")) {
            // For batmobi, the native map stores BatmobiManager under the plain network name.
            nativeAds.put("batmobi", BatmobiManager.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("adxmi")) {
            nativeAds.put("adxmi", AdxmiNative.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("heyzap")) {
            nativeAds.put("heyzap", HeyzapNativeAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("inneractive")) {
            nativeAds.put("inneractive", InneractiveNativeAdapter.getInstance());
        }
        // video

        if (AdConfig2.isPlatformEnabled("unity")) {
            // No fineadboost adapter is registered for video, and hasVideo likewise has no
            // house-ad fallback.
            videoAds.put("unity", UnityVideoAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("nvungle")) {
            videoAds.put("nvungle", VungleVideoAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("applovin")) {
            videoAds.put("applovin", ApplovinVideoAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("appnext")) {
            videoAds.put("appnext", AppnextVideoAd.getInstance());
        }

        if (AdConfig2.isPlatformEnabled("admob")) {
            videoAds.put("admob", AdmobVideoAd.getInstance());

        }
        if (AdConfig2.isPlatformEnabled("adcolony") && !AdLayoutConfig.nativeDisabled) {
            videoAds.put("adcolony", AdcolonyVideoAd.getInstance());

        }
        if (AdConfig2.isPlatformEnabled("ironsource")) {
            videoAds.put("ironsource", IronSourceVideoAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("mobvista")) {
            videoAds.put("mobvista", MobvistaVideoAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("facebook")) {
            videoAds.put("facebook", FacebookVideoAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("adxmi")) {
            videoAds.put("adxmi", AdxmiVideoAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("tapjoy")) {
            videoAds.put("tapjoy", TapjoyVideoAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("duapps")) {
            videoAds.put("duapps", DuappsVideoAd.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("heyzap")) {
            videoAds.put("heyzap", HeyzapVideoAdapter.getInstance());
        }
        if (AdConfig2.isPlatformEnabled("inneractive")) {
            videoAds.put("inneractive", InneractiveVideoAd.getInstance());
        }
    }

    public static void cacheAll(){
        // The work is posted to ActivityStore.handler rather than run inline, so caching happens
        // after this method returns.
        ActivityStore.handler.post(new CacheAllTask());
    }
    /**
     * Passes the resume to every registered adapter of all four formats, then starts network SDKs.
     * Most SDK starts need both the platform switch and a strategy entry with that network name.
     * Adxmi, axnative, tapjoy and inneractive start on their switch alone, so AdxmiSdk.init is
     * reached from three separate branches in one resume.
     */
    public static void onResume(Activity context) {
        Iterator iterator = interstitialAds.values().iterator();
        while (iterator.hasNext()) {
            InterstitialAd interstitialAd = (InterstitialAd) iterator.next();
            interstitialAd.onResume(context);
        }

        iterator = bannerAds.values().iterator();
        while (iterator.hasNext()) {
            BannerAd bannerAd = (BannerAd) iterator.next();
            bannerAd.onResume(context);
        }

        iterator = nativeAds.values().iterator();
        while (iterator.hasNext()) {
            NativeAd2 nativeAd2 = (NativeAd2) iterator.next();
            nativeAd2.onResume(context);
        }

        iterator = videoAds.values().iterator();
        while (iterator.hasNext()) {
            VideoAd videoAd = (VideoAd) iterator.next();
            videoAd.onResume(context);
        }

        if (AdConfig2.isPlatformEnabled("applovin") && AdStrategy.getInstance().hasAdNamed("applovin")) {
            // ApplovinInitializer is given the application object from AppStarter, not the resumed
            // activity.
            ApplovinInitializer.init(AppStarter.app);
        }
        if (AdConfig2.isPlatformEnabled("duapps") && AdStrategy.getInstance().hasAdNamed("duapps")) {
            DuappsSdk.init();
        }
        if (AdConfig2.isPlatformEnabled("mobvista") && AdStrategy.getInstance().hasAdNamed("mobvista")) {
            MobvistaSdk.init();
        }
        if (AdConfig2.isPlatformEnabled("adxmi") && AdStrategy.getInstance().hasAdNamed("adxmi")) {
            AdxmiSdk.init();
        }
        if (AdConfig2.isPlatformEnabled("adcolony") && AdStrategy.getInstance().hasAdNamed("adcolony")) {
            AdcolonyInitializer.init();
        }
        if (AdConfig2.isPlatformEnabled("ironsource") && AdStrategy.getInstance().hasAdNamed("ironsource")) {
            // IronSource is the only SDK here that receives the activity itself, and onPause
            // mirrors this call.
            IronSourceInitializer.onResume(context);
        }
        // This adxmi start skips the strategy check applied a few branches above, so it runs
        // whenever the adxmi switch is on.
        if (AdConfig2.isPlatformEnabled("adxmi")) {
            AdxmiSdk.init();
        }
        if (AdConfig2.isPlatformEnabled("axnative")) {
            AdxmiSdk.init();
        }
        
        // Tapjoy and inneractive need only their platform switch, with no strategy entry.
        if (AdConfig2.isPlatformEnabled("tapjoy")) {
            TapjoyInitializer.initTapjoy();
        }
        if (AdConfig2.isPlatformEnabled("inneractive")) {
            InneractiveSdkInitializer.init();
        }
    }

    /**
     * Passes the pause to every adapter, as onResume does. Of the SDKs, only IronSource gets a
     * pause, and without the strategy check that resume applies.
     */
    public static void onPause(Activity activity) {
        Iterator localIterator = interstitialAds.values().iterator();
        while (localIterator.hasNext()) {
            ((InterstitialAd) localIterator.next()).onPause(activity);
        }
        localIterator = bannerAds.values().iterator();
        while (localIterator.hasNext()) {
            ((BannerAd) localIterator.next()).onPause(activity);
        }
        localIterator = nativeAds.values().iterator();
        while (localIterator.hasNext()) {
            ((NativeAd2) localIterator.next()).onPause(activity);
        }
        localIterator = videoAds.values().iterator();
        while (localIterator.hasNext()) {
            ((VideoAd) localIterator.next()).onPause(activity);
        }
        if (AdConfig2.isPlatformEnabled("ironsource")) {
            IronSourceInitializer.onPause(activity);
        }
    }

    /**
     * Calls destroy on each registered adapter. The maps keep their entries, so the same
     * singletons still receive later resume and preload calls.
     */
    public static void onDestroy(Activity activity) {
        Iterator iterator = interstitialAds.values().iterator();
        while (iterator.hasNext()) {
            InterstitialAd interstitialAd = (InterstitialAd) iterator.next();
            interstitialAd.destroy(activity);
        }
        iterator = bannerAds.values().iterator();
        BannerAd bannerAd;
        while (iterator.hasNext()) {
            bannerAd = (BannerAd) iterator.next();
            bannerAd.destroy(activity);
        }
        iterator = nativeAds.values().iterator();
        while (iterator.hasNext()) {
            NativeAd2 nativeAd2 = (NativeAd2) iterator.next();
            nativeAd2.destroy(activity);
        }
        iterator = videoAds.values().iterator();
        while (iterator.hasNext()) {
            VideoAd videoAd = (VideoAd) iterator.next();
            videoAd.destroy(activity);
        }
    }

    /**
     * Calls preload directly on every registered adapter first. It then queues one cache task per
     * format, in the fixed order interstitial, native, banner, video.
     */
    public static void preloadAll() {
        Iterator iterator = interstitialAds.values().iterator();
        InterstitialAd interstitialAd;

        while (iterator.hasNext()) {
            interstitialAd = (InterstitialAd) iterator.next();
            interstitialAd.preload();
        }
        iterator = bannerAds.values().iterator();

        BannerAd bannerAd;
        while (iterator.hasNext()) {
            bannerAd = (BannerAd) iterator.next();
            bannerAd.preload();
        }
        iterator = nativeAds.values().iterator();

        NativeAd2 nativeAd2;
        while (iterator.hasNext()) {
            nativeAd2 = (NativeAd2) iterator.next();
            nativeAd2.preload();
        }
        iterator = videoAds.values().iterator();

        VideoAd videoAd;
        while (iterator.hasNext()) {
            videoAd = (VideoAd) iterator.next();
            videoAd.preload();
        }
        preloadAdType("interstitial");
        preloadAdType("native");
        preloadAdType("banner");
        preloadAdType("video");
    }


    /**
     * 按广告平台初始化对应的SDK
     */
    static void initAd(AdAdapter adAdapter) {
        // Both "applovin" and "alnative" adapters start AppLovin only when the strategy names
        // "alnative". An "applovin" adapter with no "alnative" entry leaves the SDK unstarted. The
        // duapps branch below works the same way with "dunative".
        if ("applovin".equals(adAdapter.getNetworkName()) || "alnative".equals(adAdapter.getNetworkName())) {
            if (AdStrategy.getInstance().hasAdNamed("alnative")) {
                ApplovinInitializer.init(AppStarter.app);
            }
        }
        // Mobvista, adxmi, adcolony, batmobi and heyzap each start only if the adapter's own name
        // appears in the strategy.
        if ("mobvista".equals(adAdapter.getNetworkName()) && com.ew.sdk.ads.common.AdStrategy.getInstance().hasAdNamed("mobvista")) {
            MobvistaSdk.init();
        }
        if ("adxmi".equals(adAdapter.getNetworkName()) && com.ew.sdk.ads.common.AdStrategy.getInstance().hasAdNamed("adxmi")) {
            AdxmiSdk.init();
        }
        if ("duapps".equals(adAdapter.getNetworkName()) || "dunative".equals(adAdapter.getNetworkName())) {
            if (AdStrategy.getInstance().hasAdNamed("dunative")) {
                DuappsSdk.init();
            }
        }
        if ("adcolony".equals(adAdapter.getNetworkName())) {
            if (AdStrategy.getInstance().hasAdNamed("adcolony")) {
                AdcolonyInitializer.init();
            }
        }
        if ("batmobi".equals(adAdapter.getNetworkName())) {
            if (AdStrategy.getInstance().hasAdNamed("batmobi")) {
                BatmobiSdk.init();
            }
        }

        // IronSource needs no strategy check. Unless ironSourceBlocked is set, the adapter's ad id
        // is reported; a missing adData only logs a warning instead of throwing.
        if (!ironSourceBlocked && "ironsource".equals(adAdapter.getNetworkName())) {
            if (adAdapter.adData != null) {
                IronSourceInitializer.reportAdId(adAdapter.adData.adId);
            } else {
                Logger.warn("IronSource adData is Null!");
            }
        }
        if ("heyzap".equals(adAdapter.getNetworkName())) {
            if (AdStrategy.getInstance().hasAdNamed("heyzap")) {
                HeyzapSdk.init();
            }
        }
    }

    /**
     * Null or empty types are ignored. Any other string is queued, and CacheAdTask finds no
     * configured network for an unknown type.
     */
    public static void preloadAdType(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return;
        }
        // A new CacheAdTask is queued on every call, including each miss in the has* checks.
        ActivityStore.handler.post(new CacheAdTask(adType));
    }


    /**
     * Only batmobi can be refused: it returns false, with a log line, when
     * PluginConfig.gdprSupported is off. Every other name, null included, returns true.
     */
    public static boolean isSupportedByGdpr(String platform) {
        // 支持GDPR的平台
        if ("batmobi".equals(platform) && !PluginConfig.gdprSupported) {
            Logger.log(null, null, "batmobi", null, null, "not support GDPR, Batmobi Ad turn off！");
            return false;
        }
        return true;
    }

    // 自有广告未就绪时按类型加载
    static void requestFineAdBoost(String adType) {
        // Each branch builds an AdData that sets only name and type, and passes it to the matching
        // gift singleton, whether or not that unit was registered in the maps. "video" and any
        // other type match no branch and load nothing.
        if ("interstitial".equals(adType)) {
            if (!GiftAdUnit.getInstance().isReady()) {
                AdData adData = new AdData();
                adData.name = "fineadboost";
                adData.type = "interstitial";
                GiftAdUnit.getInstance().loadAd(adData);
            }

        }
        if ("native".equals(adType)) {
            if (!GiftNativeAd.getInstance().isReady()) {
                AdData adData = new AdData();
                adData.name = "fineadboost";
                adData.type = "native";
                GiftNativeAd.getInstance().loadAd(adData);
            }

        }
        if ("banner".equals(adType)) {
            if (!GiftBannerAd.getInstance().isReady()) {
                AdData adData = new AdData();
                adData.name = "fineadboost";
                adData.type = "banner";
                GiftBannerAd.getInstance().loadAd(adData);
            }

        }
    }


    /**
     * Walks candidates from AdStrategy in their order; the first registered one that passes the
     * load timeout and is ready for this layout wins, and names with no registered adapter are
     * skipped. On a miss, a cache task is queued before the house fallback is tried, so it is
     * queued even when the fallback returns true. Any exception, including one from a null
     * candidate list, is logged and gives false.
     */
    public static boolean hasInterstitial(String layoutId) {
        try {
            if (com.ew.sdk.ads.model.AdConfig2.getInstance().hasAdAvailable("interstitial", layoutId)) {
                List<AdRecord> adRecordList = AdStrategy.getInstance().getAdCandidates("interstitial", layoutId);
                for (AdRecord record : adRecordList) {
                    if (interstitialAds.containsKey(record.name)) {
                        InterstitialAd ad = interstitialAds.get(record.name);
                        // isAdEffective runs first, so a timed-out adapter is never asked
                        // isReadyFor.
                        boolean ready = isAdEffective(ad, "interstitial") && ad.isReadyFor(layoutId);
                        Logger.log(TAG, "hasInterstitial", record.name, "interstitial", null, "ready=" + ready);
                        if (ready) {
                            return true;
                        }
                    }
                }
            }
            // Reached both when no candidate was ready and when the model config reported nothing
            // available.
            preloadAdType("interstitial");
            if (com.ew.sdk.ads.model.AdConfig2.getInstance().isAdEnabled("interstitial", layoutId)) {
                if (interstitialAds.containsKey("fineadboost")) {
                    // The house fallback checks only GiftAdUnit.isReadyFor and skips
                    // isAdEffective, so no load timeout applies. It also needs the layout enabled
                    // in the model config and the gift unit registered at startup.
                    if (GiftAdUnit.getInstance().isReadyFor(layoutId)) {
                        Logger.log(TAG, "hasInterstitial", "fineadboost", "interstitial", null, "ready=true");
                        Logger.log("fineadboost", "interstitial", layoutId, "ready=" + true);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("hasInterstitial e", e);
        }
        return false;
    }

    /**
     * Banners are checked without a layout: null goes to both the config and the strategy lookups.
     * Readiness is the adapter's isReady alone, with no timeout test. A null candidate list is
     * tolerated and falls through to the cache task and the house fallback.
     */
    public static boolean hasBanner() {
        try {
            if (com.ew.sdk.ads.model.AdConfig2.getInstance().hasAdAvailable("banner", null)) {
                List<AdRecord> adRecordList = AdStrategy.getInstance().getAdCandidates("banner", null);
                if (adRecordList != null) {
                    for (AdRecord record : adRecordList) {
                        if (bannerAds.containsKey(record.name)) {
                            BannerAd ad = bannerAds.get(record.name);
                            boolean ready = ad.isReady();
                            Logger.log(TAG, "hasBanner", record.name, "banner", null, "ready=" + ready);
                            if (ready) {
                                return true;
                            }
                        }
                    }
                }
            }
            preloadAdType("banner");
            if (com.ew.sdk.ads.model.AdConfig2.getInstance().isAdEnabled("banner", null)) {
                if (bannerAds.containsKey("fineadboost")) {
                    if (GiftBannerAd.getInstance().isReady()) {
                        Logger.log(TAG, "hasBanner", "fineadboost", "banner", null, "ready=true");
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log("hasBanner e", e);
        }

        return false;
    }

    /**
     * Works like hasInterstitial, but readiness is isAdEffective alone, with no per-layout check
     * on the adapter. The layout id only selects config and candidates and appears in the log
     * output. A null candidate list is tolerated.
     */
    public static boolean hasNative(String layoutId) {
        try {

            if (com.ew.sdk.ads.model.AdConfig2.getInstance().hasAdAvailable("native", layoutId)) {
                List<AdRecord> adRecordList = AdStrategy.getInstance().getAdCandidates("native", layoutId);
                if (adRecordList != null) {
                    for (AdRecord record : adRecordList) {
                        if (nativeAds.containsKey(record.name)) {
                            NativeAd2 ad = nativeAds.get(record.name);
                            boolean ready = isAdEffective(ad, "native");
                            Logger.log(TAG, "hasNative", record.name, "native", layoutId, "ready=" + ready);
                            if (ready) {
                                return true;
                            }
                        }
                    }
                }
            }
            preloadAdType("native");
            if (com.ew.sdk.ads.model.AdConfig2.getInstance().isAdEnabled("native", layoutId)) {
                if (nativeAds.containsKey("fineadboost")) {
                    if (GiftNativeAd.getInstance().isReady()) {
                        Logger.log(TAG, "hasNative", "fineadboost", "native", layoutId, "ready=true");
                        return true;
                    }

                }
            }
        } catch (Exception e) {
            Logger.log("hasNative e", e);
        }

        return false;
    }

    /**
     * Uses the same candidate walk, with isAdEffective as the test. On a miss it only queues a
     * video cache task, because video has no house fallback. A null candidate list ends in the
     * catch and returns false.
     */
    public static boolean hasVideo(String layoutId) {
        try {
            if (com.ew.sdk.ads.model.AdConfig2.getInstance().hasAdAvailable("video", layoutId)) {
                List<AdRecord> adRecordList = AdStrategy.getInstance().getAdCandidates("video", layoutId);
                for (AdRecord record : adRecordList) {
                    if (videoAds.containsKey(record.name)) {
                        VideoAd ad = videoAds.get(record.name);
                        boolean ready = isAdEffective(ad, "video");
                        Logger.log(TAG, "hasVideo", record.name, "video", layoutId, "ready=" + ready);
                        if (ready) {
                            return true;
                        }
                    }
                }
            }
            preloadAdType("video");
        } catch (Exception e) {
            Logger.log("hasVideo error", e);
        }

        return false;
    }


    /**
     * Rejects null, then an adapter whose load is at least as old as the network's timeout, then
     * defers to isReady. The timeout in seconds comes from the model config's adTimeout map, under
     * the network name or else its "default" entry. Example: an adapter loaded 4,000 s ago with
     * timeout "3600" gives false; one loaded 1,800 s ago goes on to isReady.
     */
    public static boolean isAdEffective(AdAdapter ad, String adType) {
        if (ad == null) {
            Logger.log(TAG, "isAdEffective", null, adType, null, "Ad is invalid because object is null");
            return false;
        }
        long intervals = 0;
        // A loadTime of zero leaves the age at zero, so an adapter that never recorded a load time
        // never times out.
        if (ad.loadTime != 0) {
            // Age is in whole seconds because integer division drops the remainder: 3,599,999 ms
            // counts as 3599 s and still passes a 3600 timeout.
            intervals = (System.currentTimeMillis() - ad.loadTime) / 1000;
        }

        int ad_timeout;

        String timeout_str;
        if (com.ew.sdk.ads.model.AdConfig2.getInstance().adTimeout.containsKey(ad.getNetworkName())) {
            timeout_str = com.ew.sdk.ads.model.AdConfig2.getInstance().adTimeout.get(ad.getNetworkName());
        } else {
            timeout_str = com.ew.sdk.ads.model.AdConfig2.getInstance().adTimeout.get("default");
        }
        // A null value, which comes back when neither key is present, and an empty string both
        // fall back to one hour.
        if (TextUtils.isEmpty(timeout_str)) {
            ad_timeout = 3600;
        } else {
            // A non-numeric value makes parseInt throw NumberFormatException out of this method.
            // The has* checks catch it, but getEffectiveAdList passes it on to its caller.
            ad_timeout = Integer.parseInt(timeout_str);
            if (ad_timeout <= 0) {
                ad_timeout = 3600;
            }
        }
        // House fineadboost ads are exempt from the timeout and are judged by isReady alone.
        if (!"fineadboost".equals(ad.getNetworkName())) {
            if (intervals >= ad_timeout) {
                Logger.log(TAG, "isAdEffective", ad.getNetworkName(), adType, null,
                        " is invalid because ad is timeout! intervals = " + intervals + " and ad_timeout = " + ad_timeout);
                return false;
            } else {
                Logger.log(TAG, "isAdEffective", ad.getNetworkName(), adType, null,
                        " intervals = " + intervals + " and ad_timeout = " + ad_timeout);
            }
        }


        return ad.isReady();
    }

    /**
     * Unlike the has* checks, this scans every registered adapter of the type rather than the
     * strategy candidates, and it skips both the model config's availability checks and the house
     * fallback. Each type keeps its own readiness rule: timeout check plus isReadyFor for
     * interstitials, timeout check for native and video, bare isReady for banners. The list
     * follows HashMap iteration order, not registration or priority order, and an unknown type
     * gives an empty list.
     */
    public static List<AdAdapter> getEffectiveAdList(String adType, String layoutId) {
        Logger.log(TAG, "getEffectiveAdList", null, adType, layoutId, "start get effective ad!");
        List<AdAdapter> effectiveAdList = new ArrayList<>();
        if ("interstitial".equals(adType)) {
            Iterator iterator = interstitialAds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                InterstitialAd ad = (InterstitialAd) entry.getValue();
                boolean ready = isAdEffective(ad, "interstitial") && ad.isReadyFor(layoutId);
                // The layer name is added to the log line only when it is empty; the readiness
                // result does not change.
                if (TextUtils.isEmpty(ad.getLayerName())) {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "interstitial",
                            layoutId + " layerName = " + ad.getLayerName(), "ready=" + ready);
                } else {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "interstitial",
                            layoutId, "ready=" + ready);
                }

                if (ready) {
                    effectiveAdList.add(ad);
                }
            }
        }
        if ("native".equals(adType)) {
            Iterator iterator = nativeAds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                NativeAd2 ad = (NativeAd2) entry.getValue();
                boolean ready = isAdEffective(ad, "native");
                if (TextUtils.isEmpty(ad.getLayerName())) {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "native",
                            layoutId + " layerName = " + ad.getLayerName(), "ready=" + ready);
                } else {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "native",
                            layoutId, "ready=" + ready);
                }


                if (ready) {
                    effectiveAdList.add(ad);
                }
            }
        }
        if ("video".equals(adType)) {
            Iterator iterator = videoAds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                VideoAd ad = (VideoAd) entry.getValue();
                boolean ready = isAdEffective(ad, "video");
                if (TextUtils.isEmpty(ad.getLayerName())) {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "video",
                            layoutId, " layerName = " + ad.getLayerName() + " ready=" + ready);
                } else {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "video",
                            layoutId, "ready=" + ready);
                }

                if (ready) {
                    effectiveAdList.add(ad);
                }
            }
        }
        if ("banner".equals(adType)) {
            Iterator iterator = bannerAds.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                BannerAd ad = (BannerAd) entry.getValue();
                // Banners are not tested against the load timeout here, matching hasBanner.
                boolean ready = ad.isReady();
                if (TextUtils.isEmpty(ad.getLayerName())) {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "banner",
                            layoutId + " layerName = " + ad.getLayerName(), "ready=" + ready);
                } else {
                    Logger.log(TAG, "getEffectiveAdList", ad.getNetworkName(), "banner",
                            layoutId, "ready=" + ready);
                }


                if (ready) {
                    effectiveAdList.add(ad);
                }
            }
        }

        // A new list is built on each call, so callers can change it without affecting the
        // registries.
        return effectiveAdList;
    }
}
