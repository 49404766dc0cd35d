package com.ew.sdk.adboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ew.sdk.EwSdkStartTest;
import com.ew.sdk.EwSdkTestApplication;
import com.ew.sdk.R;
import com.ew.sdk.adboost.listener.AdCallback;
import com.ew.sdk.adboost.listener.ExitCallback;
import com.ew.sdk.adboost.listener.IconCallback;
import com.ew.sdk.adboost.model.AdConfig2;
import com.ew.sdk.adboost.model.CampaignData;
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
 * The self-promotion ads with the campaign of the stand-in config server: the exit dialog, the
 * interstitial page in AdActivity and the floating icon.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (the SDK starts once per process): the extra instrumented package gives one.
@Config(application = EwSdkTestApplication.class, instrumentedPackages = "com.ew.sdk.adboost")
public class AdboostSelfAdsTest {
    private final List<String> events = new ArrayList<String>();
    private Activity activity;

    private static void await(String what, java.util.concurrent.Callable<Boolean> check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    @Before
    public void startSdk() throws Exception {
        await("network state", () -> PluginConfig.needUpdate);
        Robolectric.buildActivity(EwSdkStartTest.SdkHostActivity.class).create();
        await("config", () -> AppStarter.prefs.getString("last_app_data") != null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        String config = AppStarter.prefs.getString("last_app_data");
        AdConfig2.load(config);
        CampaignData.load(new JSONObject(config).optString("campaign"));
        IconManager.onCreate(activity);
    }

    private String nextStartedActivity() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    private ExitCallback exitCallback() {
        return new ExitCallback() {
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
        new ShowExitTask(activity, exitCallback()).run();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(InterstitialManager.hasShowExit);
        String title = ((TextView) dialog.findViewById(R.id.ew_ad_title)).getText().toString();
        assertTrue(title, title.startsWith("Crystal "));
        dialog.findViewById(R.id.ew_exit_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[no]", events.toString());
        assertFalse(InterstitialManager.hasShowExit);

        new ShowExitTask(activity, exitCallback()).run();
        ShadowDialog.getLatestDialog().findViewById(R.id.ew_exit_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[no, exit]", events.toString());
    }

    @Test
    public void exitWithoutCampaignLeavesAtOnce() {
        CampaignData.load("");
        new ShowExitTask(activity, exitCallback()).run();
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
        assertTrue(InterstitialAd.hasInterstitial("main"));
        ad.loadAd();
        ad.show("main");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());

        ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class, page).setup();
        AdActivity adActivity = controller.get();
        String title = ((TextView) adActivity.findViewById(R.id.ew_ad_title)).getText().toString();
        adActivity.findViewById(R.id.ew_ad_action).performClick();
        String store = nextStartedActivity();
        assertTrue(store, store.endsWith("details?id=com.example.crystal."
                + ("Crystal Puzzle".equals(title) ? "puzzle" : "match")));
        assertTrue(adActivity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[loaded, show, clicked, closed]", events.toString());
    }

    @Test
    public void iconIsShownAndRefreshed() {
        IconManager.getInstance().showIcon(activity, 10, 20, 0, 0, new IconCallback() {
            @Override
            public void onIconClick() {
                events.add("icon click");
            }
        });
        List<String> shown = new ArrayList<String>();
        for (int refresh = 0; refresh < 3; refresh++) {
            IconAdView view = findIcon((ViewGroup) activity.getWindow().getDecorView());
            view.getChildAt(0).performClick();
            shown.add(nextStartedActivity());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(refresh == 0 ? 5 : 30));
        }
        assertEquals("[icon click, icon click, icon click]", events.toString());
        assertFalse(shown.toString(), shown.get(0).equals(shown.get(1)));
        assertEquals(shown.get(0), shown.get(2));
    }

    private static IconAdView findIcon(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof IconAdView) {
                return (IconAdView) child;
            }
            if (child instanceof ViewGroup && findIcon((ViewGroup) child) != null) {
                return findIcon((ViewGroup) child);
            }
        }
        return null;
    }
}
