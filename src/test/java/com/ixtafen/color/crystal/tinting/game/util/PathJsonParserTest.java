/*
 * Checks how level data becomes game regions. parsePathMap turns the level file's "svg" array into
 * regions keyed by file order, each with a colour, an outline mapped through the given Matrix and
 * a centroid. parseFloatPair reads a two-number box size and falls back to defaults. The last test
 * runs the authoring screen end to end: it writes a level file from a shifted SVG and parses it
 * back, so the writer and this parser are checked against each other.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Matrix;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.ixtafen.color.crystal.tinting.R;
import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.test.PolyMaterialActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Map;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // a parse rule: the app's start is not needed
public class PathJsonParserTest {

    /** The level file's "svg" value: two triangles, red then blue, each entry a JSON string. */
    private static final String SVG = "[\"[-65536,\\\"[0.0, 0.0, 100.0, 0.0, 0.0, 100.0]\\\"]\","
            + "\"[-16776961,\\\"[100.0, 0.0, 100.0, 100.0, 0.0, 100.0]\\\"]\"]";

    @Test
    public void regionsKeepFileOrderColourAndMappedOutline() {
        Matrix scale = new Matrix();
        scale.setScale(2f, 2f);
        // With a 2x scale the red triangle (0,0),(100,0),(0,100) maps to (0,0),(200,0),(0,200).
        // Its centroid x is (0 + 200 + 0) / 3, about 66.67.
        Map<Integer, Region> regions = PathJsonParser.parsePathMap(1, SVG, scale);

        assertEquals(2, regions.size());
        Region red = regions.get(0);
        Region blue = regions.get(1);
        assertEquals(0xFFFF0000, red.getLayer());
        assertEquals(0xFF0000FF, blue.getLayer());
        assertEquals(1, blue.getIndex());
        assertArrayEquals(new float[]{0, 0, 200, 0, 0, 200}, red.getOutline(), 0.001f);
        assertEquals(200f / 3, red.getCentroid().x, 0.01f);
        // whole numbers read as the same points
        Map<Integer, Region> whole = PathJsonParser.parsePathMap(1, SVG.replace(".0", ""), scale);
        assertArrayEquals(red.getOutline(), whole.get(0).getOutline(), 0.001f);
    }

    @Test
    public void boxSizePairKeepsDefaultsWhenUnreadable() {
        assertArrayEquals(new float[]{100.5f, 40.5f},
                PathJsonParser.parseFloatPair("[100.5, 40.5]", 1, 2), 0.001f);
        assertArrayEquals(new float[]{100, 40}, PathJsonParser.parseFloatPair("[100, 40]", 1, 2), 0.001f);
        // Input that is not a JSON array returns the two default arguments unchanged, here 1 and
        // 2.
        assertArrayEquals(new float[]{1, 2}, PathJsonParser.parseFloatPair("not json", 1, 2), 0.001f);
    }

    @Test
    public void authoringToolsLevelFileParsesBackWithTheViewBoxOriginAtZero() throws Exception {
        // The picture sits at viewBox origin 10,20: the level file's box starts at 0,0.
        File art = new File(Environment.getExternalStorageDirectory(), "origin");
        art.mkdirs();
        FileUtil2.writeText(true, new File(art, "shifted.svg").getPath(),
                "<svg viewBox=\"10 20 100 50\"><style>.st0{fill:#FF0000;}.st1{fill:#0000FF;}</style>"
                        + "<polygon class=\"st0\" points=\"10,20 110,20 10,70\"/>"
                        + "<polygon class=\"st1\" points=\"110,20 110,70 10,70\"/></svg>");
        // IO-scheduled work runs on the calling thread, so the level file is written before the
        // click returns. The finally block resets the hooks so later tests get normal schedulers.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            ActivityController<PolyMaterialActivity> tool = Robolectric.buildActivity(PolyMaterialActivity.class).setup();
            ((EditText) tool.get().findViewById(R.id.ed)).setText("origin");
            tool.get().findViewById(R.id.tv_svg_json).performClick();
            // Drains whatever the tool posted back to the main thread before the activity is
            // destroyed.
            shadowOf(Looper.getMainLooper()).idle();
            tool.destroy();
        } finally {
            RxJavaHooks.reset();
        }

        JSONObject level = new JSONObject(FileUtil2.readText(new File(art, "svg-json/shifted.svg").getPath()));
        // The box size is the viewBox width and height, 100 by 50, not its origin.
        assertArrayEquals(new float[]{100, 50}, PathJsonParser.parseFloatPair(level.getString("boxSize"), 1, 1), 0.001f);
        Map<Integer, Region> regions = PathJsonParser.parsePathMap(level.getInt("version"), level.getString("svg"), new Matrix());
        assertEquals(2, regions.size());
        assertEquals(0xFFFF0000, regions.get(0).getLayer());
        assertEquals(0xFF0000FF, regions.get(1).getLayer());
        // The blue polygon 110,20 110,70 10,70 minus the origin 10,20 gives 100,0 100,50 0,50. The
        // identity matrix leaves it unscaled.
        assertArrayEquals(new float[]{100, 0, 100, 50, 0, 50}, regions.get(1).getOutline(), 0.001f);
    }
}
