/*
 * Tests the home grid, the work tab and the theme screen through their real views. Each test runs
 * the launcher to import the bundled content, adds rows through the DAOs, and builds IndexActivity
 * or IndexThemeActivity. It then clicks laid-out rows and reads the intents and dialogs they cause
 * from Robolectric's shadows. The idle helper sleeps and idles after every click, so background
 * list loads and main-looper posts finish before the checks. The tall screen qualifier lays out
 * more rows at once, which item relies on because it only finds laid-out rows.
 */
package com.ixtafen.color.crystal.tinting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ew.sdk.EwSdkTestApplication;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.dialog.IndexBeginDialog;
import com.ixtafen.color.crystal.tinting.dialog.SubDialog;
import com.ixtafen.color.crystal.tinting.dialog.YesNoDialog;
import com.ixtafen.color.crystal.tinting.game.ui.activity.DrawPolyActivity;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.ixtafen.color.crystal.tinting.utils.GameConfigUtil;
import com.ixtafen.color.crystal.tinting.utils.GameResPaths;
import com.ixtafen.nativead.AdListener2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

/** The main screen's tabs (J4 home, J5 work) and the theme screen (J6), on the bundled content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppHomeTest {

    /**
     * Set only by the test that serves content, so it is null in the other tests.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for exchanges still open.
        if (server != null) server.stop(0);
    }

    /** With the banner-removal purchase the lists carry no native-ad rows, so rows stay where they are. */
    private static IndexActivity openMain() throws Exception {
        // The flag is set before the activity is built, so the first list load already sees it.
        GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true);
        // The intent returned by launch is the one the launcher started, and it is reused here as
        // the main screen's own intent.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, AppStartTest.launch()).setup().get();
        idle();
        return index;
    }

    static void idle() throws InterruptedException {
        // Ten passes of a 20 ms sleep and 100 ms of idled looper time give about 0.2 s of real
        // time and 1 s of looper time. Work that takes longer is not waited for.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20); // the lists load on background threads
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // assertion turns that into a failure naming the row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static void click(View view) throws InterruptedException {
        // performClick runs the listener at once, and idle then runs whatever the listener posted.
        view.performClick();
        idle();
    }

    private static PlayStats picture(String code, String name, String group, long showAt) {
        PlayStats stats = new PlayStats();
        stats.code = code;
        stats.name = name;
        // No file is written at this path; the row only records it.
        stats.path = GameResPaths.getGameResPath() + name;
        // showAt is what the home grid orders pictures by, newest first, and what decides the new
        // tag, as the first test shows.
        stats.showAt = showAt;
        // A null group leaves PlayStats' own groupCode, and the first test shows such a picture in
        // the default group's rows.
        if (group != null) stats.groupCode = group;
        ImageDAO.insertImage(stats);
        return stats;
    }

    @Test
    public void homeGridMarksLockedAndNewPicturesAndOpensDrawsUnlocksSubscribesOrDownloads() throws Exception {
        // Importing first makes the bundled pictures exist before the older row is added.
        AppStartTest.launch();
        picture("old-1", "old.json", null, 1000); // older than the three newest dates: no "new" tag
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same small JSON body. Only a raw path ending in the encoded
        // android%2Fpic_default_1.json gets status 200, and all others get 404 with the body still
        // sent.
        server.createContext("/", exchange -> {
            byte[] body = "{\"version\":1,\"svg\":\"[]\"}".getBytes();
            exchange.sendResponseHeaders(exchange.getRequestURI().getRawPath().endsWith("android%2Fpic_default_1.json") ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        AppStartTest.setContentUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/o/");

        IndexActivity index = openMain();
        RecyclerView grid = index.findViewById(R.id.recyclerViewHome);
        // rows: themes carousel, grid title, then the default-group pictures newest first
        View free = item(grid, 2), video = item(grid, 3), sub = item(grid, 4), old = item(grid, 5);
        // The lock badge on the free picture is INVISIBLE rather than GONE, and it shows on both
        // locked kinds.
        assertEquals(View.INVISIBLE, free.findViewById(R.id.iv_free_type).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_free_type).getVisibility());
        assertEquals(View.VISIBLE, sub.findViewById(R.id.iv_free_type).getVisibility());
        // The newest picture carries the new tag, while old.json, at showAt 1000, does not.
        assertEquals(View.VISIBLE, free.findViewById(R.id.tv_new_tag).getVisibility());
        assertEquals(View.INVISIBLE, old.findViewById(R.id.tv_new_tag).getVisibility());

        click(free);
        // A free picture whose file exists starts drawing straight away.
        Intent draw = shadowOf(index).getNextStartedActivity();
        assertEquals(DrawPolyActivity.class.getName(), draw.getComponent().getClassName());
        // Extra 1002 must equal the picture's file path, extra 1006 the asserted code string, and
        // extra 1005 must only be present.
        assertEquals(GameResPaths.getGameResPath() + "pic_default_1.json", draw.getStringExtra("1002"));
        assertEquals("c0de0001-0000-4000-8000-000000000001", draw.getStringExtra("1006"));
        assertNotNull(draw.getStringExtra("1005"));

        // A video-locked picture shows SubDialog instead of starting a screen. The dialog is
        // dismissed so it does not stay on top for the next steps.
        click(video);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubDialog);
        ShadowDialog.getLatestDialog().dismiss();

        click(sub);
        // The subscribers-only picture starts SubscribeActivity for a result with request code
        // 2001, the same code the drawer's subscribe row uses in AppStartTest.
        ShadowActivity.IntentForResult subscribe = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(SubscribeActivity.class.getName(), subscribe.intent.getComponent().getClassName());
        assertEquals(2001, subscribe.requestCode);
        shadowOf(index).getNextStartedActivity(); // the same start, from the plain list

        // a picture whose file is gone is fetched again from the content server
        File file = new File(GameResPaths.getGameResPath() + "pic_default_1.json");
        // delete must return true, which proves the import had written the file that the click now
        // has to fetch again.
        assertTrue(file.delete());
        // The click fetches the file from the local server. The loop polls for it in real time,
        // for up to 100 × 20 ms = 2 s.
        click(item(grid, 2));
        for (int i = 0; i < 100 && !file.isFile(); i++) Thread.sleep(20);
        assertTrue(file.isFile());
        // The fetch on its own starts no screen.
        assertEquals(null, shadowOf(index).getNextStartedActivity());

        // a theme of the carousel opens its theme screen (newest theme first)
        RecyclerView carousel = item(grid, 0).findViewById(R.id.recyclerViewTop);
        // item works on any RecyclerView, so here it reaches into the carousel nested in row 0.
        click(item(carousel, 0));
        Intent theme = shadowOf(index).getNextStartedActivity();
        assertEquals(IndexThemeActivity.class.getName(), theme.getComponent().getClassName());
        // The group's code is looked up by name rather than written out in the test.
        assertEquals(ImageGroupDAO.findByName("Flowers").code, theme.getStringExtra("code"));
    }

    @Test
    public void withMoreThanFiveThemesTheMoreRowOpensTheThemesPanel() throws Exception {
        AppStartTest.launch();
        // Four groups are added to the two bundled ones, six themes in all, and each gets one
        // picture.
        for (int i = 0; i < 4; i++) {
            PlayInfo group = new PlayInfo();
            group.code = "grp-" + i;
            group.name = "Theme_" + i;
            group.bgColor = "#3F51B5";
            group.btColor = "#FF9800";
            ImageGroupDAO.insertImageGroup(group);
            // showAt 1000 keeps these pictures older than the bundled ones.
            picture("pic-" + i, "t" + i + ".json", group.code, 1000);
        }
        IndexActivity index = openMain();
        RecyclerView grid = index.findViewById(R.id.recyclerViewHome);
        // With more than five themes, row 2 is the more row instead of a picture, and its list
        // holds 3 themes.
        RecyclerView more = item(grid, 2).findViewById(R.id.recyclerViewMore);
        assertEquals(3, more.getAdapter().getItemCount());
        // tv_more sits in the grid title row, row 1.
        click(item(grid, 1).findViewById(R.id.tv_more));
        View panel = index.findViewById(R.id.vs_al_topic);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel lists all six themes: two bundled plus the four added.
        assertEquals(6, ((RecyclerView) index.findViewById(R.id.rv_topic)).getAdapter().getItemCount());
        // Back first closes the open panel, so the activity keeps running.
        index.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(index.isFinishing());
    }

    @Test
    public void workTabListsSavedWorksAndContinuesSharesAndDeletesThem() throws Exception {
        AppStartTest.launch();
        // createNewFile must return true, so the file did not exist before. The empty file is
        // enough for the delete check at the end.
        File thumb = new File(GameResPaths.getImagePath(), "work.png");
        assertTrue(thumb.createNewFile());
        PlayConfig work = new PlayConfig();
        work.code = "cfg-work";
        // The work is tied to the bundled pic_default_2.json, which AppStartTest shows is type 2,
        // unlockable by video.
        work.imageCode = "c0de0001-0000-4000-8000-000000000002";
        work.path = GameResPaths.getGameResPath() + "pic_default_2.json";
        work.indexPath = thumb.getPath();
        // The work is inserted before openMain so the work tab's first load finds it.
        GameConfigDAO.insertGameConfig(work);
        IndexActivity index = openMain();
        // iv_work switches to the work tab, whose list loads on a background thread, hence the
        // idle.
        index.findViewById(R.id.iv_work).performClick();
        idle();
        // The search starts from ll_null's parent, so the lookup stays inside the work tab's
        // layout; R.id.recyclerView is also used by IndexThemeActivity's layout.
        RecyclerView works = (RecyclerView) ((View) index.findViewById(R.id.ll_null).getParent()).findViewById(R.id.recyclerView);
        assertEquals(1, works.getAdapter().getItemCount());
        assertEquals(View.GONE, index.findViewById(R.id.ll_null).getVisibility());

        // a video-lockable picture not yet unlocked asks for the video first
        click(item(works, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The picture's state is changed in the DAO directly. The broadcast, the needsReload flag
        // and the refresh broadcast that follow make the lists read it again.
        ImageDAO.updateState(work.imageCode, 1);
        index.sendBroadcast(new Intent("action_refresh_adapter"));
        // needsReload is static, so it outlives this activity. It is set before the refresh
        // broadcast below.
        IndexFragment.needsReload = true;
        IndexActivity.sendRefreshBroadcast(index);
        idle();

        click(item(works, 0));
        // Once unlocked, the work shows IndexBeginDialog, and its continue button starts drawing.
        IndexBeginDialog begin = (IndexBeginDialog) ShadowDialog.getLatestDialog();
        click(begin.findViewById(R.id.bt_continue));
        Intent draw = shadowOf(index).getNextStartedActivity();
        assertEquals(DrawPolyActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(work.path, draw.getStringExtra("1002"));
        // Extra 1005 now equals the saved config's code.
        assertEquals("cfg-work", draw.getStringExtra("1005"));

        click(item(works, 0));
        // The row is clicked again for each action, so the latest dialog is this work's dialog
        // each time.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_share));
        Intent share = shadowOf(index).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("cfg-work", share.getStringExtra("code"));

        click(item(works, 0));
        // Deleting first asks through YesNoDialog with the dialog_tip_del text.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_del));
        YesNoDialog confirm = (YesNoDialog) ShadowDialog.getLatestDialog();
        assertEquals(index.getString(R.string.dialog_tip_del), ((TextView) confirm.findViewById(R.id.tv_tip)).getText().toString());
        click(confirm.findViewById(R.id.bt_continue));
        // Confirming removes the config row, the thumbnail file and the list entry, and ll_null
        // shows again for the empty list.
        assertEquals(null, GameConfigDAO.findByCode("cfg-work"));
        assertFalse(thumb.exists());
        assertEquals(0, works.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, index.findViewById(R.id.ll_null).getVisibility());
    }

    @Test
    public void themeScreenShowsItsThemeAndContinuesASavedPicture() throws Exception {
        AppStartTest.launch();
        // Both rows come from the bundled import run by launch.
        PlayInfo animals = ImageGroupDAO.findByName("Animals");
        PlayStats cat = ImageDAO.findByName("pic_animals_1.json");
        PlayConfig work = new PlayConfig();
        work.code = "cfg-cat";
        work.imageCode = cat.code;
        work.path = cat.path;
        GameConfigDAO.insertGameConfig(work);
        // The theme screen is given the group's code in the code extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexThemeActivity.class).putExtra("code", animals.code);
        IndexThemeActivity theme = Robolectric.buildActivity(IndexThemeActivity.class, intent).setup().get();
        idle();
        assertEquals("Animals", String.valueOf(((CollapsingToolbarLayout) theme.findViewById(R.id.collapsingToolbarLayout)).getTitle()));
        RecyclerView grid = theme.findViewById(R.id.recyclerView);
        // Row 0 is the picture that has the saved work, as the draw extras below confirm.
        click(item(grid, 0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_continue));
        Intent draw = shadowOf(theme).getNextStartedActivity();
        assertEquals(DrawPolyActivity.class.getName(), draw.getComponent().getClassName());
        assertEquals(cat.path, draw.getStringExtra("1002"));
        assertEquals("cfg-cat", draw.getStringExtra("1005"));
        // the home grid refreshes this picture's card when drawing returns
        assertEquals(cat.code, IndexHomeNewFragment.pendingImageCode);
    }

    /**
     * The test runs in the SDK's own sandbox with EwSdkTestApplication, so the SDK config fetched
     * there reaches the home grid.
     */
    @Test
    @Config(application = EwSdkTestApplication.class, instrumentedPackages = AppStartTest.SDK_SANDBOX)
    public void forNonSubscribersTheHomeGridCarriesNativeAdRowsFromTheSdkConfig() throws Exception {
        Intent main = AppStartTest.launch();
        // This first activity is built only so that the SDK starts, and it is then left alone.
        Robolectric.buildActivity(IndexActivity.class, main).setup(); // the first screen starts the SDK
        // The second IndexActivity is built only after the config has arrived, so its grid loads
        // with the ad rows.
        AppStartTest.awaitSdkConfig();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, main).setup().get();
        idle();
        RecyclerView grid = index.findViewById(R.id.recyclerViewHome);
        // When ads are on, the grid's adapter is itself the AdListener2; AppStartTest shows a
        // subscriber's adapter is not.
        AdListener2 ads = (AdListener2) grid.getAdapter();
        // themes carousel, grid title, the newest picture, then the first list ad (config offset 3)
        assertTrue(ads.isAdPosition(3));
        assertEquals("Gem Garden", ((TextView) item(grid, 3).findViewById(R.id.native_ad_title)).getText().toString());
        // Pictures sit on both sides of the ad row, the newest at 2 and the next one at 4.
        assertNotNull(item(grid, 2).findViewById(R.id.iv_image));
        assertNotNull(item(grid, 4).findViewById(R.id.iv_image));
    }
}
