/*
 * Draws a filled polygon path that is positioned and scaled through a Matrix, so that a piece can
 * follow a touch or animate to a target and back. setPolygon stores the source path with its pivot
 * and offset. applyTransform scales about the pivot and translates so the pivot lands at position
 * plus offset, writing the result into polygonPath, which onDraw fills. Transforms wait until
 * onLayout records a non-zero width and are then applied with the stored position. Touches move
 * the pivot to the finger, while animateTo and animateBack tween position and scale and report
 * completion through OnMovePolyListener.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MovePolyView extends View {
    private Paint paint;
    private Path sourcePath;
    private Path polygonPath;
    private Matrix matrix;

    private Context context;
    private int color;
    /**
     * Target point for the pivot before the offset is added; it is kept even while the view is not
     * laid out.
     */
    private float posX;
    private float posY;
    private float offsetX;
    private float offsetY;
    private float pivotX;
    private float pivotY;
    /**
     * Size recorded by onLayout; a width of 0 means transforms are still deferred.
     */
    private int width;
    private int height = 0;
    private float scale = 1;
    private RectF bounds;
    /**
     * Set by any touch and cleared only by animateBack; while it is true, a running return
     * animation leaves the position alone.
     */
    private boolean dragging = false;
    private OnMovePolyListener listener;

    public MovePolyView(Context context) {
        super(context);
        init(context);
    }

    public MovePolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MovePolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        sourcePath = new Path();
        polygonPath = new Path();
        matrix = new Matrix();
        bounds = new RectF();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    public void setOnMovePolyListener(OnMovePolyListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the current scale. The new path appears at once if the view is laid out, and otherwise
     * on the first layout.
     */
    public void setPolygon(Path path, int color, float x, float y, float offsetX, float offsetY, float pivotX, float pivotY) {
        sourcePath.reset();
        polygonPath.reset();
        sourcePath.set(path);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.color = color;
        paint.setColor(color);

        applyTransform(true, this.scale, x, y, this.offsetX, this.offsetY, false);
    }

    public int getCurWidth() {
        return this.width;
    }
    public int getCurHeight() {
        return this.height;
    }

    /**
     * Returns where the pivot currently appears on screen. Before any transform the matrix is the
     * identity, so the raw pivot is returned.
     */
    public float[] getCenterPoint() {
        float[] point = new float[]{this.pivotX, this.pivotY};
        matrix.mapPoints(point);
        return point;
    }

    private void applyTransform(boolean needInvalidate,float scale, float x, float y, float offsetX, float offsetY, boolean isDragging) {
        if (!isDragging) { // 拖动中的动画不更新坐标
            this.posX = x;
            this.posY = y;
        }
        if (this.width <= 0) { // 未布局时提前return
            return;
        }

        // 缩放和平移的合并处理
        matrix.setScale(scale, scale, pivotX, pivotY);
        // The pivot ends at position plus offset. With pivot (50,50), position (200,300) and
        // offset (0,-40), the translation is (150,210) at any scale, and the pivot lands at
        // (200,260).
        float translateX = posX - pivotX + offsetX;
        float translateY = posY - pivotY + offsetY;
        matrix.postTranslate(translateX, translateY);
        // Always transforms from the untouched sourcePath, so successive calls replace earlier
        // results rather than compound them.
        sourcePath.transform(matrix, polygonPath);

        if (needInvalidate) {
            invalidate();
        }
    }

    private void drawPolygon(Canvas canvas, Paint paint, boolean isClear) {
        if (isClear) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        canvas.drawPath(polygonPath, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPolygon(canvas, paint, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including the final up, moves the pivot to the touch point at the current
        // scale and is consumed.
        dragging = true;
        applyTransform(true, this.scale, event.getX(), event.getY(), offsetX, offsetY, false);
        return true;
    }


    /**
     * Tweens position and scale over 160ms, adding each animated value back to originX, originY or
     * fromScale. If a new touch sets dragging during the tween, the frames stop moving the polygon
     * and only the scale keeps changing. onResetEnd is called at the end, so a listener must be
     * set.
     */
    public void animateBack(float fromX, float fromY, float originX, float originY, float fromScale) {
        dragging = false;
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("x", fromX - originX),
                PropertyValuesHolder.ofFloat("y", fromY - originY),
                PropertyValuesHolder.ofFloat("scale", scale - fromScale)
        ).setDuration(160);

        animator.addUpdateListener(va -> {
            float curX = (float) va.getAnimatedValue("x") + originX;
            float curY = (float) va.getAnimatedValue("y") + originY;
            float curScale = (float)va.getAnimatedValue("scale") + fromScale;
            applyTransform(false, curScale, dragging ? posX : curX, dragging ? posY : curY, offsetX, offsetY, dragging);
            postInvalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                listener.onResetEnd();
            }
        });
        animator.start();
    }

    public void animateTo(float startX, float startY, float endX, float endY, float endScale) {
        // The start includes the offset while the frames pass zero offsets, so the first frame
        // places the pivot where it already appeared and the motion starts without a jump.
        final float finalStartX = startX + offsetX;
        final float finalStartY = startY + offsetY;
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("x", endX - finalStartX),
                PropertyValuesHolder.ofFloat("y", endY - finalStartY),
                PropertyValuesHolder.ofFloat("scale", endScale - scale)
        ).setDuration(160);
        animator.addUpdateListener(va -> {
            float curX = (float) va.getAnimatedValue("x") + finalStartX;
            float curY = (float) va.getAnimatedValue("y") + finalStartY;
            float curScale = (float)va.getAnimatedValue("scale") + scale;
            applyTransform(false, curScale, curX, curY,0f, 0f, false);
            postInvalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onMoveEnd is posted rather than called directly, so it runs in a later message
                // on the view's thread, after the animator's end callbacks have finished.
                MovePolyView.this.post(() -> listener.onMoveEnd());
            }
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a size change re-applies the stored transform; this is where a polygon set before
        // layout first gets its drawn path.
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
            applyTransform(false, this.scale, this.posX, this.posY, this.offsetX, this.offsetY, false);
        }
    }

    /**
     * With needInvalidate false, the new scale takes effect at the next transform, such as the
     * next touch or size change.
     */
    public void setScale(float scale, boolean needInvalidate) {
        this.scale = scale;
        if (needInvalidate) {
            applyTransform(true, this.scale, this.posX, this.posY, this.offsetX, this.offsetY, false);
        }
    }

    public interface OnMovePolyListener {
        void onMoveEnd();
        void onResetEnd();
    }
}
