/*
 * Gives a view a quick press effect by scaling it about its center to a given factor on touch down
 * and back to full size on release or cancel.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public class ViewScaler {
    /**
     * Replaces any existing touch listener of v; a null view is ignored. Both animations are built
     * once and reused for every touch.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void attachPressScale(View v, float scale) {
        if (v != null) {
            final ScaleAnimation pressAnimation = createScaleAnimation(1f, scale);
            final ScaleAnimation releaseAnimation = createScaleAnimation(scale, 1f);

            v.setOnTouchListener((v1, event) -> {
                // Masking drops the pointer index so the checks see the plain action.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    v1.clearAnimation();
                    v1.startAnimation(pressAnimation);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    v1.clearAnimation();
                    v1.startAnimation(releaseAnimation);
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            });
        }
    }

    private static ScaleAnimation createScaleAnimation(float scaleFrom, float scaleTo) {
        ScaleAnimation pressAnimation = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Each animation is linear, lasts 20 ms and keeps its end scale, so the view stays scaled
        // until the release animation runs.
        pressAnimation.setInterpolator(new LinearInterpolator());
        pressAnimation.setDuration(20);
        pressAnimation.setFillAfter(true);
        return pressAnimation;
    }
}
