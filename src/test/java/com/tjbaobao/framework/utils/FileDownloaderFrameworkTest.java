package com.tjbaobao.framework.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The downloads the app runs through the shared FileDownloader (a missing picture for the home and
 * theme grids, the online content config), against a server on 127.0.0.1 that the test starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderFrameworkTest {

    private static final byte[] PICTURE = "{\"svg\":\"[]\",\"version\":1}".getBytes();

    private HttpServer server;
    private String base;
    private File dir;
    private final CountDownLatch slowStarted = new CountDownLatch(1);
    private final CountDownLatch releaseSlow = new CountDownLatch(1);
    /** What the listener heard, with whether it was on the main thread. */
    private final List<String> heard = new ArrayList<>();
    private final FileDownloader.OnFileDownloadListener listener = new FileDownloader.OnFileDownloadListener() {
        @Override
        public void onSuccess(String url, String path) {
            heard.add("ok " + url + " " + path + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onFail(String url) {
            heard.add("fail " + url + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pic.json", exchange -> {
            exchange.sendResponseHeaders(200, PICTURE.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PICTURE);
            }
        });
        server.createContext("/slow.json", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PICTURE, 0, 4);
                out.flush();
                slowStarted.countDown();
                releaseSlow.await(5, TimeUnit.SECONDS);
                out.write(PICTURE, 4, PICTURE.length - 4);
            } catch (Exception ignored) {
                // the client went away
            }
        });
        // anything else: 404
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gameRes");
        FileDownloader.getInstance().setOnFileDownloadListener(listener);
    }

    @After
    public void stopServer() {
        releaseSlow.countDown();
        FileDownloader.getInstance().setOnFileDownloadListener(null);
        server.stop(0);
    }

    private void awaitHeard(int count) throws InterruptedException {
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void missingPictureIsFetchedToItsPathAndTheListenerHearsOnTheMainThread() throws Exception {
        String url = base + "/pic.json";
        String path = new File(dir, "pic.json").getPath();

        FileDownloader.getInstance().download(url, path);
        awaitHeard(1);

        assertEquals("ok " + url + " " + path + " true", heard.get(0));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void failedDownloadReportsTheUrlAndLeavesNoFile() throws Exception {
        String url = base + "/missing.json";
        String path = new File(dir, "missing.json").getPath();

        FileDownloader.getInstance().download(url, path);
        awaitHeard(1);

        assertEquals("fail " + url + " true", heard.get(0));
        assertFalse(new File(path).exists());
        assertFalse(new File(path + ".part").exists());
    }

    @Test
    public void configDownloadOnTheCallingThreadReturnsThePathOrNull() throws Exception {
        String path = new File(dir, "game.config").getPath();

        assertEquals(path, FileDownloader.getInstance().downloadExecute(base + "/pic.json", path, null));
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(path).toPath()));
        assertNull(FileDownloader.getInstance().downloadExecute(base + "/gone.config", path + "2", null));
        assertFalse(new File(path + "2").exists());
    }

    @Test
    public void stopEndsARunningDownloadWithoutCallbackOrFile() throws Exception {
        String path = new File(dir, "slow.json").getPath();
        FileDownloader.getInstance().download(base + "/slow.json", path);
        assertTrue(slowStarted.await(5, TimeUnit.SECONDS));

        FileDownloader.getInstance().stop();
        releaseSlow.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(heard.isEmpty());
        assertFalse(new File(path).exists());
        // the shared downloader still works afterwards
        FileDownloader.getInstance().download(base + "/pic.json", new File(dir, "after.json").getPath());
        awaitHeard(1);
        assertTrue(heard.get(0).startsWith("ok "));
    }
}
