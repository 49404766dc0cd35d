/*
 * Tests the native-ad wrapper AdListener2 around a plain 40-row adapter, against the online params
 * that ModulesHost.start loaded. Rows are read through the RecyclerView's view holders, so only
 * laid-out positions can be read, and the tests scroll before reading. A local HTTP server records
 * every request as "method URI body" and can drop install reports. The stats upload and the
 * install retry are then checked from that recorded list.
 */
package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.installreferrer.api.ReferrerDetails;
import com.ew.sdk.EwSdkTestApplication;
import com.ixtafen.hecate.ModulesHost;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Native-ad rows from the "native_ads" online param of the stand-in config server: list ads Gem
 * Garden and Crystal Puzzle (by weight) at offset 3 and 8 content rows apart, then again every 18
 * content rows (repeat); Shard Sorter is the spare; Crystal Puzzle is the one banner ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EwSdkTestApplication.class)
public class NativeAdListTest {
    private static final int AD_LAYOUT = com.ixtafen.color.crystal.tinting.R.layout.app_ad_list_item_layout;
    private HttpServer server;
    private String base;
    /**
     * The server handler adds entries from its own threads while the test reads them, so a
     * copy-on-write list is used.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * When true, /install requests are closed without any response.
     */
    private volatile boolean failInstall;
    private ActivityController<ModulesHost> controller;
    private ModulesHost activity;
    private RecyclerView list;
    /**
     * The tests change count to shrink the content.
     */
    private final Content content = new Content();

    static class Content extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 40;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("item " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears NativeAdManager's static instance by reflection, so each test starts without one
        // left by an earlier test.
        Field instance = NativeAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = ModulesHost.start();
        activity = controller.get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
        // the hosts of the stats and install reports
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) body.write(b);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // Closing the exchange without sending response headers makes the install request fail
            // on the client side.
            if (failInstall && exchange.getRequestURI().getPath().equals("/install")) {
                exchange.close();
                return;
            }
            // 200 with length -1: no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The URL uses localhost with the port the loopback-bound server actually got.
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when that position has no bound view, for example after it scrolled off.
        return holder == null ? null : holder.itemView;
    }

    private String title(int position) {
        View row = row(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.native_ad_title)).getText().toString();
    }

    private AdListener2 show(View.OnClickListener clicks) {
        AdListener2 ads = new AdListener2.NativeAdBuilder(activity, content, AD_LAYOUT).setAdListener(clicks)
                .layoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 60)).build();
        list.setAdapter(ads);
        // Idling lets the list lay out before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ads;
    }

    @Test
    public void adRowsSitAtTheConfiguredSlotsAndShowTheirImages() throws Exception {
        AdListener2 ads = show(null);
        // 40 content rows plus 3 ads. The first ad is at 3; after 8 content rows (3..10 at 4..11)
        // the next is at 12. After 18 more (11..28 at 13..30) comes 31. The 11 rows left, 29..39
        // at 32..42, are fewer than 18, so there is no fourth ad.
        assertEquals(43, ads.getItemCount());
        for (int position = 0; position < 43; position++) {
            assertEquals(String.valueOf(position), position == 3 || position == 12 || position == 31, ads.isAdPosition(position));
        }
        // The original position is the adapter position minus the ads before it: 4-1=3, 13-2=11,
        // 42-3=39.
        assertEquals(3, ads.getOriginalPosition(4));
        assertEquals(11, ads.getOriginalPosition(13));
        assertEquals(39, ads.getOriginalPosition(42));
        assertEquals("item 3", ((TextView) row(4)).getText().toString());
        assertEquals("Gem Garden", title(3));
        assertEquals(60, row(3).getLayoutParams().height);
        assertTrue(row(3).findViewById(R.id.native_ad_image) instanceof AdImageView);
        // The ad image loads asynchronously, so the test waits for a drawable.
        ModulesHost.await(() -> ((ImageView) row(3).findViewById(R.id.native_ad_image)).getDrawable() != null);
        // Scrolls first, since row(12) is null until that position is laid out.
        list.scrollToPosition(12);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Crystal Puzzle", title(12));
        // the repeat starts again with the first ad
        list.scrollToPosition(31);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Gem Garden", title(31));

        // the content shrinks: the ad that no longer has content after it goes
        content.count = 5;
        content.notifyDataSetChanged();
        // With 5 content rows only the first ad remains, since rows 3 and 4 still follow it. That
        // gives 5 + 1 = 6 items, and position 5 maps back to 4.
        assertEquals(6, ads.getItemCount());
        assertTrue(ads.isAdPosition(3));
        assertEquals(4, ads.getOriginalPosition(5));

        // a sideways list takes the banner config and the banner ads only
        content.count = 1;
        AdListener2 banner = new AdListener2.NativeAdBuilder(activity, content, AD_LAYOUT).horizontal().build();
        shadowOf(Looper.getMainLooper()).idle();
        // One content row plus one banner ad in front of it, at position 0.
        assertEquals(2, banner.getItemCount());
        assertTrue(banner.isAdPosition(0));
        // The banner adapter is never attached to a list, so its holder is created and bound
        // directly to read the title.
        RecyclerView.ViewHolder holder = banner.onCreateViewHolder(list, banner.getItemViewType(0));
        banner.onBindViewHolder(holder, 0);
        assertEquals("Crystal Puzzle", ((TextView) holder.itemView.findViewById(R.id.native_ad_title)).getText().toString());
    }

    @Test
    public void clickOpensTheStoreAndRotatesToTheSpareAd() throws Exception {
        int[] clicked = {0};
        show(v -> clicked[0]++);
        ModulesHost.await(() -> ((ImageView) row(3).findViewById(R.id.native_ad_image)).getDrawable() != null);
        controller.pause().resume();
        row(3).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The referrer query is URL-encoded (%3D is '=' and %26 is '&'), giving
        // utm_source=<package>&utm_content=app.png.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.gem.garden&referrer=utm_source%3D"
                + activity.getPackageName() + "%26utm_content%3Dapp.png", store.getDataString());
        assertEquals(1, clicked[0]);
        assertEquals(0, activity.getSharedPreferences(".ad_weight", Context.MODE_PRIVATE).getInt("com.example.gem.garden", -1));
        // back from the store, the spare ad takes the clicked slot
        assertEquals("Gem Garden", title(3));
        // The slot still shows the clicked ad until the screen pauses and resumes; only then is
        // the spare shown.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Shard Sorter", title(3));
    }

    @Test
    public void statsAndInstallReportsGoToTheSetHosts() throws Exception {
        // Robolectric creates a manifest provider when its authority is first used
        Context context = RuntimeEnvironment.getApplication();
        context.getContentResolver().getType(Uri.parse("content://" + context.getPackageName() + ".nativead"));
        assertNotNull(NativeAdProvider.appContext);
        // Both report hosts point at the local server.
        StatsReporter.statsUrl = base + "/stats";
        InstallReporter.installUrl = base + "/install";
        // rows count an impression when attached, at most once a second of uptime
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(null);
        row(3).performClick();
        // the served config has "upload_stats": "1"; the app goes to the background
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // The trim-memory call leads to the upload; the test waits until a POST to /stats is
        // recorded.
        ModulesHost.await(() -> requests.toString().contains("POST /stats"));
        String post = null;
        // The last matching POST is used, in case more than one was sent.
        for (String request : requests) if (request.startsWith("POST /stats")) post = request;
        // A recorded line is method, URI and body, so the JSON body starts at the first '{'.
        JSONObject stats = new JSONObject(post.substring(post.indexOf('{')));
        assertEquals(activity.getPackageName(), stats.getString("r"));
        JSONObject first = stats.getJSONArray("a").getJSONObject(0);
        assertTrue(first.getString("p").startsWith("com.example."));
        assertTrue(first.getInt("s") >= 1);

        // an install report that fails is kept and sent again when the network comes back
        failInstall = true;
        Bundle referrer = new Bundle();
        referrer.putString("install_referrer", "utm_source=test");
        referrer.putLong("referrer_click_timestamp_seconds", 11);
        referrer.putLong("install_begin_timestamp_seconds", 12);
        InstallReporter.uploadInstall(new ReferrerDetails(referrer));
        // A failed report is kept under "s" in ".installRef"; the test waits until it has been
        // stored.
        ModulesHost.await(() -> context.getSharedPreferences(".installRef", Context.MODE_PRIVATE).contains("s"));
        failInstall = false;
        controller.pause().resume();
        // After resume, a connectivity broadcast sends the kept report again; once it succeeds the
        // stored key is removed.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ModulesHost.await(() -> !context.getSharedPreferences(".installRef", Context.MODE_PRIVATE).contains("s"));
        int installs = 0;
        for (String request : requests) {
            // The query carries the bundle's referrer, encoded, and its click and install
            // timestamps, 11 and 12.
            if (request.startsWith("GET /install?ref=utm_source%3Dtest&click=11&install=12")) installs++;
        }
        // the failed attempt (which the HTTP client may retry once) and the one sent again
        assertTrue(installs >= 2);
    }
}
