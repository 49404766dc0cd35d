/*
 * Serializable holder for a size array, entries pairing an int color with its point floats, and a
 * list of float arrays.
 */
package com.ixtafen.color.crystal.tinting.game.model;

import java.io.Serializable;
import java.util.List;

public class SvgMaterialData implements Serializable, Cloneable {
    public float[] boxSize;
    public List<SvgDbData> svgDbData;
    public List<float[]> drawList;

    public static class SvgDbData implements Serializable, Cloneable {
        public int color;
        public float[] points;
    }
}
