/*
 * Derives drawing forms of one polygon from a flat outline of x, y pairs. Each build method takes
 * the outline as an argument, not the stored field, and fills one result: a closed Path, a
 * centroid, edge coordinates or LineSegments. Each getter returns null until its method has run,
 * and an odd-length outline throws ArrayIndexOutOfBoundsException.
 */
package com.ixtafen.color.crystal.tinting.game.model;

import android.graphics.Path;
import android.graphics.PointF;

import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;

import java.util.ArrayList;
import java.util.List;

public class Region {

    private Path path;
    private int index;
    private String label;
    private float[] outline;
    private PointF centroid;
    private List<LineSegment> segments;
    private float[] edgeCoords;
    private int layer;
    private float scale = 1;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Path getPath() {
        return path;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Also derives a one-based label, so index 0 gives "1".
     */
    public void setIndex(int index) {
        this.index = index;
        this.label = String.valueOf(index + 1);
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setOutline(float[] outline) {
        this.outline = outline;
    }

    /**
     * The first pair moves the pen, each later pair adds a straight line, and close() joins back
     * to the start; an empty outline yields an empty Path.
     */
    public void buildPath(float[] outline) {
        path= new Path();
        for (int point = 0; point < outline.length; point += 2){
            if (path.isEmpty()){
                path.moveTo(outline[point], outline[point + 1]);
            } else {
                path.lineTo(outline[point], outline[point + 1]);
            }
        }
        path.close();
    }

    /**
     * Turns each x, y pair into a PointF and lets GeometryUtil.polygonCentroid compute the stored
     * centroid.
     */
    public void computeCentroid(float[] outline) {
        List<PointF> points = new ArrayList<>(outline.length >> 1);
        for (int point = 0; point < outline.length; point+=2){
            PointF pointF = new PointF(outline[point], outline[point + 1]);
            points.add(pointF);
        }

        centroid = GeometryUtil.polygonCentroid(points);
    }

    /**
     * Writes each vertex and the next one as a four-float edge into an array four times the
     * outline's length; for a triangle of six floats, i = 4 wraps to i2 = 0.
     */
    public void computeEdgeCoords(float[] outline) {
        edgeCoords = new float[outline.length << 2];

        for (int i=0; i<outline.length; i+=2) {
            int i2;
            if (i < outline.length - 2)
                i2 = i + 2;
            else
                i2 = 0;

            edgeCoords[i << 2] = outline[i];
            edgeCoords[(i << 2) + 1] = outline[i + 1];
            edgeCoords[(i << 2) + 2] = outline[i2];
            edgeCoords[(i << 2) + 3] = outline[i2 + 1];
        }
    }

    /**
     * Makes one segment per vertex, to the next vertex, with the last wrapping to the first, so n
     * pairs give n segments and an empty outline gives an empty list.
     */
    public void buildSegments(float[] outline) {

        segments = new ArrayList<>(outline.length >> 1);

        int i, i2;
        for (i = 0; i < outline.length; i += 2) {
            if (i < outline.length - 2)
                i2 = i + 2;
            else
                i2 = 0;

            LineSegment segment = new LineSegment();
            segment.setPoints(new PointF(outline[i], outline[i + 1]),
                    new PointF(outline[i2], outline[i2+1]));
            segments.add(segment);
        }
    }

    public float[] getOutline() {
        return outline;
    }

    public List<LineSegment> getSegments() {
        return segments;
    }

    public String getLabel() {
        return label;
    }

    public float[] getEdgeCoords() {
        return edgeCoords;
    }

    public PointF getCentroid() {
        return centroid;
    }
}
