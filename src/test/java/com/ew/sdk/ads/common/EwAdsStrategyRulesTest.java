/*
 * Loads ad configs as JSON text through the SDK's stored last app data, then checks how the SDK
 * picks interstitial networks: weighted picks, the gift ratio, the level show cycle against the ad
 * gap, conditional strategy entries, and the control rules and start delay. Three ReadyAd doubles
 * go into AdManager's interstitial map before each test and come out after it, so every pick lands
 * on a network that records its shows. The PluginConfig settings and the stored config are
 * process-wide, so setUp saves them and tearDown puts them back and reloads the saved config for
 * later tests.
 */
package com.ew.sdk.ads.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ew.sdk.SDKAgent;
import com.ew.sdk.ads.AdManager;
import com.ew.sdk.ads.AdsAgent;
import com.ew.sdk.ads.adapters.InterstitialAd;
import com.ew.sdk.ads.manager.InterstitialManager;
import com.ew.sdk.ads.model.AdConfig2;
import com.ew.sdk.ads.model.AdData;
import com.ew.sdk.ads.model.AdRecord;
import com.ew.sdk.common.PreferenceStore;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.ConfigItem;
import com.ew.sdk.plugin.PluginConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rules the ad jobs rest on, with the config as the server sends it and interstitial
 * networks that have an ad ready (test doubles registered in AdManager under "a", "b", "c").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EwAdsStrategyRulesTest {
    /**
     * Shared ad_weight block that every test's config starts from; the level test appends its
     * ad_gap after a comma, so it must stay a bare JSON member with no braces around it.
     */
    private static final String WEIGHT = "\"ad_weight\":[{\"adtype\":\"interstitial\",\"weight\":\"100:0\"}]";

    /** A network with an interstitial loaded; it counts its shows. */
    static final class ReadyAd extends InterstitialAd {
        final String name;
        final List<String> shows = new ArrayList<String>();

        ReadyAd(String name) {
            this.name = name;
            // Sets the inherited ad data and loaded flag directly, so the double counts as ready
            // with no load step.
            adData = new AdData(name, "interstitial");
            loaded = true;
        }

        @Override
        public String getNetworkName() {
            return name;
        }

        @Override
        public void show(String page) {
            // Records the page instead of showing anything; tests use this list both to count
            // shows and to check the page passed through.
            shows.add(page);
        }
    }

    private final ReadyAd a = new ReadyAd("a");
    private final ReadyAd b = new ReadyAd("b");
    private final ReadyAd c = new ReadyAd("c");

    /**
     * Values from before the test, kept so tearDown can restore them.
     */
    private List<ConfigItem> ctrlList;
    private String appData;

    @Before
    public void setUp() {
        AppStarter.prefs = PreferenceStore.getInstance(RuntimeEnvironment.getApplication());
        // Saves the stored config text, because loadConfig below overwrites the same key.
        appData = AppStarter.prefs.getString("last_app_data");
        ctrlList = PluginConfig.ctrlList;
        PluginConfig.needUpdate = true;
        PluginConfig.adControlEnabled = true;
        // A fresh empty list, so no control rule from elsewhere blocks shows; the permission test
        // adds its own rule to it.
        PluginConfig.ctrlList = new ArrayList<ConfigItem>();
        // No start delay, so isInterstitialLoaded is not held back by the first start time.
        PluginConfig.adDelay = 0;
        for (ReadyAd ad : Arrays.asList(a, b, c)) {
            AdManager.interstitialAds.put(ad.name, ad);
        }
    }

    /** The SDK's settings are process-wide: the config before this test is put back. */
    @After
    public void tearDown() {
        for (ReadyAd ad : Arrays.asList(a, b, c)) {
            AdManager.interstitialAds.remove(ad.name);
        }
        PluginConfig.ctrlList = ctrlList;
        PluginConfig.adControlEnabled = true;
        PluginConfig.adDelay = 0;
        AppStarter.prefs.putString("last_app_data", appData);
        // Rebuilds the SDK's config from the restored text, so the strategy parsed from this
        // test's JSON does not carry into later tests.
        AdConfig2.loadConfig();
    }

    /** The config's "adtype_ctrl" and "ad" strategy, applied as the SDK applies a new config. */
    private static void loadConfig(String adtypeCtrl, String strategy) {
        // Wraps the two pieces in the cfg object the SDK reads: adtypeCtrl goes inside
        // adtype_ctrl, and strategy becomes the interstitial entry of ad.strategy, so WEIGHT with
        // {"base":[...]} gives
        // {"cfg":{"adtype_ctrl":{"ad_weight":[...]},"ad":{"id":{},"strategy":{"interstitial":{"base":[...]}}}}}.
        AppStarter.prefs.putString("last_app_data", "{\"cfg\":{\"adtype_ctrl\":{" + adtypeCtrl
                + "},\"ad\":{\"id\":{},\"strategy\":{\"interstitial\":" + strategy + "}}}}");
        AdConfig2.loadConfig();
    }

    /**
     * Network names of the candidates as a set, so the checks ignore order and duplicates.
     */
    private static Set<String> names(List<AdRecord> records) {
        Set<String> names = new HashSet<String>();
        for (AdRecord record : records) {
            names.add(record.name);
        }
        return names;
    }

    @Test
    public void weightedPicksReachEveryPositiveWeight() {
        loadConfig(WEIGHT, "{\"base\":[{\"weight\":\"a:1,b:1,c:0\"}],\"gift\":[{\"video\":\"1:1\"}]}");
        Set<String> picked = new HashSet<String>();
        Set<Integer> giftTypes = new HashSet<Integer>();
        // With 200 draws, both names of weight 1 are all but certain to appear, and c, with weight
        // 0, must never be drawn.
        for (int i = 0; i < 200; i++) {
            picked.add(AdStrategy.getInstance().getAdData("interstitial", "main", false).name);
            giftTypes.add(AdStrategy.getRandomAdType());
        }
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), picked);
        // gift "video:interstitial" 1:1: a video (0) or an interstitial (1)
        assertEquals(new HashSet<Integer>(Arrays.asList(0, 1)), giftTypes);
    }

    @Test
    public void appsInterstitialIsTheGiftTheRatioNames() {
        // gift "video:interstitial" 0:1: the app's showInterstitial shows the ready interstitial
        loadConfig(WEIGHT, "{\"base\":[{\"weight\":\"a:1\"}],\"gift\":[{\"video\":\"0:1\"}]}");
        SDKAgent.showInterstitial("main");
        // Runs the work showInterstitial posts to the main looper before a.shows is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("main"), a.shows);
    }

    @Test
    public void levelCycleShowsEveryThirdInsideTheGapAndRestartsAfterIt() {
        loadConfig(WEIGHT + ",\"ad_gap\":\"interstitial:30\"", "{\"base\":[{\"weight\":\"a:1\"}],"
                + "\"level\":[{\"show_ad_level\":\"main:3\",\"show_ad_index\":\"main:2\"}]}");
        InterstitialManager manager = InterstitialManager.getInstance();
        // The last show was 10 s ago, inside the 30 s ad_gap, so the level cycle decides every
        // call in the loop.
        InterstitialManager.lastShowTime = System.currentTimeMillis() - 10000;
        List<Integer> shownAt = new ArrayList<Integer>();
        for (int call = 1; call <= 6; call++) {
            int before = a.shows.size();
            // The main looper is idled after each call, so a show from that call is counted before
            // the next call.
            manager.showForPage("main", 0);
            shadowOf(Looper.getMainLooper()).idle();
            if (a.shows.size() > before) {
                shownAt.add(call);
            }
        }
        // With show_ad_level main:3 and show_ad_index main:2, each run of three calls shows on its
        // second call: calls 2 and 5 out of 1 to 6.
        assertEquals(Arrays.asList(2, 5), shownAt);

        // past the 30 s gap the level's skip is overruled and the cycle starts again
        InterstitialManager.lastShowTime = System.currentTimeMillis() - 31000;
        manager.showForPage("main", 0);
        // Back inside the gap after the call above, so the two calls that follow go through the
        // cycle again.
        InterstitialManager.lastShowTime = System.currentTimeMillis() - 1000;
        manager.showForPage("main", 0);
        manager.showForPage("main", 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Two shows come from the first loop and two from the three later calls, all for page
        // main.
        assertEquals(Arrays.asList("main", "main", "main", "main"), a.shows);
    }

    @Test
    public void conditionsChooseTheStrategyEntryAndTheAdTypeShare() {
        // The ad_weight entry carries the condition page=main,level, so hasAdAvailable accepts
        // those two pages and refuses shop.
        loadConfig("\"ad_weight\":[{\"adtype\":\"interstitial\",\"weight\":\"100:0\",\"condition\":\"page=main,level\"}]",
                "{\"base\":[{\"condition\":\"adtype=video\",\"priority\":3,\"weight\":\"c:1\"},"
                        + "{\"condition\":\"page=main\",\"priority\":2,\"weight\":\"a:1\"},"
                        + "{\"condition\":\"\",\"priority\":1,\"weight\":\"b:1\"}]}");
        AdStrategy strategy = AdStrategy.getInstance();
        // main matches page=main at priority 2, and the priority 3 entry's adtype=video does not
        // match an interstitial request, so a is the only candidate.
        assertEquals(new HashSet<String>(Arrays.asList("a")), names(strategy.getAdCandidates("interstitial", "main")));
        // level matches neither of the first two conditions, which leaves the third entry's b.
        assertEquals(new HashSet<String>(Arrays.asList("b")), names(strategy.getAdCandidates("interstitial", "level")));
        assertTrue(AdConfig2.getInstance().hasAdAvailable("interstitial", "level"));
        assertFalse(AdConfig2.getInstance().hasAdAvailable("interstitial", "shop"));
        // isInterstitialLoaded follows the same page condition, so shop is refused even though a
        // is ready.
        assertFalse(AdsAgent.isInterstitialLoaded("shop"));
    }

    @Test
    public void permissionCheckBlocksByCtrlRuleAndStartDelayOnlyWhileAdControlIsOn() {
        loadConfig(WEIGHT, "{\"base\":[{\"weight\":\"a:1\"}]}");
        // With no rule and no delay, a ready network makes the interstitial count as loaded.
        assertTrue(AdsAgent.isInterstitialLoaded("main"));

        ConfigItem rule = new ConfigItem();
        // The condition names both the ad type and the page, so the rule blocks main and leaves
        // level alone.
        rule.condition = "adtype=interstitial&page=main";
        PluginConfig.ctrlList.add(rule);
        assertFalse(AdsAgent.isInterstitialLoaded("main"));
        assertTrue(AdsAgent.isInterstitialLoaded("level"));

        // Turning ad control off lets main through, even though the rule is still in ctrlList.
        PluginConfig.adControlEnabled = false;
        assertTrue(AdsAgent.isInterstitialLoaded("main"));

        PluginConfig.adControlEnabled = true;
        PluginConfig.adDelay = 60;
        PluginConfig.firstStartTime = System.currentTimeMillis();
        // A delay of 60, counted from a first start just now, blocks even level, which no rule
        // touches.
        assertFalse(AdsAgent.isInterstitialLoaded("level"));
    }
}
