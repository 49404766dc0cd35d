/*
 * Checks VideoRecordTask, which turns a saved work's level file and play record into replay
 * frames. Before each test, savePlayedHalves writes the level JSON to app storage and inserts a
 * row pointing at it under code "played". It also stores a play record for that code through
 * PlayDataStore. The task loads these after construction on the IO scheduler, made immediate here,
 * and delivers through the main looper, so tests idle that looper before drawing or starting. The
 * callback logs every event into events, so tests can assert both order and text.
 */
package com.ixtafen.color.crystal.tinting.game.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.ew.sdk.EwSdkTestApplication;
import com.ixtafen.color.crystal.tinting.dao.GameConfigDAO;
import com.ixtafen.color.crystal.tinting.game.model.SvgPlayData;
import com.ixtafen.color.crystal.tinting.model2.PlayConfig;
import com.ixtafen.color.crystal.tinting.storage.PlayDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The share screen's recorder on a played picture (a tb_game_config row and its play record):
 * the frames replay the solve order; a picture with no play record has no video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EwSdkTestApplication.class) // the app, its SDK on the local stand-in server
public class GameVideoRecordTest {

    /** Red left half (key 0) and blue right half (key 1) of a 100 x 100 box. */
    private static final String HALVES = "{\"version\":1,\"boxSize\":\"[100.0, 100.0]\",\"svg\":\"["
            + "\\\"[-65536,\\\\\\\"[0.0, 0.0, 50.0, 0.0, 50.0, 100.0, 0.0, 100.0]\\\\\\\"]\\\","
            + "\\\"[-16776961,\\\\\\\"[50.0, 0.0, 100.0, 0.0, 100.0, 100.0, 50.0, 100.0]\\\\\\\"]\\\"]\"}";

    /**
     * Callback events in the order received; JUnit builds a new instance per test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The path the callback gives the task as its output destination.
     */
    private final File output = new File(RuntimeEnvironment.getApplication().getFilesDir(), "share_video/replay.mp4");

    private final VideoRecordTask.Callback callback = new VideoRecordTask.Callback() {
        @Override public void onStart() { events.add("start"); }
        @Override public void onProgress(int progress) { events.add("progress"); }
        @Override public void onComplete(String path) { events.add("complete " + path); }
        @Override public void onError(Throwable error) { events.add("error " + error.getMessage()); }
        @Override public void onVideoAvailable(boolean ok) { events.add("available " + ok); }
        @Override public String getOutputPath() { return output.getPath(); }
    };

    @Before
    public void playedPicture() throws Exception {
        // IO-scheduler work runs on the calling thread, so loading completes by the next looper
        // idle; tearDown resets the hook so later tests get real schedulers.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        savePlayedHalves();
    }

    /** The two-halves level, saved as work "played" whose record solved blue, then red. */
    public static void savePlayedHalves() throws Exception {
        File level = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.json");
        try (FileWriter writer = new FileWriter(level)) {
            writer.write(HALVES);
        }
        PlayConfig row = new PlayConfig();
        row.code = "played";
        row.path = level.getPath();
        // Only code and path are set; the level is reached through this row's path.
        GameConfigDAO.insertGameConfig(row);
        SvgPlayData record = new SvgPlayData();
        // mergeKeys lists region keys in solve order, using the same keys as the level description
        // above.
        record.mergeKeys = new ArrayList<>(Arrays.asList(1, 0)); // blue was solved first
        // Saving must succeed, or every test would run against a missing record.
        assertTrue(PlayDataStore.saveData("played", record));
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void framesFillTheSolvedRegionsInSolveOrder() {
        VideoRecordTask task = new VideoRecordTask(RuntimeEnvironment.getApplication(), "played", callback);
        idle();
        // Frames are square, so the first element of getFrameSize serves for both sides.
        int size = task.getFrameSize()[0];
        Bitmap frame = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // Sample points at 30% and 70% of the width fall inside the left and right halves; a
        // 500-pixel frame, for example, samples x=150 and x=350.
        int red = frame.getWidth() * 3 / 10;
        int blue = frame.getWidth() * 7 / 10;
        int middle = frame.getHeight() / 2;

        // Frame 0 already shows blue, solved first, while red is still grey; the blue check needs
        // only blue to exceed red by more than 40, not an exact colour.
        task.drawFrame(canvas, 0);
        assertTrue(Color.blue(frame.getPixel(blue, middle)) > Color.red(frame.getPixel(blue, middle)) + 40);
        assertGrey(frame.getPixel(red, middle));

        // The last frame has both regions filled with their exact colours.
        task.drawFrame(canvas, task.getFrameCount() - 1);
        assertEquals(Color.RED, frame.getPixel(red, middle));
        assertEquals(Color.BLUE, frame.getPixel(blue, middle));
    }

    @Test
    public void pictureWithoutARecordHasNoVideo() {
        // No play record was saved under this code.
        VideoRecordTask task = new VideoRecordTask(RuntimeEnvironment.getApplication(), "never-played", callback);
        idle();
        // start runs after loading has idled; the first event reports no video, and the second is
        // an error whose message begins with "no play record".
        task.start();
        idle();
        assertEquals("available false", events.get(0));
        assertTrue(events.get(1).startsWith("error no play record"));
    }

    private static void assertGrey(int pixel) {
        // Grey here means the three channels differ by at most 2.
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
