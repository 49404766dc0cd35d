/*
 * Classifies touch gestures by comparing start and end coordinates against one shared pixel
 * threshold, and tests whether a touch falls inside a view.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class TouchUtil {
    // Movement threshold in pixels
    private static float threshold = 10.0f;

    public static boolean isNear(float startX, float startY, float endX, float endY) {
        float dx = Math.abs(endX - startX);
        float dy = Math.abs(endY - startY);
        // True when both axes moved less than the threshold.
        return dx < threshold && dy < threshold;
    }

    public static boolean isVerticalSwipe(float startX, float startY, float endX, float endY) {
        float dy = Math.abs(endY - startY);
        // The gesture needs more than threshold vertical travel and more vertical than horizontal
        // travel: dx 5 with dy 20 counts, dx 30 with dy 20 does not.
        return dy > threshold && dy > Math.abs(endX - startX);
    }

    public static boolean isSwipe(float startX, float startY, float endX, float endY) {
        // Same test as isVerticalSwipe, except the threshold applies to straight-line distance, so
        // dx 8 with dy 9 (about 12 pixels) passes here but fails there.
        return ((float) Math.sqrt(Math.pow(startX - endX, 2.0d) + Math.pow(startY - endY, 2.0d))) > threshold && Math.abs(endY - startY) > Math.abs(endX - startX);
    }

    public static boolean isTouchInView(View view, MotionEvent motionEvent) {
        int[] location = new int[2];
        RectF rectF = new RectF();
        // getLocationInWindow gives the view's corner in window coordinates, so the rect is in
        // window coordinates too.
        view.getLocationInWindow(location);
        rectF.left = (float) location[0];
        rectF.top = (float) location[1];
        rectF.right = (float) (location[0] + view.getWidth());
        rectF.bottom = (float) (location[1] + view.getHeight());
        // 8 is View.GONE, so a gone or disabled view never matches, while an invisible one still
        // can.
        return rectF.contains(motionEvent.getX(), motionEvent.getY()) && view.getVisibility() != 8 && view.isEnabled();
    }
}
