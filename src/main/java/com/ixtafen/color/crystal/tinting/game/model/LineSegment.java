/*
 * Holds one segment between two points; setPoints also copies their coordinates into an x1, y1,
 * x2, y2 array, which does not follow later changes to either PointF.
 */
package com.ixtafen.color.crystal.tinting.game.model;

import android.graphics.PointF;

public class LineSegment {
    public PointF startPoint;
    public PointF endPoint;
    private float[] coords;

    public void setPoints(PointF startPoint, PointF endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;

        coords = new float[] {
                startPoint.x, startPoint.y,
                endPoint.x, endPoint.y,
        };
    }

    public float[] getCoords() {
        return coords;
    }
}
