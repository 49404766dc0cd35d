/* Replacement for the ZLoading library's view (com.zyao89:zloading is on no registry), written from its callers: DrawPolyActivity's layout, which finds it and shows or hides it. */
package com.zyao89.view.zloading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.zyao89.view.zloading.text.TextIndicator;

/**
 * A loading view that animates its indicator (the loading text) while it is shown and attached.
 */
public class ZLoadingView extends View {
    private final LoadingIndicator indicator;
    private final ValueAnimator animator;

    public ZLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new TextIndicator();
        indicator.initialize(context);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        indicator.configureAnimator(animator);
        animator.addListener(indicator);
        animator.addUpdateListener(indicator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        indicator.setSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        indicator.release();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // Called from the super constructor too, before the animator exists.
        if (animator == null) {
            return;
        }
        if (isShown() && isAttachedToWindow()) {
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }
}
