/*
 * Runs the subscribe, about, privacy and terms screens, each built on its own rather than opened
 * from the main screen. The store answers come from BillingClient's static test hooks, which keep
 * their products and purchases across tests. clearStore therefore empties them and releases
 * BillingManager after every test. Clicks go through a helper that idles the main looper once, so
 * work posted by the click runs before the checks.
 */
package com.ixtafen.color.crystal.tinting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.utils.BillingManager;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The drawer's screens as IndexActivity opens them: subscribe (J9), about, privacy, terms (J11). */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    @After
    public void clearStore() {
        // Called with no arguments, these clear the products and the owned subscriptions.
        BillingClient.setTestProducts();
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS);
        BillingManager.release();
    }

    private static void click(Activity activity, int id) {
        // idleMainLooper without a duration runs only the work already due, not delayed posts.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void subscribeScreenShowsPricesAndRestoresAnOwnedSubscription() {
        // Prices are given in micros: 7990000 / 1,000,000 = $7.99.
        BillingClient.setTestProducts(new SkuDetails("monthly", BillingClient.SkuType.SUBS, "$7.99", 7990000),
                new SkuDetails("weekly", BillingClient.SkuType.SUBS, "$3.49", 3490000));
        ActivityController<SubscribeActivity> controller = Robolectric.buildActivity(SubscribeActivity.class).setup();
        SubscribeActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // The monthly label is the price, a slash, then the monthly string.
        assertEquals("$7.99/" + activity.getString(R.string.subscribe_activity_bt_monthly),
                ((TextView) activity.findViewById(R.id.tv_monthly_money)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_trial_money).getVisibility());

        // a purchase flow on the store stand-in ends unpaid: the screen stays, nothing unlocked
        click(activity, R.id.ll_monthly);
        // The unpaid flow leaves the screen open and IS_SUBSCRIBE false.
        assertFalse(activity.isFinishing());
        assertFalse((Boolean) GameConfigUtil.IS_SUBSCRIBE.value());

        // With an owned monthly purchase, restore ends with RESULT_OK, finishes the screen and
        // sets IS_SUBSCRIBE.
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, new Purchase("monthly", "token-1"));
        click(activity, R.id.tvReset);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue((Boolean) GameConfigUtil.IS_SUBSCRIBE.value());
    }

    @Test
    public void restoreWithNothingOwnedShowsTheFailureTip() {
        SubscribeActivity activity = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With no products and no purchases set, restore finds nothing, shows the tip dialog and
        // keeps the screen open.
        click(activity, R.id.tvReset);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(activity.getString(R.string.tip_subscribe_fail),
                ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutSendsFeedbackAndThePolicyPagesShowTheirAssetUnderTheirTitle() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(about, R.id.tv_feedback);
        Intent mail = shadowOf(about).getNextStartedActivity();
        // Feedback starts a mailto intent to feelback_email, with a body that begins with the app
        // name.
        assertEquals("mailto:" + about.getString(R.string.feelback_email), String.valueOf(mail.getData()));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("(App name:" + about.getString(R.string.app_name)));

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        // The two policy screens differ only in their asset URL and title. The WebView shadow
        // records the last URL loaded.
        assertEquals("file:///android_asset/policy_html/privacypolicy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(privacy.getString(R.string.index_menu_left_privacy), privacy.getSupportActionBar().getTitle());

        TermActivity terms = Robolectric.buildActivity(TermActivity.class).setup().get();
        assertEquals("file:///android_asset/policy_html/termsofservice.html",
                shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.index_menu_left_clause), terms.getSupportActionBar().getTitle());
        ((Toolbar) terms.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        assertTrue(terms.isFinishing());
    }
}
