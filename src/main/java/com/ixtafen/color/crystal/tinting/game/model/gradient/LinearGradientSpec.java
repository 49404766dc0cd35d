/*
 * Carries start and end points and gradient colors, fixing the ShaderSpec argb value at 1; the
 * colors array is stored as given.
 */
package com.ixtafen.color.crystal.tinting.game.model.gradient;

import android.graphics.PointF;

public class LinearGradientSpec extends ShaderSpec {

    public PointF start;
    public PointF end;
    public int[] colors;

    public LinearGradientSpec(PointF start, PointF end, int[] colors) {
        super(1);
        this.start = start;
        this.end = end;
        this.colors = colors;
    }
}
