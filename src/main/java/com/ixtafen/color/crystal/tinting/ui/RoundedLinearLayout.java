package com.ixtafen.color.crystal.tinting.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tjbaobao.framework.utils.Tools;

/**
 * Layout whose paint uses DST_IN with an 8dp rounded-rectangle path inside the padding, drawn
 * before the children.
 */
public class RoundedLinearLayout extends LinearLayout {
    private static final float CORNER_RADIUS = Tools.dpToPx(8);

    private Paint paint;
    private Path path;
    private RectF rect;
    private float[] cornerRadii = { CORNER_RADIUS, CORNER_RADIUS,CORNER_RADIUS, CORNER_RADIUS,CORNER_RADIUS, CORNER_RADIUS,CORNER_RADIUS, CORNER_RADIUS};

    public RoundedLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // DST_IN keeps destination pixels only where this opaque white fill covers them, so the
        // white colour only supplies coverage.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        path = new Path();
        rect = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is drawn before the children, so the DST_IN fill only acts on what this layout
        // has already drawn.
        canvas.drawPath(path, paint);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();
        // addRoundRect appends to the existing path, so every size change adds one more rounded
        // rectangle.
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
    }

}
