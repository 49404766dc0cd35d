/*
 * Holds the shared start-up helpers and the tests of the launcher, the main screen shell,
 * subscribing and exiting. launch creates the providers, keeps the content URL on the local
 * machine, builds LauncherActivity and polls until it starts the next screen. It returns that
 * intent, which other tests use to build IndexActivity. Store state comes from BillingClient's
 * static hooks and is cleared after each test. SDK state lasts for the whole process, so tests
 * that need its config run under SDK_SANDBOX and wait in awaitSdkConfig.
 */
package com.ixtafen.color.crystal.tinting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ew.sdk.EwSdkTestApplication;
import com.ew.sdk.SDKAgent;
import com.ew.sdk.plugin.PluginConfig;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.dialog.SubOkDialog;
import com.ixtafen.color.crystal.tinting.game.ui.activity.CourseActivity;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.ixtafen.nativead.AdListener2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The app from its launcher: splash and first import (J2), the main screen shell (J3) with its sale offer and exit. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The SDK starts once per process and keeps the first Application's settings: tests that need
     * its config from the stand-in server share a sandbox of their own (an extra instrumented
     * class, the app's ad facade, makes one), where EwSdkTestApplication starts it.
     */
    public static final String SDK_SANDBOX = "com.ixtafen.color.crystal.tinting.utils.AdManager";

    @After
    public void clearStore() {
        // The hooks are static, so products and owned subscriptions would otherwise carry into the
        // next test.
        BillingClient.setTestProducts();
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS);
    }

    /** Waits, idling the main looper, until the SDK has applied the stand-in server's config. */
    public static void awaitSdkConfig() throws InterruptedException {
        // The loop polls up to 500 times, each pass idling 20 ms and sleeping 20 ms, about 10 s of
        // each, until interstitial_ad reads "60". The assertion then fails with a message if that
        // never happens.
        for (int i = 0; i < 500 && !"60".equals(SDKAgent.getOnlineParam("interstitial_ad")); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals("the SDK's config", "60", SDKAgent.getOnlineParam("interstitial_ad"));
        // A last idle runs what the config's arrival posted.
        ShadowLooper.idleMainLooper();
    }

    /** Points the remote content (GameResPaths.getContentUrl) at this machine. */
    public static void setContentUrl(String url) {
        // This changes the package info held by the shadow package manager, so later reads of
        // content_url in the same test see the new URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("content_url", url);
    }

    /**
     * Creates the manifest's content providers, as Android does at the app's start (Robolectric: at
     * first use). Each test is a new process: FileProvider's process-wide cache of its folders,
     * made in an earlier test's data folder, is dropped first.
     */
    public static void createProviders() {
        // The field is replaced by reflection with a new empty map, so its name must match
        // FileProvider's static cache field.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        Application app = RuntimeEnvironment.getApplication();
        // Each provider in the manifest is looked up once by its authority, which makes
        // Robolectric create it.
        for (ProviderInfo provider : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).providers) {
            ShadowContentResolver.getProvider(Uri.parse("content://" + provider.authority));
        }
    }

    /**
     * Starts the launcher as Android does and waits until it opens the main screen. The online
     * update that the main screen starts finds no server unless the test has set one.
     */
    public static Intent launch() throws InterruptedException {
        createProviders();
        if (!GameResPaths.getContentUrl().startsWith("http://127.0.0.1")) setContentUrl("http://127.0.0.1:9/o/");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        // The loop polls up to 200 passes of 50 ms idled and 10 ms slept. getNextStartedActivity
        // removes the intent it returns.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull("the launcher opens the main screen", next);
        // The launcher must have finished itself after starting the next screen.
        assertTrue(launcher.isFinishing());
        return next;
    }

    @Test
    public void launcherImportsTheBundledContentOnceAndOpensTheMainScreen() throws Exception {
        assertEquals(IndexActivity.class.getName(), launch().getComponent().getClassName());
        // The bundled content gives two groups and five pictures, and the second launch below must
        // leave both counts unchanged.
        assertEquals(2, ImageGroupDAO.queryAll().size());
        assertEquals(5, ImageDAO.queryAll().size());
        PlayInfo animals = ImageGroupDAO.findByName("Animals");
        // The group's image and the picture's file and index file must exist on disk, not only as
        // rows in the table.
        assertTrue(new File(animals.img).isFile());
        PlayStats cat = ImageDAO.findByName("pic_animals_1.json");
        assertEquals(animals.code, cat.groupCode);
        assertEquals("c0de0001-0000-4000-8000-000000000004", cat.code);
        assertEquals(GameResPaths.getGameResPath() + "pic_animals_1.json", cat.path);
        assertTrue(new File(cat.path).isFile());
        assertTrue(new File(cat.indexPath).isFile());
        PlayStats locked = ImageDAO.findByName("pic_default_2.json");
        assertEquals("0000-0000-0000-0000", locked.groupCode);
        assertEquals(2, locked.type);          // unlockable by video
        assertEquals(1, ImageDAO.findByName("pic_default_3.json").type); // subscribers only

        // a second start finds everything in place and adds nothing
        launch();
        assertEquals(2, ImageGroupDAO.queryAll().size());
        assertEquals(5, ImageDAO.queryAll().size());
    }

    @Test
    public void mainScreenSwitchesTabsOpensDrawerScreensAndConfirmsASubscription() throws Exception {
        // setup runs the activity through resume, and the 1 s idle then runs its delayed posts.
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class, launch()).setup();
        IndexActivity index = controller.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the first focus asks for the privacy policy; accepting it is remembered, and told to the SDK
        SDKAgent.setPolicyResult(false); // (the SDK's state lives as long as the test process)
        // Focus is delivered by hand. The policy dialog it brings up is accepted, and all three
        // stored values must then be true.
        index.onWindowFocusChanged(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.ewc_pp_accept).performClick();
        assertTrue(PluginConfig.agreePolicy);
        assertTrue((Boolean) GameConfigUtil.POLICY_RESULT.value());
        assertTrue((Boolean) GameConfigUtil.IS_SHOW_POLICY.value());

        ViewPager pager = index.findViewById(R.id.viewPager);
        TextView title = index.findViewById(R.id.tv_title);
        // iv_work moves the pager to page 1 and changes the title.
        index.findViewById(R.id.iv_work).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(index.getString(R.string.index_title_work), title.getText().toString());

        // (the drawer's slide needs drawing, which Robolectric does not do: its rows are clicked as laid out)
        index.findViewById(R.id.rlCourse).performClick();
        // The 1 s idle lets any delayed start run before the next started activity is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CourseActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());

        index.findViewById(R.id.rlClause).performClick();
        Intent privacy = shadowOf(index).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
        // The privacy row passes the policy's asset URL in the url extra.
        assertEquals("file:///android_asset/policy_html/privacypolicy.html", privacy.getStringExtra("url"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        index.findViewById(R.id.rlSubscribe).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult sub = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(SubscribeActivity.class.getName(), sub.intent.getComponent().getClassName());
        assertEquals(2001, sub.requestCode);
        // receiveResult hands RESULT_OK to the main screen as if the subscribe screen had returned
        // it, and the main screen then shows SubOkDialog.
        shadowOf(index).receiveResult(sub.intent, android.app.Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubOkDialog);

        // a subscriber leaves with two back presses
        GameConfigUtil.IS_SUBSCRIBE.value(true);
        // The first back press leaves the activity running, and the second one finishes it.
        index.onBackPressed();
        assertFalse(index.isFinishing());
        index.onBackPressed();
        assertTrue(index.isFinishing());
    }

    @Test
    public void aPlanPaidOnTheSubscribeScreenIsStoredAndTheMainScreenConfirmsItAndDropsItsAds() throws Exception {
        Intent main = launch();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        index.findViewById(R.id.rlSubscribe).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult sub = shadowOf(index).getNextStartedActivityForResult();
        // The subscribe screen is built from the exact intent the main screen started.
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, sub.intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The next purchase flow ends paid, unlike the unpaid flow seen in AppScreensTest.
        BillingClient.setTestNextFlowPaid();
        subscribe.findViewById(R.id.ll_monthly).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue((Boolean) GameConfigUtil.IS_SUBSCRIBE.value());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(subscribe).getResultCode());
        assertTrue(subscribe.isFinishing());
        // Robolectric does not pass the result between the two activities, so it is handed back by
        // hand.
        shadowOf(index).receiveResult(sub.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubOkDialog);

        // the next start finds the plan owned in the store, and its home grid has no native-ad rows
        index = Robolectric.buildActivity(IndexActivity.class, main).setup().get();
        AppHomeTest.idle(); // the home grid loads on a background thread
        assertTrue((Boolean) GameConfigUtil.IS_SUBSCRIBE.value());
        RecyclerView grid = index.findViewById(R.id.recyclerViewHome);
        // A subscriber's grid has an adapter that is not an AdListener2, so it has no ad rows.
        assertTrue(grid.getAdapter() != null && !(grid.getAdapter() instanceof AdListener2));
    }

    @Test
    public void afterAPlayedGameTheSpecialOfferShowsTheSaleBadgeAndItsPurchaseSubscribes() throws Exception {
        Intent main = launch();
        GameConfigUtil.GAME_IS_PLAYED.value(true); // (the first start's migration clears it)
        // Both plans are offered: SpecialSubMonth at 2_990_000 micros, which is $2.99, and monthly
        // at $4.99.
        BillingClient.setTestProducts(new SkuDetails("SpecialSubMonth", BillingClient.SkuType.SUBS, "$2.99", 2_990_000),
                new SkuDetails("monthly", BillingClient.SkuType.SUBS, "$4.99", 4_990_000));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, main).setup().get();
        // The loop polls up to 100 × 20 ms, about 2 s, for the first dialog to appear.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) { // decided on a worker thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View badge = index.findViewById(R.id.lav_sale);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(offer.isShowing());

        // The purchase is registered as owned before the click, so the store reports it as bought.
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, new Purchase("SpecialSubMonth", "token"));
        offer.findViewById(R.id.dlg_hecate_btn1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue((Boolean) GameConfigUtil.IS_SUBSCRIBE.value());
        // After subscribing, the sale badge is GONE and SubOkDialog is the latest dialog.
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubOkDialog);
    }

    @Test
    @Config(application = EwSdkTestApplication.class, instrumentedPackages = SDK_SANDBOX)
    public void backWithACampaignAsksInTheSdkExitDialogAndCancelStays() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launch()).setup().get();
        awaitSdkConfig(); // with its campaign: without one, back would end the process at once
        index.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // ew_exit_no closes the dialog and keeps the main screen open.
        exit.findViewById(R.id.ew_exit_no).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertFalse(index.isFinishing());
        // the next back press asks again
        index.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The second press must show a new dialog object, not the one that was dismissed.
        assertTrue(ShadowDialog.getLatestDialog() != exit && ShadowDialog.getLatestDialog().isShowing());
    }
}
