/*
 * Draws a horizontal row of color circles from a ColorInfo list and marks the selected one with a
 * fixed ring plus an expanding pulse ring. onDraw drives the pulse itself: while pulsing is true,
 * each frame grows pulseRadius by one pixel and calls invalidate. Once the radius passes
 * circleRadius + spacing, the pulse stops and the radius resets. BlinkTimerTask turns the pulse
 * back on.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ixtafen.color.crystal.tinting.model.ColorInfo;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.BaseTimerTask;
import com.tjbaobao.framework.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class ColorPaper extends BaseUI {

    private List<ColorInfo> colors = new ArrayList<>();
    private Paint paint = new Paint();
    private float paddingHorizontal = Tools.dpToPx(16);
    private float paddingLeft = Tools.dpToPx(16);
    private float circleRadius;
    private float spacing = Tools.dpToPx(8);
    private float ringOffset = Tools.dpToPx(3);
    private float pulseRadius;
    private boolean pulsing = true;
    private BlinkTimerTask blinkTimer = new BlinkTimerTask();
    private ItemClickListener itemClickListener;

    public ColorPaper(Context context) {
        super(context);
    }

    public ColorPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPaper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitView(Context context, AttributeSet attrs, int defStyle) {
        super.onInitView(context, attrs, defStyle);
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float totalRadius = circleRadius + spacing;
        int i = 0;
        for (ColorInfo colorInfo : colors) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorInfo.color);
            // Circle i sits i times (diameter + spacing) right of paddingLeft, plus half a radius.
            // For example, with radius 20, spacing 8 and paddingLeft 16, circle 2 is centred at 16
            // + 80 + 16 + 10 = 122.
            float circleCentX = paddingLeft + circleRadius * 2 * i + i * spacing + circleRadius / 2;
            canvas.drawCircle(circleCentX, viewHeight / 2, circleRadius, paint);

            if (colorInfo.isSelect) {
                if (pulsing) {
                    // This loop runs once, with c = 0, so r equals pulseRadius.
                    for (int c = 0; c < 1; c++) {
                        float r = pulseRadius / (c + 1);
                        // Alpha fades linearly from 255 at the circle edge to 0 once the ring is
                        // spacing beyond it, clamped to 0..255. With spacing 8 and r 4 past the
                        // edge, 255 * 0.5 gives 127. Rings still within ringOffset of the edge are
                        // forced to 102 instead.
                        int transparency = (int) (1f * 255 * (1f - ((r - circleRadius) / spacing)));
                        if (transparency < 0) {
                            transparency = 0;
                        }
                        if (transparency > 255) {
                            transparency = 255;
                        }

                        if (r - circleRadius < ringOffset) {
                            transparency = 102;
                        }

                        paint.setAlpha(transparency);
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawCircle(circleCentX, viewHeight / 2, r, paint);
                    }

                }
                // The fixed selection ring is drawn 3 dp outside the circle at full opacity,
                // overriding the alpha the pulse left on the shared paint.
                paint.setStyle(Paint.Style.STROKE);
                paint.setAlpha(255);
                canvas.drawCircle(circleCentX, viewHeight / 2, circleRadius + Tools.dpToPx(3), paint);
            }
            i++;
        }
        // One more invalidate is issued on the frame that ends the pulse, which gives a final
        // redraw without the pulse ring.
        if (pulsing) {
            pulseRadius += 1f;
            if (pulseRadius > totalRadius) {
                pulsing = false;
                pulseRadius = circleRadius;
            }
            invalidate();
        }
    }

    private class BlinkTimerTask extends BaseTimerTask {
        @Override
        public void run() {
            pulsing = true;
            // postInvalidate can be called off the UI thread; it queues the redraw that restarts
            // the pulse cycle.
            ColorPaper.this.postInvalidate();
        }
    }

    public interface ItemClickListener {

    }

    public ItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
