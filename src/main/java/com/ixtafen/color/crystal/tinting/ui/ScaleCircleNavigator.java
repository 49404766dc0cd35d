/*
 * The fractions array holds one weight per circle, from 0 to 1, and onDraw uses it for both radius
 * and colour. onPageScrolled and onPageSelected rewrite the weights and call invalidate, and
 * setCircleCount resizes the array. Every slot is laid out at the maximum radius, so circle
 * positions stay fixed as the circles grow and shrink.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Page indicator for MagicIndicator: one circle per page in a centred row. The selected page's
 * circle is larger and in the selected colour; while the pager scrolls, the two circles involved
 * grow and shrink and blend their colours with the scroll offset. A tap on a circle reports its
 * index to the click listener.
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final float minRadius;
    private final float maxRadius;
    private final float spacing;
    private int circleCount;
    private int normalCircleColor = 0xFFCCCCCC;
    private int selectedCircleColor = 0xFF888888;
    private int currentIndex;
    /**
     * Weight 0 draws minRadius in the normal colour and 1 draws maxRadius in the selected colour;
     * the array is empty until setCircleCount, so nothing is drawn before then.
     */
    private float[] fractions = new float[0];
    private OnCircleClickListener circleClickListener;

    public ScaleCircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted to pixels; at density 2 this gives radii 6 and 10
        // and spacing 16.
        minRadius = 3 * density;
        maxRadius = 5 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // A new array drops any scroll weights in progress; currentIndex is highlighted again only
        // when it still fits the new count, otherwise no circle is selected.
        fractions = new float[count];
        if (currentIndex < count) fractions[currentIndex] = 1f;
        invalidate();
    }

    public void setNormalCircleColor(int color) {
        normalCircleColor = color;
        invalidate();
    }

    public void setSelectedCircleColor(int color) {
        selectedCircleColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    private float centerX(int index) {
        // Each circle takes a full maxRadius diameter plus spacing; with maxRadius 10, spacing 16,
        // 3 circles and width 200: step 36, rowWidth 92, centres at 64, 100 and 136.
        float step = maxRadius * 2 + spacing;
        float rowWidth = step * circleCount - spacing;
        return (getWidth() - rowWidth) / 2 + maxRadius + index * step;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height fits the largest circle, so a grown circle is never clipped.
        int width = (int) ((maxRadius * 2 + spacing) * circleCount) + getPaddingLeft() + getPaddingRight();
        int height = (int) (maxRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            float fraction = fractions[i];
            // ArgbEvaluator blends each channel separately; at fraction 0.5 the colour lies
            // halfway between the two.
            paint.setColor((Integer) argbEvaluator.evaluate(fraction, normalCircleColor, selectedCircleColor));
            // At density 2 and fraction 0.5 the radius is 6 + 4 * 0.5 = 8 px.
            canvas.drawCircle(centerX(i), cy, minRadius + (maxRadius - minRadius) * fraction, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() == MotionEvent.ACTION_UP && circleClickListener != null) {
            for (int i = 0; i < circleCount; i++) {
                // The hit zone extends half a step on each side of a centre, since maxRadius +
                // spacing / 2 = step / 2, so the zones touch without gaps; the first match wins.
                if (Math.abs(event.getX() - centerX(i)) <= maxRadius + spacing / 2) {
                    circleClickListener.onClick(i);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Positions outside the circle range are ignored, so a pager with more pages than circles
        // cannot index past the array.
        if (position < 0 || position >= circleCount) return;
        java.util.Arrays.fill(fractions, 0f);
        // Example: position 1 with offset 0.3 gives circle 1 a weight of 0.7 and circle 2 a weight
        // of 0.3; the last circle has no neighbour to pass weight to.
        fractions[position] = 1f - positionOffset;
        if (position + 1 < circleCount) fractions[position + 1] = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // currentIndex is stored before the range check, so a later setCircleCount can still
        // highlight it.
        currentIndex = position;
        if (position < 0 || position >= circleCount) return;
        java.util.Arrays.fill(fractions, 0f);
        fractions[position] = 1f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
