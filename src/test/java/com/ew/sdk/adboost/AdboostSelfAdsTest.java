/*
 * Before every test, startSdk repeats the SDK start from EwSdkStartTest and reapplies the campaign
 * with SelfAgent.initData. It then opens a plain Activity, registered with SDKAgent.onCreate, as
 * the screen the self ads attach to. The tests call the SDK's public methods and run queued
 * main-looper work with idle(). They follow each intent the SDK starts through nextStarted(),
 * building AdActivity from those intents to click through its pages. Listener callbacks land in
 * events in order, and each test compares that list as a string.
 */
package com.ew.sdk.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ew.sdk.EwSdkStartTest;
import com.ew.sdk.EwSdkTestApplication;
import com.ew.sdk.ExitListener;
import com.ew.sdk.R;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.adboost.listener.AdCallback;
import com.ew.sdk.adboost.listener.IconCallback;
import com.ew.sdk.adboost.model.AdConfig2;
import com.ew.sdk.adboost.model.CampaignData;
import com.ew.sdk.plugin.ActiveListener;
import com.ew.sdk.plugin.AppStarter;
import com.ew.sdk.plugin.PluginConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The self-promotion ads as the SDK runs them, with the campaign of the stand-in config server:
 * the exit dialog, the interstitial page in AdActivity, the floating icon and the offers.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the SDK starts once per process): the extra instrumented package gives one.
@Config(application = EwSdkTestApplication.class, instrumentedPackages = "com.ew.sdk.adboost")
public class AdboostSelfAdsTest {
    /**
     * Fresh for each test, since JUnit makes a new instance per test method.
     */
    private final List<String> events = new ArrayList<String>();
    /** The activity in front; the SDK was started by an AppActivity before it. */
    private Activity activity;

    @Before
    public void startSdk() throws Exception {
        EwSdkStartTest.await("network state", () -> PluginConfig.needUpdate);
        // This host activity is only taken as far as onCreate and serves as the context for
        // initData below.
        Activity first = Robolectric.buildActivity(EwSdkStartTest.SdkHostActivity.class).create().get();
        EwSdkStartTest.await("config", () -> "60".equals(SDKAgent.getOnlineParam("interstitial_ad")));
        // as after each applied config (a test before may have emptied the campaign)
        SelfAgent.initData(first);
        // setup() takes the activity through create, start and resume and makes it visible, so it
        // can hold dialogs and the icon view. A plain Activity does not call the SDK itself, so
        // SDKAgent.onCreate is called by hand.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKAgent.onCreate(activity);
    }

    /**
     * Runs every main-looper task that is already due. Delayed tasks, such as the icon refresh,
     * need idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the oldest activity intent that the application started and no call has taken yet, or
     * gives null if there is none.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * A new listener per call. onExit writes "exit" and onNo writes "no" into events.
     */
    private ExitListener exitListener() {
        return new ExitListener() {
            @Override
            public void onExit() {
                events.add("exit");
            }

            @Override
            public void onNo() {
                events.add("no");
            }
        };
    }

    @Test
    public void exitDialogShowsCampaignAdAndAnswers() {
        // The campaign's ad names start with "Crystal ", so the title shows that the dialog holds
        // a campaign ad.
        SDKAgent.showExit(activity, exitListener());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.ew_ad_title)).getText().toString();
        assertTrue(title, title.startsWith("Crystal "));
        // a second back press while the dialog is up is ignored
        SDKAgent.showExit(activity, exitListener());
        idle();
        // The second call leaves the same dialog as the latest one, so no second dialog was made.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        dialog.findViewById(R.id.ew_exit_no).performClick();
        idle();
        assertEquals("[no]", events.toString());

        // the next back press asks again
        SDKAgent.showExit(activity, exitListener());
        idle();
        // A different dialog object appears, because "no" closed the earlier one.
        assertTrue(dialog != ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.ew_exit_yes).performClick();
        idle();
        assertEquals("[no, exit]", events.toString());
        assertFalse(InterstitialManager.hasShowExit);
    }

    @Test
    public void exitWithoutCampaignLeavesAtOnce() {
        // Loading an empty string leaves no campaign. showExit then calls onExit at once and makes
        // no dialog; startSdk's initData brings the campaign back for the next test.
        CampaignData.load("");
        SDKAgent.showExit(activity, exitListener());
        idle();
        assertEquals("[exit]", events.toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void interstitialPageOpensStorePage() {
        InterstitialAd ad = new InterstitialAd();
        ad.setAdListener(new AdCallback() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdError(String error) {
                events.add(error);
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        // Already true before loadAd: the campaign alone is enough for page "main".
        assertTrue(InterstitialAd.hasInterstitial("main"));
        ad.loadAd();
        // show does not draw in place; it starts AdActivity by an intent, which the test takes and
        // builds itself.
        ad.show("main");
        Intent page = nextStarted();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());

        // Built from that started intent, so the page gets whatever extras show put in it.
        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, page).setup();
        AdActivity adActivity = controller.get();
        // The page shows one of two campaign ads, and its title picks the expected store id:
        // "Crystal Puzzle" leads to the puzzle package, and any other title to the match package.
        String title = ((TextView) adActivity.findViewById(R.id.ew_ad_title)).getText().toString();
        adActivity.findViewById(R.id.ew_ad_action).performClick();
        String store = nextStarted().getDataString();
        assertTrue(store, store.endsWith("details?id=com.example.crystal."
                + ("Crystal Puzzle".equals(title) ? "puzzle" : "match")));
        // The action click also finishes the page. Running pause, stop and destroy then gives
        // onAdClosed, the last entry in the expected list.
        assertTrue(adActivity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[loaded, show, clicked, closed]", events.toString());
    }

    @Test
    public void iconIsShownAndRefreshed() {
        // The icon is placed at x 10, y 20; the two zero arguments are passed as they stand.
        SelfAgent.showIcon(activity, 10, 20, 0, 0, new IconCallback() {
            @Override
            public void onIconClick() {
                events.add("icon click");
            }
        });
        idle();
        List<String> shown = new ArrayList<String>();
        // Three rounds: click the icon, record the store link it opens, then move the main
        // looper's clock on so the scheduled refresh runs. The first wait is 5 s and the next two
        // are 30 s.
        for (int refresh = 0; refresh < 3; refresh++) {
            IconAdView icon = findIcon((ViewGroup) activity.getWindow().getDecorView());
            icon.getChildAt(0).performClick();
            shown.add(nextStarted().getDataString());
            // the first refresh 5 s after the icon is attached, then every "refresh"."icon" seconds
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(refresh == 0 ? 5 : 30));
        }
        assertEquals("[icon click, icon click, icon click]", events.toString());
        // The first refresh switches the icon to another ad, and the second switches it back, so
        // the icon alternates between two campaign ads.
        assertFalse(shown.toString(), shown.get(0).equals(shown.get(1)));
        assertEquals(shown.get(0), shown.get(2));

        // After hiding and running the looper, findIcon finds nothing, so the view was removed
        // from the window.
        SelfAgent.hideIcon(activity);
        idle();
        assertNull(findIcon((ViewGroup) activity.getWindow().getDecorView()));
    }

    /**
     * Searches the view tree depth first and returns the first IconAdView it finds, or null when
     * there is none.
     */
    private static IconAdView findIcon(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            IconAdView icon = child instanceof IconAdView ? (IconAdView) child
                    : child instanceof ViewGroup ? findIcon((ViewGroup) child) : null;
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    @Test
    public void offerTakenIsRewardedOnceItsAppIsInstalled() throws Exception {
        SelfAgent.setTaskActivedListener(new ActiveListener() {
            @Override
            public void onReward(Context context, int coins) {
                events.add("reward " + coins);
            }
        });
        // "task_type" 0: offers from the campaign, not the task wall
        PluginConfig.offerMode = 0;
        // This relies on offerMode being 0, set just above; PluginConfig is static, so the value
        // stays for later tests.
        assertTrue(SelfAgent.hasOffer());
        SelfAgent.showOffer(0, null);
        // showOffer opens the offer wall in AdActivity, and clicking row 0 opens that offer's own
        // AdActivity page, taken again from nextStarted.
        AdActivity wall = Robolectric.buildActivity(AdActivity.class, nextStarted()).setup().get();
        ListView list = (ListView) wall.findViewById(R.id.ew_ad_list);
        shadowOf(list).performItemClick(0);
        AdActivity offer = Robolectric.buildActivity(AdActivity.class, nextStarted()).setup().get();
        // The action button shows the offer's reward, 50 coins, which is the amount the reward
        // callback later receives.
        assertEquals("+50 coins", ((TextView) offer.findViewById(R.id.ew_ad_action)).getText().toString());
        offer.findViewById(R.id.ew_ad_action).performClick();
        assertTrue(nextStarted().getDataString().endsWith("details?id=com.example.crystal.puzzle"));
        assertFalse(SelfAgent.hasTask("com.example.crystal.puzzle"));

        // On resume, taken offers are checked against installed packages. Before the install there
        // is no reward.
        SDKAgent.onResume(activity);
        assertEquals("[]", events.toString());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.crystal.puzzle";
        // Robolectric's package manager is told the offer's package is now installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        SDKAgent.onResume(activity);
        // Two resumes give one reward: once rewarded, the offer is not paid again.
        SDKAgent.onResume(activity);
        assertEquals("[reward 50]", events.toString());

        // the campaign's "show" switch turns offers off
        JSONObject config = new JSONObject(AppStarter.prefs.getString("last_app_data"));
        // Only the campaign's "show" part is edited; AdConfig2.load then reads the whole stored
        // config again with offers switched to 0.
        config.getJSONObject("campaign").put("show", new JSONObject().put("offer", 0));
        AdConfig2.load(config.toString());
        assertFalse(SelfAgent.hasOffer());
    }

    @Test
    public void campaignPushAdIsNotifiedOnce() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        SelfAgent.showPush(activity);
        // Called twice, but only one notification results, and it is titled after a campaign ad.
        SelfAgent.showPush(activity);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Crystal Puzzle", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}
