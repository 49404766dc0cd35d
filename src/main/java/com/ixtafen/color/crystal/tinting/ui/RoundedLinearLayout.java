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
 * Layout whose children are clipped to an 8dp rounded rectangle inside the padding: a DST_OUT
 * paint clears what lies outside that path once the children are drawn.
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
        // The path is filled outside its rounded rectangle, and DST_OUT clears what that opaque
        // fill covers, so the white colour only supplies coverage.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        path = new Path();
        path.setFillType(Path.FillType.INVERSE_WINDING);
        rect = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is drawn after the children, in a layer of their own, so it clears only their
        // corners and not what lies under this layout.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.left = getPaddingLeft();
        rect.top = getPaddingTop();
        rect.right = w - getPaddingRight();
        rect.bottom = h - getPaddingBottom();
        // The path is emptied first (its fill type stays), so it holds the current size only.
        path.reset();
        path.addRoundRect(rect, cornerRadii, Path.Direction.CW);
    }

}
