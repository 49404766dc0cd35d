/*
 * Draws its children into an offscreen layer, then erases each corner outside a quarter circle, so
 * the content shows rounded corners with separate radii. The constructor reads four pixel radii
 * from the ew_RoundLayout attributes, with 30 px as the default. It also sets up an erasing paint
 * and a plain layer paint. dispatchDraw draws the children, cuts the four corners and then
 * restores the layer so it is composited.
 */
package com.ew.sdk.ads.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ew.sdk.R;

/**
 * 自定义四角角度可变的圆角RelativeLayout
 */
public class RoundLayout extends RelativeLayout {
    private float topLeftRadius = 30.0f;
    private float topRightRadius = 30.0f;
    private float bottomLeftRadius = 30.0f;
    private float bottomRightRadius = 30.0f;
    private Paint roundPaint;
    private Paint imagePaint;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ew_RoundLayout);
        // Radii are whole pixels; each float default is cast to int for the lookup and the pixel
        // size is read back.
        topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ew_RoundLayout_roundTopLeftRadius, (int) topLeftRadius);
        topRightRadius = typedArray.getDimensionPixelSize(R.styleable.ew_RoundLayout_roundTopRightRadius, (int) topRightRadius);
        bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.ew_RoundLayout_roundBottomLeftRadius, (int) bottomLeftRadius);
        bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.ew_RoundLayout_roundBottomRightRadius, (int) bottomRightRadius);
        typedArray.recycle();

        //step1：创建一个画笔,专门用来绘制圆角
        roundPaint = new Paint();
        roundPaint.setColor(Color.WHITE);
        roundPaint.setAntiAlias(true);
        roundPaint.setStyle(Paint.Style.FILL);
        // DST_OUT keeps the destination only where the source is transparent, so this opaque fill
        // erases what it covers; only the alpha of the white colour matters.
        roundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        //step2: 创建一个画笔, 这个画笔没有模式, 用来绘制图片
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //step3: 为画布设置或者说叠加一个`保存图层(只是画布中的图层, 不是我们原意中的图层)`
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);  //绘制child
        drawTopLeft(canvas);
        drawTopRight(canvas);
        drawBottomLeft(canvas);
        drawBottomRight(canvas);
        //恢复画布
        canvas.restore();
    }

    private void drawTopLeft(Canvas canvas) {
        // With r=30 the arc in oval (0,0,60,60) runs from its top point (30,0) counterclockwise 90
        // degrees to its left point (0,30), and closing fills the sliver between the arc and the
        // corner. A zero or negative radius draws nothing.
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawTopRight(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc starts at the oval's right point (width, r) and sweeps back to its top point
            // (width - r, 0), closing the region at the top-right corner.
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomLeft(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            // Starts at the oval's bottom point (r, height) and sweeps clockwise to its left point
            // (0, height - r).
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }

    private void drawBottomRight(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            // Starts at the right point (width, height - r) and sweeps clockwise to the bottom
            // point (width - r, height).
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, roundPaint);
        }
    }
}
