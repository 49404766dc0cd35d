/* Replacement for the ZLoading library's indicator base (com.zyao89:zloading is on no registry), written from its one subclass, the project's text/TextIndicator. */
package com.zyao89.view.zloading;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;

/**
 * Something a ZLoadingView draws and animates: the view sets its size, drives one repeating
 * animator through configureAnimator, and passes each frame's fraction to updateAlpha.
 */
public abstract class LoadingIndicator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    private float drawWidth;
    private float drawHeight;

    protected abstract void initialize(Context context);

    protected abstract void draw(Canvas canvas);

    protected abstract void release();

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter colorFilter);

    protected abstract void configureAnimator(ValueAnimator valueAnimator);

    protected abstract void updateAlpha(ValueAnimator valueAnimator, float fraction);

    void setSize(float width, float height) {
        this.drawWidth = width;
        this.drawHeight = height;
    }

    protected float getDrawWidth() {
        return drawWidth;
    }

    protected float getCenterX() {
        return drawWidth / 2;
    }

    protected float getCenterY() {
        return drawHeight / 2;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        updateAlpha(animation, animation.getAnimatedFraction());
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
