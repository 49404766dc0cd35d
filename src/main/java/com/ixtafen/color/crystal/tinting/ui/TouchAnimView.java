/*
 * Draws each ring as a stroked circle in its own colour. A ring's position is moved by
 * offsetX/offsetY and then multiplied by scale. Opacity falls as the radius approaches ringSpread
 * times maxSize, and the stroke thickens with the radius.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.tjbaobao.framework.ui.base.BaseUI;

import java.util.ArrayList;
import java.util.List;

public class TouchAnimView extends BaseUI {
    private Paint ringPaint;
    private volatile List<Ring> rings;
    private float offsetX;
    private float offsetY;
    private float phase;
    private float scale;
    private float fadeRadius; //半径大于该值时，开始降低透明度
    private float ringSpread; //波及范围

    public TouchAnimView(Context context) {
        super(context);
    }

    public TouchAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.onInitView(context, attrs, defStyleAttr);

        ringSpread = 1.2f;
        phase = 0;

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        rings = new ArrayList<>();
    }

    private Paint fillPaint;

    private boolean needsInvalidate = true;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for(Ring ring : rings) {
            float rx = (ring.x + offsetX) * scale;
            float ry = (ring.y + offsetY) * scale;

            ringPaint.setColor(ring.color);
            fillPaint.setColor(ring.color);

            for(int i = 0; i < 1; i++) {
                float r = ring.radius / (i + 1);
                // Alpha falls linearly to zero at maxSize * ringSpread. For example, with maxSize
                // 100 and a spread of 1.2, a radius of 60 gives 255 * (1 - 60/120) = 127, and any
                // radius of 120 or more is clamped to 0.
                int alpha = (int)(255f * (1 - r / (ring.maxSize * ringSpread * ( 1f - i * 0.3f))));
                if(alpha < 0) {
                    alpha = 0;
                }
                if(r > fadeRadius) {
                    // The compound assignment truncates back to int: 127 becomes 101.
                    alpha *= 0.8f;
                }

                fillPaint.setAlpha(alpha <= 30 ? alpha : 30);
                ringPaint.setAlpha(alpha);

                // The stroke is 10% of the on-screen radius, so a scaled radius of 50 gives 5px.
                // It is capped at 10px from a scaled radius of 100 onward.
                float sw = r * scale * 0.1f;
                if(sw > 10) {
                    sw = 10;
                }
                ringPaint.setStrokeWidth(sw);

                canvas.drawCircle(rx, ry, r * scale, ringPaint);
            }
        }

        // Requests one extra frame after the first draw only, since the flag is never set true
        // again here.
        if(needsInvalidate) {
            needsInvalidate = false;
            invalidate();
        }
    }

    private class Ring {
        public float radius;
        public float maxSize;
        public float x;
        public float y;
        public int color;
    }
}
