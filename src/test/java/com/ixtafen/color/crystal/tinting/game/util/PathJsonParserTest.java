package com.ixtafen.color.crystal.tinting.game.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Matrix;

import com.ixtafen.color.crystal.tinting.game.model.Region;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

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
        Map<Integer, Region> regions = PathJsonParser.parsePathMap(1, SVG, scale);

        assertEquals(2, regions.size());
        Region red = regions.get(0);
        Region blue = regions.get(1);
        assertEquals(0xFFFF0000, red.getLayer());
        assertEquals(0xFF0000FF, blue.getLayer());
        assertEquals(1, blue.getIndex());
        assertArrayEquals(new float[]{0, 0, 200, 0, 0, 200}, red.getOutline(), 0.001f);
        assertEquals(200f / 3, red.getCentroid().x, 0.01f);
    }

    @Test
    public void boxSizePairKeepsDefaultsWhenUnreadable() {
        assertArrayEquals(new float[]{100.5f, 40.5f},
                PathJsonParser.parseFloatPair("[100.5, 40.5]", 1, 2), 0.001f);
        assertArrayEquals(new float[]{1, 2}, PathJsonParser.parseFloatPair("not json", 1, 2), 0.001f);
    }
}
