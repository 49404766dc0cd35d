/*
 * Draws a circular progress ring as a round-capped arc that starts at 12 o'clock and sweeps
 * clockwise, with the percentage printed in the middle. The constructor reads size, stroke width
 * and both colours from XML attributes and builds the two paints from them, so these values are
 * fixed for the life of the view. onLayout sizes the arc bounds around the view centre, and
 * setProgress stores the value and schedules a redraw through postInvalidate, which may be called
 * off the UI thread.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.color.crystal.tinting.R;

public class CircleProgressBar extends View {

    private RectF arcBounds;
    private Paint arcPaint, textPaint;

    private int progressColor, progress, textColor;
    private float strokeWidth, size, textWidth, textHeight;
    private int maxProgress = 100;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0);
        // The numeric indices are positions in the CircleProgressbar styleable array; the
        // fallbacks are pixel values.
        size = typedArray.getDimension(0, 80f);
        strokeWidth = typedArray.getDimension(2, 10f);
        progressColor = typedArray.getColor(1, 0xFF0000);
        textColor = typedArray.getColor(3, 0xFFFFFF);
    }

    private void initPaints() {
        arcBounds = new RectF();

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(progressColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        // Text size is half of size; textHeight (ascent plus descent) is used later to place the
        // baseline near the vertical centre.
        textPaint.setTextSize(size / 2f);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative progress value draws neither the arc nor the text.
        if (progress >= 0) {
            // Sweep is progress/maxProgress*360; for example progress 25 gives 90 degrees, running
            // from 12 o'clock to 3 o'clock.
            canvas.drawArc(arcBounds, -90, ((float) progress / maxProgress) * 360, false, arcPaint);

            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            // x centres the measured text horizontally; y moves the baseline down by a quarter of
            // the text height from the view centre.
            canvas.drawText(text, getWidth() / 2 - textWidth / 2f, getHeight() / 2 + textHeight / 4f, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // size acts as the outer radius, reduced by strokeWidth; for example a 200x200 view with
        // size 80 and stroke 10 gives bounds 30..170, a circle of radius 70.
        arcBounds.set(getWidth() / 2 - size + strokeWidth, getHeight() / 2 - size + strokeWidth,
                getWidth() / 2 + size - strokeWidth, getHeight() / 2 + size - strokeWidth);
    }
}
