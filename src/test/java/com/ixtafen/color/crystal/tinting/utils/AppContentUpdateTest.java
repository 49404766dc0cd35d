/*
 * Starts a local HTTP server that serves two content configs and a few picture files, points the
 * app at it and checks what the main screen's update and the downloader service store. The server
 * picks its answer from the end of the raw request path, so the encoded slash (%2F) must match,
 * and anything unknown gets 404. Each test launches the app and then polls, either the stored
 * config version or the service's state, while draining the main looper. It then reads the picture
 * and group tables through the DAOs.
 */
package com.ixtafen.color.crystal.tinting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.activity.AppStartTest;
import com.ixtafen.color.crystal.tinting.activity.GameResDownloaderService;
import com.ixtafen.color.crystal.tinting.activity.IndexActivity;
import com.ixtafen.color.crystal.tinting.dao.ImageDAO;
import com.ixtafen.color.crystal.tinting.dao.ImageGroupDAO;
import com.ixtafen.color.crystal.tinting.model2.PlayInfo;
import com.ixtafen.color.crystal.tinting.model2.PlayStats;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The online content update (J13) that the main screen starts, against a content server on
 * 127.0.0.1: what a newer config adds and changes, and that a config is applied only once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AppContentUpdateTest {

    private static final long DAY = 86400000L;
    private HttpServer server;
    /**
     * Read from the server's handler thread, so both configs are set in startServer before the
     * server starts and the fields are volatile.
     */
    private volatile String config;
    private volatile String serviceConfig;

    /**
     * Builds one "extras" entry as JSON. createdAt is in milliseconds and is set below to now plus
     * or minus DAY.
     */
    private static String extra(String name, String code, String theme, long createdAt, int version) {
        return "{\"name\":\"" + name + "\",\"code\":\"" + code + "\",\"theme\":\"" + theme + "\",\"img\":\"" + name
                + ".png\",\"isFree\":true,\"createdAt\":" + createdAt + ",\"version\":" + version + "}";
    }

    @Before
    public void startServer() throws Exception {
        long now = System.currentTimeMillis();
        // In the newer config pic_default_1 carries version 2, pic_later is dated a day ahead and
        // pic_lost names a theme that has no topic. The Animals topic's nameLanguage is a JSON
        // string nested inside the JSON, hence the doubled escapes.
        config = "{\"version\":2,\"topics\":["
                + "{\"name\":\"Ocean\",\"img\":\"ocean.png\",\"bgColor\":\"#03A9F4\",\"btColor\":\"#FFFFFF\",\"nameLanguage\":\"{}\",\"createdAt\":" + (now - DAY) + "},"
                + "{\"name\":\"Animals\",\"img\":\"animals.png\",\"nameLanguage\":\"{\\\"en\\\":\\\"Pets\\\"}\",\"createdAt\":1}],"
                + "\"extras\":["
                + extra("pic_default_1.json", "c0de0001-0000-4000-8000-000000000001", "default", 1, 2) + ","
                + extra("pic_ocean_1.json", "new-ocean-1", "Ocean", now - DAY, 1) + ","
                + extra("pic_new.json", "new-default-1", "Default", now - DAY, 1) + ","
                + extra("pic_later.json", "new-later-1", "Default", now + DAY, 1) + ","
                + extra("pic_lost.json", "new-lost-1", "NoSuchTheme", now - DAY, 1) + "]}";
        // Served for the older config path and read by the downloader service. Its second extra
        // names a path that climbs out of the picture folder.
        serviceConfig = "{\"version\":2,\"topics\":[{\"name\":\"Forest\",\"img\":\"forest.png\",\"nameLanguage\":\"{}\",\"createdAt\":1}],"
                + "\"extras\":[" + extra("pic_forest_1.json", "new-forest-1", "Forest", now - DAY, 1) + ","
                + extra("../pic_outside.json", "new-outside-1", "Forest", now - DAY, 1) + "]}";
        // Port 0 asks the system for a free port. contentUrl reads back the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = path.endsWith("config%2Flow_res_online_v2.config") ? config.getBytes("UTF-8")
                    : path.endsWith("config%2Flow_res_online.config") ? serviceConfig.getBytes("UTF-8")
                    : path.endsWith("pic_forest_1.json") || path.endsWith("pic_outside.json") ? "{}".getBytes("UTF-8") : new byte[0];
            // A length of -1 tells HttpServer there is no response body; it is used only together
            // with 404 for unknown paths.
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String contentUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/o/";
    }

    @Test
    public void mainScreenAppliesANewerOnlineConfigOnceAndShowsItsPictures() throws Exception {
        AppStartTest.setContentUrl(contentUrl());
        Intent main = AppStartTest.launch();
        File old = new File(GameResPaths.getGameResPath() + "pic_default_1.json");
        assertTrue(old.isFile());
        GameConfigUtil.GAME_BUG_IN_APP_REMOVE_BANNER_AD.value(true); // no native-ad rows in the grid
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, main).setup().get();
        // Polls for at most 50 rounds, each a 20 ms sleep plus 100 ms of main-looper time, until
        // the update records config version 2.
        for (int i = 0; i < 50 && (Integer) GameConfigUtil.GAME_CONFIG_VERSION.value() != 2; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(2, (int) (Integer) GameConfigUtil.GAME_CONFIG_VERSION.value());
        // Ten more rounds give the work queued after the version change time to reach the main
        // thread before anything is checked.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        PlayInfo ocean = ImageGroupDAO.findByName("Ocean");
        // The stored image becomes an absolute URL under the content server, with the folder slash
        // encoded.
        assertEquals(contentUrl() + "images%2Focean.png?alt=media", ocean.img);
        assertEquals("{\"en\":\"Pets\"}", ImageGroupDAO.findByName("Animals").nameLanguage);
        // The ocean picture is linked to its group by the group's code, not its name.
        assertEquals(ocean.code, ImageDAO.findByName("pic_ocean_1.json").groupCode);
        PlayStats added = ImageDAO.findByName("pic_new.json");
        assertEquals("new-default-1", added.code);
        assertEquals(GameResPaths.getGameResPath() + "pic_new.json", added.path);
        // pic_later is dated a day ahead and pic_lost names an unknown theme, so neither becomes a
        // row.
        assertNull(ImageDAO.findByName("pic_later.json"));
        assertNull(ImageDAO.findByName("pic_lost.json"));
        // a newer version of a picture: its row says so, and the old file goes (fetched on demand)
        assertEquals(2, ImageDAO.findByName("pic_default_1.json").version);
        assertFalse(old.exists());

        // the home grid has reloaded: the new default picture is its newest card
        RecyclerView grid = index.findViewById(R.id.recyclerViewHome);
        assertEquals(2 + 4, grid.getAdapter().getItemCount());

        // the same config again is not newer: nothing is applied a second time
        assertTrue(old.createNewFile());
        List<String> results = new ArrayList<>();
        GameResUpdater.start(new GameResUpdater.UpdateCallback() {
            @Override public void onExtrasUpdated(int count) { results.add("updated"); }
            @Override public void onConfigApplied() { results.add("applied"); }
            @Override public void onUpdateFailed() { results.add("not newer"); }
        });
        // Waits up to 2 s for the first callback. Only onUpdateFailed is expected, since the
        // served version is no longer newer than the stored one.
        for (int i = 0; i < 100 && results.isEmpty(); i++) Thread.sleep(20);
        assertEquals("[not newer]", results.toString());
        assertTrue(old.exists());
    }

    @Test
    public void theDownloaderServiceFetchesTheOldConfigsPicturesAndTellsTheHomeTab() throws Exception {
        AppStartTest.setContentUrl(contentUrl());
        AppStartTest.launch();
        // as Android starts the manifest's service on a start command
        Robolectric.buildService(GameResDownloaderService.class, new Intent()).create().startCommand(0, 1);
        // Polls for up to 5 s until the service reports state 2, then drains the main looper for
        // the work it posted.
        for (int i = 0; i < 250 && GameResDownloaderService.downloadState != 2; i++) Thread.sleep(20);
        assertEquals(2, GameResDownloaderService.downloadState);
        ShadowLooper.idleMainLooper();

        assertEquals(2, (int) (Integer) GameConfigUtil.GAME_CONFIG_VERSION.value());
        PlayInfo forest = ImageGroupDAO.findByName("Forest");
        PlayStats added = ImageDAO.findByName("pic_forest_1.json");
        assertEquals(forest.code, added.groupCode);
        // The server answers pic_forest_1.json with "{}", so a file exists at the stored path.
        assertTrue(new File(added.path).isFile());
        // a name that leaves the picture folder is not fetched
        assertNull(ImageDAO.findByName("../pic_outside.json"));
        // The check looks just above the picture folder, where a climbing name would have landed.
        assertFalse(new File(GameResPaths.getGameResPath() + "../pic_outside.json").exists());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, so broadcasts sent earlier during launch do not
        // affect the result.
        assertEquals("INDEX_UPDATE_ACTION", sent.get(sent.size() - 1).getAction());
    }
}
