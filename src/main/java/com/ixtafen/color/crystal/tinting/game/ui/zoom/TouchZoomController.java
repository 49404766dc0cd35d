/*
 * Turns touch events into panning and pinch-zooming of one Matrix, and reports the matrix's scale
 * and translation to a TransformListener. A one-finger move pans through dragWithResistance, which
 * damps movement once the content is past its bounds. A two-finger move pans by the change in the
 * pointers' midpoint and scales around that midpoint. When fingers lift, computeOffsetToBounds
 * measures how far the translation lies outside the range set by setFreeSpace and the scale above
 * minScale, and an animation moves it back. If the scale has fallen below minScale, it also
 * animates back to minScale.
 */
package com.ixtafen.color.crystal.tinting.game.ui.zoom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;

public class TouchZoomController {
    private final TransformListener listener;
    /**
     * lastTouchX and lastTouchY hold the previous single-pointer position; midX, midY and
     * pinchDistance hold the previous two-pointer midpoint and spacing, so each move is applied as
     * a change from them.
     */
    private float lastTouchX, lastTouchY, midX, midY, minScale, maxScale;
    private float minFreeSpace = Float.MAX_VALUE, freeSpaceX = Float.MAX_VALUE, freeSpaceY = Float.MAX_VALUE;
    private double pinchDistance;
    /**
     * True while settleBounds runs an animation; onTouchUp skips its own snap-back while it is
     * set.
     */
    private boolean animating = false;
    private Matrix matrix;

    public TouchZoomController(TransformListener listener) {
        this.listener = listener;
        this.minScale = Float.MIN_VALUE;
        this.maxScale = Float.MAX_VALUE;
        this.matrix = new Matrix();
    }

    public float getMaxScale() {
        return maxScale;
    }

    public void animateToFit(long duration, final FinishCallback callback) {
        final float scale = MatrixUtil.getValue(matrix, Matrix.MSCALE_X);
        final float x = MatrixUtil.getValue(matrix, Matrix.MTRANS_X);
        final float y = MatrixUtil.getValue(matrix, Matrix.MTRANS_Y);
        // A ValueAnimator given a single value per holder animates from 0 to that value. Here x
        // and y grow to the current translation and scale grows to the distance to minScale.
        ValueAnimator va = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("x", x),
                PropertyValuesHolder.ofFloat("y", y),
                PropertyValuesHolder.ofFloat("scale", minScale - scale))
                .setDuration(duration);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(animation -> {
            float newScale = (float) animation.getAnimatedValue("scale"), newX = (float) animation.getAnimatedValue("x"), newY = (float) animation.getAnimatedValue("y");
            // Adding each animated value to the start scale and subtracting it from the start
            // translation moves the scale to minScale and the translation to 0. For scale 0.8,
            // minScale 1 and x -50, this runs from (0.8, -50) to (1, 0).
            setTransform(newScale + scale, x - newX, y - newY);
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onFinished();
            }
        });
        va.start();
    }

    public void zoomBy(float scale, float pivotX, float pivotY, float dx, float dy) {
        final float currentScale = MatrixUtil.getValue(matrix, Matrix.MSCALE_X);
        // The requested scale is passed through GeometryUtil.clampScale with the configured range
        // before it is used as a postScale factor.
        float targetScale = GeometryUtil.clampScale(currentScale, scale, minScale, maxScale);
        // The scale goes in as a factor on top of the current matrix around the pivot, and the
        // translation is added after it, so dx and dy are not scaled.
        matrix.postScale(targetScale, targetScale, pivotX, pivotY);
        matrix.postTranslate(dx, dy);
        notifyMatrixChanged();
    }

    public void setTransform(float scale, float dx, float dy) {
        // Replaces the whole matrix, so any earlier translation is discarded instead of being
        // scaled.
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        notifyMatrixChanged();
    }

    public void setScaleRange(float min, float max) {
        maxScale = max;
        minScale = min;
    }

    public void setFreeSpace(float left, float top, float right, float bottom) {
        // These are the width and height of the rectangle; for example, left 0 and right 300 give
        // freeSpaceX 300.
        freeSpaceX = right - left;
        freeSpaceY = bottom - top;
        minFreeSpace = freeSpaceX < freeSpaceY ? freeSpaceX : freeSpaceY;
    }


    public boolean onTouchEvent(MotionEvent event) {
        final int cnt = event.getPointerCount();
        // Masking removes the pointer index from the action. Moves with three or more pointers
        // fall through and return false.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                if (cnt == 1) {
                    return onTouchMove(event);
                } else if (cnt == 2) {
                    return onPinchMove(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                return onTouchUp(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                return onSecondPointerDown(event);
            case MotionEvent.ACTION_POINTER_UP:
                return onSecondPointerUp(event);
        }
        return false;
    }


    private boolean onTouchDown(MotionEvent event) {
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return listener.onDown(lastTouchX, lastTouchY);
    }

    private boolean onTouchMove(MotionEvent event) {
        dragWithResistance(event.getX() - lastTouchX, event.getY() - lastTouchY);
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return listener.onDrag(MatrixUtil.getValue(matrix, Matrix.MSCALE_X), MatrixUtil.getValue(matrix, Matrix.MTRANS_X), MatrixUtil.getValue(matrix, Matrix.MTRANS_Y));
    }

    private boolean onTouchUp(MotionEvent event) {
        if (!animating) {
            final float[] offset = computeOffsetToBounds();
            if (offset[0] != 0f || offset[1] != 0f) {
                // Passing a null callback is allowed here because the animating flag is not
                // involved.
                animateTranslation(offset[0], offset[1], null);
            }
        }
        // Every release is also reported to onTap, including the end of a drag; the listener's
        // result becomes the method's result.
        return dispatchTap(event);
    }

    private boolean dispatchTap(MotionEvent event) {
        return listener.onTap(event.getX(), event.getY());
    }

    private boolean onSecondPointerDown(MotionEvent event) {
        // Runs only as the second pointer goes down. The initial spacing and midpoint are stored
        // so the first pinch move has a baseline.
        if (event.getPointerCount() == 2) {
            // getX() reads pointer 0, so the listener sees a tap at the first finger.
            dispatchTap(event);
            pinchDistance = pointerDistance(event);
            midX = (event.getX(0) + event.getX(1)) / 2;
            midY = (event.getY(0) + event.getY(1)) / 2;
        }
        return false;
    }

    private boolean onPinchMove(MotionEvent event) {
        // The ratio of the new spacing to the previous one, stored again at once, gives the scale
        // change for this move only. For example, spacing going from 100 to 120 gives 1.2.
        float dScale = (float) (pointerDistance(event) / pinchDistance);
        pinchDistance = pointerDistance(event);
        final float newMidX = (event.getX(0) + event.getX(1)) / 2, newMidY = (event.getY(0) + event.getY(1)) / 2;

        dragWithResistance(newMidX - midX, newMidY - midY);
        midX = newMidX;
        midY = newMidY;

        final float currentScale = MatrixUtil.getValue(matrix, Matrix.MSCALE_X);
        // The lower bound is Float.MIN_VALUE instead of minScale, so a pinch can shrink below
        // minScale until settleBounds restores it on release.
        float targetScale = GeometryUtil.clampScale(currentScale, dScale * currentScale, Float.MIN_VALUE, maxScale);
        matrix.postScale(targetScale, targetScale, midX, midY);
        return notifyMatrixChanged();
    }

    private boolean onSecondPointerUp(MotionEvent event) {
        if (event.getPointerCount() == 2) {
            settleBounds();
            // With two pointers, the one that stays is the one not being lifted. Restarting
            // lastTouch from it stops the next single-finger move from jumping.
            int index = event.getActionIndex() == 0 ? 1 : 0;
            lastTouchX = event.getX(index);
            lastTouchY = event.getY(index);
            listener.onDown(lastTouchX, lastTouchY);
        }
        return false;
    }

    private void settleBounds() {
        animating = true;
        final float scale = MatrixUtil.getValue(matrix, Matrix.MSCALE_X);
        final float[] offset = computeOffsetToBounds();
        if (scale < minScale) {
            // animateToFit also sets the translation to 0, so the translation offset is not needed
            // in this case.
            animateToFit(160, () -> animating = false);
        } else if (!(offset[0] == 0f && offset[1] == 0f)) {
            this.animateTranslation(offset[0], offset[1], () -> animating = false);
        } else {
            animating = false;
        }
    }

    private float easeOutQuad(float f) {
        // Returns 1 at f = 0, which gives no damping, 0.25 at f = 0.5, and 0 at f = 1, which stops
        // the drag.
        return (float) Math.pow(1f - f, 2);
    }

    // Translation needed to bring the content back inside its allowed range
    private float[] computeOffsetToBounds() {
        final float scale = MatrixUtil.getValue(matrix, Matrix.MSCALE_X), x = MatrixUtil.getValue(matrix, Matrix.MTRANS_X), y = MatrixUtil.getValue(matrix, Matrix.MTRANS_Y);
        // The allowed translation runs from -freeSpace × (scale - minScale) to 0, and it shrinks
        // to just 0 at or below minScale.
        float fsx = freeSpaceX * (scale < minScale ? 0 : scale - minScale), fsy = freeSpaceY * (scale < minScale ? 0 : scale - minScale);
        float minX = -fsx, minY = -fsy;
        // For freeSpaceX 300, scale 2 and minScale 1, minX is -300. An x of -350 then gives +50,
        // an x of 20 gives -20, and an x of -100 gives 0.
        return new float[]{x > 0 ? -x : x < minX ? minX - x : 0, y > 0 ? -y : y < minY ? minY - y : 0};
    }

    // Damps the drag the further the content is already pulled out of bounds
    private void dragWithResistance(float dx, float dy) {
        final float[] offset = computeOffsetToBounds();
        float x = offset[0], y = offset[1];
        if (x != 0f) {
            // f is the overshoot as a fraction of half the free space. With freeSpaceX 300, an
            // overshoot of 75 gives f 0.5, so dx is multiplied by 0.25. An overshoot of 150 or
            // more stops dx.
            float f = Math.abs(x) > freeSpaceX / 2f ? 1f : Math.abs(x) * 2f / freeSpaceX;
            dx *= easeOutQuad(f);
        }
        if (y != 0f) {
            float f = Math.abs(y) > freeSpaceY / 2f ? 1f : Math.abs(y) * 2f / freeSpaceY;
            dy *= easeOutQuad(f);
        }
        matrix.postTranslate(dx, dy);
    }

    private void animateTranslation(float targetX, float targetY, FinishCallback callback) {
        final float scale = MatrixUtil.getValue(matrix, Matrix.MSCALE_X);
        final float x = MatrixUtil.getValue(matrix, Matrix.MTRANS_X);
        final float y = MatrixUtil.getValue(matrix, Matrix.MTRANS_Y);
        ValueAnimator va = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("x", targetX),
                PropertyValuesHolder.ofFloat("y", targetY))
                .setDuration(160);
        va.setInterpolator(new DecelerateInterpolator());
        va.addUpdateListener(animation -> {
            float newX = (float) animation.getAnimatedValue("x"), newY = (float) animation.getAnimatedValue("y");
            matrix.setScale(scale, scale);
            matrix.postTranslate(x + newX, y + newY);
            // The snap-back is reported through onDrag, not onTransform, because only the
            // translation changes.
            listener.onDrag(MatrixUtil.getValue(matrix, Matrix.MSCALE_X), MatrixUtil.getValue(matrix, Matrix.MTRANS_X), MatrixUtil.getValue(matrix, Matrix.MTRANS_Y));
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callback != null) callback.onFinished();
            }
        });
        va.start();
    }

    private boolean notifyMatrixChanged() {
        // The listener's answer becomes the result of onTouchEvent for pinch moves.
        return listener.onTransform(MatrixUtil.getValue(matrix, Matrix.MSCALE_X), MatrixUtil.getValue(matrix, Matrix.MTRANS_X), MatrixUtil.getValue(matrix, Matrix.MTRANS_Y));
    }

    private double pointerDistance(MotionEvent event) {
        double x = event.getX(1) - event.getX(0), y = event.getY(1) - event.getY(0);
        // Straight-line distance between pointers 0 and 1.
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public interface TransformListener {
        /**
         * Called after each scale change and after setTransform; every callback's boolean is
         * returned from onTouchEvent for the event that caused it.
         */
        boolean onTransform(float scale, float x, float y);

        boolean onDrag(float scale, float x, float y);

        boolean onDown(float x, float y);

        boolean onTap(float x, float y);
    }

    public interface FinishCallback {
        void onFinished();
    }
}
