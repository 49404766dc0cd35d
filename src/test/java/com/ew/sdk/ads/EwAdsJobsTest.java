/*
 * Every test starts from startApp. It sets an AdListener that logs each callback into heard,
 * creates and starts the host activity, and ends loads that earlier tests left open. It then
 * forces a config update whose strategy loads each network once, waits until four no-fill answers
 * arrive and no adapter is still loading, and empties heard. Tests then resume the activity, drive
 * the app's AdManager or AdsAgent, and poll with await until the expected answers appear. The
 * adapter maps in com.ew.sdk.ads.AdManager are static and shared by all tests, so the test that
 * swaps an adapter puts the old one back in finally.
 */
package com.ew.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ew.sdk.AdListener;
import com.ew.sdk.EwSdkStartTest.SdkHostActivity;
import com.ew.sdk.EwSdkTestApplication;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.NativeAdView;
import com.ew.sdk.ads.adapters.AdAdapter;
import com.ew.sdk.ads.adapters.BannerAd;
import com.ew.sdk.ads.adapters.vungle.VungleState;
import com.ew.sdk.ads.model.AdBase;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.ads.view.AdView;
import com.ew.sdk.plugin.ActivityStore;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConfigLoader;
import com.ew.sdk.plugin.PluginConfig;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dialog.SubDialog;
import com.ixtafen.color.crystal.tinting.utils.AdManager;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's three ad jobs, from an AppActivity through the app's own AdManager calls, SDKAgent,
 * the ad layer and the stand-in networks (stubs/) with the stand-in config server's strategy.
 * No stand-in network fills, so each job ends in the app's AdListener with no fill and the app
 * keeps its no-ad screen. Then the SDK's native overlay (AdsAgent.showNative), which the app does
 * not call.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (see EwSdkStartTest): the SDK here starts from this class's first test.
@Config(application = EwSdkTestApplication.class, instrumentedPackages = "com.ew.sdk.ads")
public class EwAdsJobsTest {

    /**
     * Like Callable<Boolean>, a check that may throw. The await below calls it.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** What the app's listener heard, as "callback:network/type". */
    private final List<String> heard = new CopyOnWriteArrayList<String>();
    /**
     * The current test's host activity, created and started in startApp. Each test resumes it
     * itself.
     */
    private ActivityController<SdkHostActivity> controller;

    /**
     * Unlike EwSdkStartTest.await, this runs the main looper before each 20 ms sleep, so answers
     * posted there are delivered while waiting. On timeout, the message lists everything heard.
     */
    private void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", heard " + heard);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Writes the callback, the ad's name and its type. For example, a no-fill answer for a banner
     * gives "noFound:<name>/banner".
     */
    private void record(String callback, AdBase ad) {
        heard.add(callback + ":" + ad.name + "/" + ad.type);
    }

    /**
     * Puts the interstitial, video and banner adapters into one new list; native adapters are left
     * out.
     */
    private static List<AdAdapter> adapters() {
        List<AdAdapter> adapters = new ArrayList<AdAdapter>(com.ew.sdk.ads.AdManager.interstitialAds.values());
        adapters.addAll(com.ew.sdk.ads.AdManager.videoAds.values());
        adapters.addAll(com.ew.sdk.ads.AdManager.bannerAds.values());
        return adapters;
    }

    /**
     * The app's screen, then the SDK fetches its config (as its timers do): the stand-in server's
     * strategy is applied and each of its networks is loaded once, ending in no fill. What the app
     * heard so far is then cleared.
     */
    @Before
    public void startApp() throws Exception {
        // As in EwSdkStartTest, nothing starts before PluginConfig.needUpdate is true.
        await("network state", () -> PluginConfig.needUpdate);
        // past the config's ctrl rule "adtype=interstitial&starts<2"
        AppStarter.prefs.putInt("first_run_app", 2);
        // Set before the activity starts, so the answers to the first loads are heard as well.
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
                record("loaded", adBase);
            }

            @Override
            public void onAdNoFound(AdBase adBase) {
                record("noFound", adBase);
            }

            @Override
            public void onAdError(AdBase adBase, String message, Exception e) {
                record("error", adBase);
            }

            @Override
            public void onAdShow(AdBase adBase) {
                record("show", adBase);
            }

            @Override
            public void onRewarded(AdBase adBase) {
                record("rewarded", adBase);
            }
        });
        // Only create and start: resume is left to each test, because the interstitial job is run
        // from the resume in interstitialOnResumeEndsInNoFill.
        controller = Robolectric.buildActivity(SdkHostActivity.class).create().start();
        // Runs before the config update, so every adapter begins this test with no load marked in
        // progress.
        endLoadsOfEarlierTests();
        // an earlier test may have applied this config version already: it counts as new here
        PluginConfig.cfgVersion = null;
        // updateData fetches the config and applies its strategy, which loads each network once.
        ConfigLoader.updateData();
        // One no-fill answer from each network this wait names, covering banner, video and
        // interstitial.
        await("first loads", () -> heard.contains("noFound:heyzap/banner") && heard.contains("noFound:tapjoy/video")
                && heard.contains("noFound:nvungle/interstitial") && heard.contains("noFound:inneractive/interstitial"));
        // An answer can arrive before its adapter's loading flag clears. This wait also requires
        // every adapter to be idle, running the ad layer's handler looper each round.
        await("every load answered", () -> {
            shadowOf(ActivityStore.handler.getLooper()).idle();
            for (AdAdapter adapter : adapters()) {
                if (adapter.loading) {
                    return false;
                }
            }
            return true;
        });
        // Cleared so each test compares only its own callbacks.
        heard.clear();
    }

    /**
     * The ad layer lives as long as the process, but Robolectric drops the main looper's queue
     * after each test: loads whose answers an earlier test left there are ended here.
     */
    private static void endLoadsOfEarlierTests() {
        // Work queued on the ad layer's handler looper and on the main looper runs first, so any
        // pending answers land before the flags are reset.
        shadowOf(ActivityStore.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // Any load still marked in progress is marked ended, because nothing will answer it now.
        for (AdAdapter adapter : adapters()) {
            adapter.loading = false;
        }
        // The initializing flag is cleared only when the network's SDK reports that it is not
        // initialized, so a finished init is left as it is.
        if (!VunglePub.getInstance().isInitialized()) {
            VungleState.getInstance().initializing = false;
        }
    }

    @Test
    public void interstitialOnResumeEndsInNoFill() throws Exception {
        // Resuming the activity is what sets off the interstitial request.
        controller.resume();
        // One network answers no fill; the other answers both no fill and error, and all three
        // answers must arrive.
        await("interstitial answers", () -> heard.contains("noFound:nvungle/interstitial")
                && heard.contains("noFound:inneractive/interstitial") && heard.contains("error:inneractive/interstitial"));
        // Afterwards no interstitial is ready and none was shown.
        assertFalse(SDKAgent.hasInterstitial("main"));
        assertFalse(heard.toString(), heard.toString().contains("show:"));
    }

    @Test
    public void rewardedVideoFromTheUnlockDialogEndsInNoFill() throws Exception {
        // heard is cleared after resume so that the resume's own interstitial answers do not count
        // here.
        SdkHostActivity activity = controller.resume().get();
        heard.clear();
        // the dialog asks AdManager.hasVideo() now and every second while no video is ready
        SubDialog dialog = new SubDialog(activity, "home");
        dialog.setProduct("img-9");
        dialog.show();
        // All four answers must arrive, showing that each video network was asked.
        await("video answers", () -> heard.contains("noFound:unity/video") && heard.contains("error:unity/video")
                && heard.contains("noFound:nvungle/video") && heard.contains("noFound:tapjoy/video"));
        View root = dialog.getWindow().getDecorView();
        // The ad button is clicked while no video is ready.
        root.findViewById(R.id.bt_continue_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // no video: the dialog stays open with its ad button dimmed, nothing is shown or rewarded
        assertTrue(dialog.isShowing());
        // Compared with a tolerance of 0, so the button's alpha must be exactly 0.5.
        assertEquals(0.5f, root.findViewById(R.id.bt_continue_ad).getAlpha(), 0f);
        assertFalse(heard.toString(), heard.toString().contains("rewarded:") || heard.toString().contains("show:"));
        dialog.dismiss();
    }

    @Test
    public void bannerInTheGameEndsInNoFill() throws Exception {
        SdkHostActivity activity = controller.resume().get();
        heard.clear();
        // DrawPolyActivity.onResume
        AdManager.showBanner(activity);
        // The only banner answer expected is a no fill.
        await("banner answer", () -> heard.contains("noFound:heyzap/banner"));
        // One more looper run applies any view changes that follow the answer before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SDKAgent.hasBanner("main"));
        // No AdView exists anywhere under the decor view.
        assertFalse(hasBannerStrip(activity.getWindow().getDecorView()));
        assertFalse(heard.toString(), heard.toString().contains("show:"));
    }

    @Test
    public void bannerOfANetworkThatFillsIsLaidAtTheBottom() throws Exception {
        SdkHostActivity activity = controller.resume().visible().get();
        final View banner = new View(activity);
        // This adapter takes the place of the map entry. It is already marked loaded and returns a
        // plain View, so the show path runs without any network.
        BannerAd filled = new BannerAd() {
            @Override
            public String getNetworkName() {
                return "heyzap";
            }

            @Override
            public View getBannerView() {
                return banner;
            }
        };
        // The adapter's name and type come from adData, and record uses them to write the "show:"
        // entry awaited below.
        filled.adData = new AdData("heyzap", "banner");
        filled.loaded = true;
        // put returns the previous adapter, which is kept so finally can restore it for later
        // tests.
        BannerAd heyzap = com.ew.sdk.ads.AdManager.bannerAds.put("heyzap", filled);
        try {
            heard.clear();
            AdManager.showBanner(activity);
            await("banner shown", () -> heard.contains("show:heyzap/banner"));
            shadowOf(Looper.getMainLooper()).idle();
            // The banner's parent is the strip the SDK made: a visible AdView placed bottom-centre
            // through FrameLayout parameters.
            ViewGroup strip = (ViewGroup) banner.getParent();
            assertTrue(strip instanceof AdView && strip.getVisibility() == View.VISIBLE);
            assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) strip.getLayoutParams()).gravity);
            assertTrue(hasBannerStrip(activity.getWindow().getDecorView()));
        } finally {
            com.ew.sdk.ads.AdManager.bannerAds.put("heyzap", heyzap);
        }
    }

    @Test
    public void nativeOverlayShowsTheSdksOwnNativeAd() throws Exception {
        SdkHostActivity activity = controller.resume().visible().get();
        heard.clear();
        // the strategy names no native network: the SDK's own (fineadboost) fills the overlay
        await("native ready", () -> AdsAgent.isNativeReady("main"));
        AdsAgent.showNative(activity, 0, 0, 300, 200, "main");
        shadowOf(Looper.getMainLooper()).idle();
        // The SDK's own native adapter supplies the view. Its parent's parent is the decor view,
        // so the overlay sits one container below the window root.
        View ad = com.ew.sdk.ads.AdManager.nativeAds.get("fineadboost").getAdView();
        assertTrue(ad instanceof NativeAdView && ad.getVisibility() == View.VISIBLE);
        assertEquals(activity.getWindow().getDecorView(), ((View) ad.getParent()).getParent());
    }

    /**
     * Walks the tree depth first and returns true as soon as any view is an AdView.
     */
    private static boolean hasBannerStrip(View view) {
        if (view instanceof AdView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasBannerStrip(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
