/*
 * Runs PolyMaterialActivity's batch actions on folders under external storage and checks the files
 * and views they produce. Each action goes through run, which fills the folder and size fields,
 * clicks the action's view and idles the main looper. The IO scheduler is made immediate, so the
 * file work finishes inside that call. The thumbnail, level-JSON and rename actions each write
 * into a subfolder of the chosen folder. The problem list reads the level JSON files, so
 * conversion must run before it within a test.
 */
package com.ixtafen.color.crystal.tinting.game.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ew.sdk.EwSdkTestApplication;
import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.util.FileUtil2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The level authoring tool (PolyMaterialActivity), started directly: the app reaches it only with
 * FeatureFlags.legacyMode, which stays off. Its folders are under external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EwSdkTestApplication.class) // the app, its SDK on the local stand-in server
public class GameAuthoringToolTest {

    /**
     * Two triangles with different fill classes that share the diagonal from (100,0) to (0,100).
     */
    static final String TRIANGLES = "<svg viewBox=\"0 0 100 100\"><style>.st0{fill:#FF0000;}.st1{fill:#0000FF;}</style>"
            + "<polygon class=\"st0\" points=\"0,0 100,0 0,100\"/><polygon class=\"st1\" points=\"100,0 100,100 0,100\"/></svg>";
    /** A thin V whose centroid lies outside it: no zoom fits its label, a problem region. */
    private static final String THIN_V = "<svg viewBox=\"0 0 100 100\"><style>.st0{fill:#00FF00;}</style>"
            + "<polygon class=\"st0\" points=\"0,0 50,90 100,0 50,99\"/></svg>";

    private ActivityController<PolyMaterialActivity> controller;
    private PolyMaterialActivity tool;

    @Before
    public void setUp() {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        // setup takes the tool through create, start and resume, so its views exist before run
        // looks them up.
        controller = Robolectric.buildActivity(PolyMaterialActivity.class).setup();
        tool = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy(); // clears the tool's static flags (FeatureFlags.updatePending)
        RxJavaHooks.reset();
    }

    @Test
    public void svgFolderGivesGreyThumbnailsLevelFilesAndShortNames() throws Exception {
        File art = folder("art");
        FileUtil2.writeText(true, new File(art, "cat.svg").getPath(), TRIANGLES);
        File png = folder("png");
        // An empty file is enough for the rename check, which expects cat-7-final.png to become
        // cat-7.png.
        assertTrue(new File(png, "cat-7-final.png").createNewFile());

        // Width and height 50 set the thumbnail size and name the output subfolder
        // sat_image-50*50.
        run("art", R.id.tv_stu, "50", "50");
        assertTrue(new File(art, "sat_image-50*50/cat.png").length() > 0);

        // Conversion ignores the size fields; its output keeps the .svg name inside svg-json.
        run("art", R.id.tv_svg_json, "", "");
        JSONObject level = new JSONObject(FileUtil2.readText(new File(art, "svg-json/cat.svg").getPath()));
        assertEquals("cat", level.getString("name"));
        assertEquals(2, new JSONArray(level.getString("svg")).length());
        // Two triangles have six edges; counting the shared diagonal once leaves five.
        assertEquals(5, new JSONArray(level.getString("lines")).length()); // the shared diagonal once

        run("png", R.id.tv_re_name, "", "");
        assertTrue(new File(png, "rename_image/cat-7.png").exists());
        // The rl_anim view is hidden again once the action has finished.
        assertEquals(View.GONE, tool.findViewById(R.id.rl_anim).getVisibility());
    }

    @Test
    public void problemListShowsLevelsWithRegionsThatCannotHoldTheirLabelAndOpensOneOnTheBoard() {
        File art = folder("check");
        FileUtil2.writeText(true, new File(art, "good.svg").getPath(), TRIANGLES);
        FileUtil2.writeText(true, new File(art, "bad.svg").getPath(), THIN_V);
        // Conversion runs first because the problem list reads its svg-json output.
        run("check", R.id.tv_svg_json, "", "");

        run("check", R.id.tv_read_svg, "", "");
        RecyclerView list = tool.findViewById(R.id.rv);
        assertEquals(View.GONE, tool.findViewById(R.id.ll_top).getVisibility());
        // Only bad.svg is listed; both regions of good.svg pass.
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the list makes it create row views, so the first row exists to
        // be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        list.getChildAt(0).performClick();

        Intent board = shadowOf(tool).getNextStartedActivity();
        // The board intent carries, under its numbered extra keys, the converted level path, the
        // short name and a path outside svg-json.
        assertTrue(board.getStringExtra("1002").endsWith("check/svg-json/bad.svg"));
        assertEquals("bad", board.getStringExtra("1005"));
        assertFalse(board.getStringExtra("1006").contains("svg-json"));
    }

    private static File folder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), name);
        // mkdirs must create the folder, so a folder left over with the same name fails the test.
        assertTrue(folder.mkdirs());
        return folder;
    }

    /**
     * Actions that do not use width and height receive empty strings.
     */
    private void run(String folder, int action, String width, String height) {
        ((EditText) tool.findViewById(R.id.ed)).setText(folder);
        ((EditText) tool.findViewById(R.id.et_width)).setText(width);
        ((EditText) tool.findViewById(R.id.et_height)).setText(height);
        tool.findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
