/*
 * Stateless helpers for plane geometry on Android points and rects, and for bit-level edits of
 * packed ARGB ints; no method keeps state or depends on another.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

public class GeometryUtil {
    // Centroid of a closed polygon via the shoelace formula
    public static PointF polygonCentroid(List<PointF> list) {
        double area = 0.0d;
        double sumX = 0.0d;
        double sumY = 0.0d;
        // i runs from 1 to size, and i % size pairs the last vertex with the first, so the polygon
        // closes without the list repeating its first point.
        for (int i = 1; i <= list.size(); i++) {
            double x = list.get(i % list.size()).x;
            double y = list.get(i % list.size()).y;
            int prev = i - 1;
            double prevX = list.get(prev).x;
            double prevY = list.get(prev).y;
            // halfCross is the signed area of the triangle from the origin to this edge; the sum
            // is negative or positive by winding, and dividing the weighted sums by it cancels the
            // sign: the square (0,0),(1,0),(1,1),(0,1) gives area -1, sums -0.5 and -0.5, so the
            // centroid is (0.5,0.5).
            double halfCross = (x * prevY - y * prevX) / 2.0d;
            area += halfCross;
            sumX += (x + prevX) * halfCross / 3.0d;
            sumY += halfCross * (y + prevY) / 3.0d;
        }
        // An empty list or collinear points leave area at 0, so the result is NaN.
        return new PointF((float) (sumX / area), (float) (sumY / area));
    }

    public static boolean intersects(RectF first, RectF second) {
        // Every comparison is strict, so rects that only share an edge do not intersect.
        return first.left < second.right && second.left < first.right && first.top < second.bottom && second.top < first.bottom;
    }

    public static float distance(PointF start, PointF end) {
        return (float) Math.sqrt(Math.pow((double) (start.x - end.x), 2.0d) + Math.pow((double) (start.y - end.y), 2.0d));
    }


    public static float[] rectCorners(RectF rectF) {
        // Corners go top-left, top-right, bottom-left, bottom-right, as x,y pairs in the flat
        // layout Matrix.mapPoints takes.
        return new float[]{rectF.left, rectF.top, rectF.right, rectF.top, rectF.left, rectF.bottom, rectF.right, rectF.bottom};
    }

    // Clamps value into [min, max] and divides it by base
    public static float clampScale(float base, float value, float min, float max) {
        // For example, clampScale(2, 10, 1, 4) clamps 10 down to 4 and returns 2.
        return value < min ? min / base : value > max ? max / base : value / base;
    }

    /**
     * Keeps red, green and blue and replaces alpha with the given value clamped to 0..255:
     * withAlpha(0xFF112233, 128) gives 0x80112233.
     */
    public static int withAlpha(int color, int alpha) {
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    // Subtracts each channel amount from the color, not going below zero
    public static int subtractColor(int color, int alphaAmount, int redAmount, int greenAmount, int blueAmount) {
        // The mask after each shift drops the sign bits that >> copies in when alpha is above 127.
        int alpha = (color >> 24) & 255;
        int red = (color >> 16) & 255;
        int green = (color >> 8) & 255;
        int blue = color & 255;
        // For example, a channel of 0x30 minus 0x50 becomes 0, and 0x30 minus 0x10 becomes 0x20.
        return ((alpha <= alphaAmount ? 0 : alpha - alphaAmount) << 24) | ((red <= redAmount ? 0 : red - redAmount) << 16) | ((green <= greenAmount ? 0 : green - greenAmount) << 8) | (blue <= blueAmount ? 0 : blue - blueAmount);
    }
}
