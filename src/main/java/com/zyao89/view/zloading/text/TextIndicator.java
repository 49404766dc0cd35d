/*
 * Draws a loading text in two layers: the whole string with a fixed alpha of 100, and over it the
 * first visibleCount characters in the animated paint. Each 333 ms animator cycle raises the top
 * layer's alpha. Each repeat reveals one more character and wraps back to zero after the full
 * text. setText resets the reveal and shrinks the font when the new text is too wide.
 */
package com.zyao89.view.zloading.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;

import com.zyao89.view.zloading.LoadingIndicator;

/**
 * Draws the text faded and reveals one more character on every animation repeat.
 */
public class TextIndicator extends LoadingIndicator {

    /**
     * Shared by both layers; updateAlpha and setAlpha change its alpha, and the background layer
     * copies it on each draw.
     */
    private Paint paint;//画笔
    private String text;//文本

    /**
     * Number of leading characters drawn with the animated paint; it ranges from 0 to the text
     * length inclusive.
     */
    private int visibleCount = 0;//显示的个数

    @Override
    protected void initialize(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setDither(true);     //防抖动
        paint.setFilterBitmap(true);
        paint.setTextSize(56);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        text = "Zyao89";
    }

    @Override
    protected void draw(Canvas canvas) {

        if (hasText()) {
            int count = text.toCharArray().length;
            float textWidth = paint.measureText(text, 0, count);
            // A copy, so setting the background alpha to 100 leaves the animated paint's alpha
            // untouched.
            Paint paintBg = new Paint(paint);
            paintBg.setAlpha(100);
            // Both layers start at the same x, half the full width left of center, so the prefix
            // lies exactly over its faded characters; getCenterY is used as the text baseline.
            canvas.drawText(text, 0, count, getCenterX() - textWidth / 2, getCenterY(), paintBg);
            // With visibleCount 0 this draws nothing, so only the faded text shows for that cycle.
            canvas.drawText(text, 0, visibleCount, getCenterX() - textWidth / 2, getCenterY(), paint);
        }
    }

    @Override
    protected void release() {

    }

    @Override
    protected void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    protected void configureAnimator(ValueAnimator valueAnimator) {
        valueAnimator.setDuration(333);
        valueAnimator.setInterpolator(new AccelerateInterpolator());

    }

    @Override
    protected void updateAlpha(ValueAnimator valueAnimator, float fraction) {
        // Maps fraction 0..1 to alpha 100..255; for example 0.5 gives 77 + 100 = 177, so the top
        // layer is never fainter than the background.
        int alpha = (int) (fraction * 155.0f) + 100;
        paint.setAlpha(alpha);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (hasText()) {
            visibleCount++;
            // For a 6-character text the count runs 0, 1, ..., 6 and then back to 0, so the whole
            // string stays fully drawn for one cycle before the reveal restarts.
            if (visibleCount > text.toCharArray().length) {
                visibleCount = 0;
            }
        }
    }

    public void setText(String text) {
        // Null or empty input is ignored, and the current text is kept.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        float widthValue = paint.measureText(text);
        if (widthValue >= getDrawWidth()) {
            // Scales the current size so the text fits; e.g. a width of 800 at size 56 in a 400
            // draw width gives 400 / (800 / 56) = 28.
            paint.setTextSize(getDrawWidth() / (widthValue / paint.getTextSize()));
        }
        this.text = text;
        // Restarts the reveal so that visibleCount never exceeds the new text's length.
        visibleCount = 0;
    }

    private boolean hasText() {
        return text != null && !text.isEmpty();
    }

}
