/*
 * Runs SalesManager on a ModulesHost screen against the SDK's test billing and online params, with
 * Host as the PurchaseListener. Host's switches decide readiness and whether a popup may show, and
 * its counters record animations, purchases and disconnects. Offer state lives in the ".HECATE_SD"
 * preferences, which the tests seed and read to see which offer was recorded and when it ends.
 * Where a countdown must move, the tests sleep real time as well as idling the main looper.
 */
package com.ixtafen.hecate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ew.sdk.EwSdkTestApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EwSdkTestApplication.class)
public class HecateSaleOfferTest {
    private ModulesHost activity;
    private SharedPreferences prefs;
    private final Host host = new Host();
    private SalesManager manager;

    /**
     * Records what SalesManager tells its listener. ready and canShow are the answers the test
     * controls; the other fields count calls or keep the last purchase list.
     */
    static class Host implements PurchaseListener {
        boolean ready, canShow;
        int shown, disconnected;
        List<Purchase> bought;

        @Override public boolean isReady() { return ready; }
        @Override public void showSaleAnimation(SalesManager m) { shown++; }
        @Override public boolean canShowPopup(TaskRunner runner) { return canShow; }
        @Override public void onPurchasesUpdated(List<Purchase> purchases) { bought = purchases; }
        @Override public void onDisconnected() { disconnected++; }
    }

    @Before
    public void setUp() throws Exception {
        activity = ModulesHost.start().get();
        prefs = activity.getSharedPreferences(".HECATE_SD", Context.MODE_PRIVATE);
        // Starts each test from no products and no owned subscriptions; a test that needs prices
        // sets its own.
        BillingClient.setTestProducts();
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS);
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before any manager was made.
        if (manager != null) manager.release();
    }

    private static Dialog shownDialog() throws Exception {
        // The dialog appears after asynchronous work, so this waits through ModulesHost.await
        // before returning it.
        ModulesHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void specialOfferShowsPricesAndCountdownAndClosesOnPurchase() throws Exception {
        // Prices are given both as text and in micros, 2_990_000 being $2.99. Each special SKU is
        // paired with a regular one, whose price appears in brackets on the button.
        BillingClient.setTestProducts(
                new SkuDetails("SpecialSubMonth", BillingClient.SkuType.SUBS, "$2.99", 2_990_000),
                new SkuDetails("monthly", BillingClient.SkuType.SUBS, "$4.99", 4_990_000),
                new SkuDetails("SpecialSubYear", BillingClient.SkuType.SUBS, "$19.99", 19_990_000),
                new SkuDetails("yearly", BillingClient.SkuType.SUBS, "$39.99", 39_990_000));
        host.canShow = true;
        manager = new SalesManager(activity, 0, R.style.SaleDialogNormal, host);
        int[] finished = {0};
        manager.setFinishListener(() -> finished[0]++);
        manager.checkSale();
        Dialog dialog = shownDialog();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.shown);
        assertEquals(1, prefs.getInt("H2D", -1));
        // The button shows the sale price, then the regular price without its currency sign, then
        // the period.
        assertEquals("$2.99(4.99)/month", text(dialog, R.id.dlg_hecate_btn1));
        assertEquals("$19.99(39.99)/year", text(dialog, R.id.dlg_hecate_btn2));
        assertEquals("50% OFF", text(dialog, R.id.dlg_hecate_sale_text));
        String countdown = text(dialog, R.id.dlg_hecate_sec);
        // The countdown must begin with the end-time label followed by a 2.
        assertTrue(countdown, countdown.startsWith(activity.getString(R.string.hecate_end_time) + "2"));
        // A real second plus a second of looper time must change the countdown text.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(countdown, text(dialog, R.id.dlg_hecate_sec));
        ImageView image = dialog.findViewById(R.id.dlg_hecate_img);
        View content = (View) dialog.findViewById(R.id.dlg_hecate_title).getParent();
        assertTrue(content.getWidth() > 0);
        // The image height follows a 900:1121 ratio to the content width, so content 900 pixels
        // wide gives 1121. The int cast truncates.
        assertEquals((int) (content.getWidth() / 900.0 * 1121), image.getLayoutParams().height);

        // the billing stand-in answers unpaid: the offer stays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time pass before the click. With no owned purchase the dialog
        // stays and nothing reaches the host.
        dialog.findViewById(R.id.dlg_hecate_btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(host.bought);

        // a subscription the test makes owned is reported as bought and closes the offer
        BillingClient.setTestPurchases(BillingClient.SkuType.SUBS, new Purchase("SpecialSubMonth", "token"));
        dialog.findViewById(R.id.dlg_hecate_btn1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SpecialSubMonth", host.bought.get(0).getSku());
        assertFalse(dialog.isShowing());
        // The purchase also ends the billing connection once and calls the finish listener once.
        assertEquals(1, host.disconnected);
        assertEquals(1, finished[0]);
    }

    @Test
    public void holidaySaleComesFromTheOnlineParamWithItsImage() throws Exception {
        // the served "sale_hecate" runs today; the first run was 60 s ago
        prefs.edit().putLong("HXP", System.currentTimeMillis() - 60_000).commit();
        manager = new SalesManager(activity, 1, R.style.SaleDialogNormal, host);
        manager.checkSale();
        Dialog dialog = shownDialog();

        assertEquals(1, host.shown);
        assertEquals(2, prefs.getInt("H2D", -1));
        // HDP holds the sale's length: 10000 days in milliseconds.
        assertEquals(10000 * DateUtils.DAY_IN_MILLIS, prefs.getLong("HDP", 0));
        assertEquals("Spring sale", text(dialog, R.id.dlg_hecate_title));
        View content = (View) dialog.findViewById(R.id.dlg_hecate_title).getParent();
        // The content background is a ColorDrawable in the sale's colour, 0xFFFFF8E1.
        assertEquals(0xFFFFF8E1, ((ColorDrawable) content.getBackground()).getColor());
        // 10000 days is 240000 hours, so the countdown reads 240000:00:00 or, a few seconds later,
        // 239999:59:5x.
        assertTrue(text(dialog, R.id.dlg_hecate_sec).matches(".*(240000:00:00|239999:59:5.)"));
        ImageView image = dialog.findViewById(R.id.dlg_hecate_img);
        // The sale image loads asynchronously; the wait succeeds once a bitmap 96 pixels wide is
        // shown.
        ModulesHost.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
    }

    @Test
    public void liveOfferCountsDownAndThenExpires() throws Exception {
        // a special offer shown a day ago less 0.2 s
        prefs.edit().putInt("H2D", 1).putLong("HCZ", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS + 200).commit();
        manager = new SalesManager(activity, 0, R.style.SaleDialogNormal, host);
        // The constructor alone calls showSaleAnimation for the stored live offer, before any
        // checkSale.
        assertEquals(1, host.shown);
        manager.showDialog();
        Dialog dialog = shownDialog();
        // With 0.2 s of the day left, 1.3 s of real time plus a second of looper time pass the
        // end, so the dialog closes itself.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(1, host.disconnected);

        // A check after expiry disconnects a second time and sets the stored offer kind to -1.
        manager.checkSale();
        assertEquals(2, host.disconnected);
        assertEquals(-1, prefs.getInt("H2D", 0));
        // an expired special offer is not made again
        assertTrue(prefs.getBoolean("HAC", false));
    }
}
