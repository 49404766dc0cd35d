// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

/**
 * Plane geometry; angles are in degrees.
 */
public class Equation {

    /** x of the point at angle on a circle of radius around the origin. */
    public static float getXForRadian(float angle, float radius) {
        return (float) (radius * Math.cos(Math.toRadians(angle)));
    }

    /** y of the point at angle on a circle of radius around the origin. */
    public static float getYForRadian(float angle, float radius) {
        return (float) (radius * Math.sin(Math.toRadians(angle)));
    }

    public static float getDistanceBy2Dot(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
