/*
 * Shows a single path filled with one colour and outlined in a colour derived from it, scaled to
 * fit the view and centred in it. setPath copies the caller's path into sourcePath, and
 * updateScale builds a matrix that moves the path's bounds centre to the view centre and then
 * scales about that point by the smaller of the width and height ratios. The result is written to
 * scaledPath, which is the only path onDraw uses. Before the first layout the view width is still
 * zero, so updateScale returns early and onLayout repeats the work once the size is known.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.color.crystal.tinting.game.util.GeometryUtil;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;

public class FragmentPolyView extends View {

    private Context context;

    private Paint paint;
    private Matrix matrix;
    private Path sourcePath, scaledPath;
    private RectF bounds;

    private int viewWidth = 0, viewHeight = 0;
    private int fillColor = 0;

    public FragmentPolyView(Context context) {
        super(context);
        init(context);
    }

    public FragmentPolyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FragmentPolyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        sourcePath = new Path();
        scaledPath = new Path();

        matrix = new Matrix();
        bounds = new RectF();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        // The stroke width only matters for the outline pass in drawShape; the fill pass ignores
        // it.
        paint.setStrokeWidth(ScreenUtils.dpToPx(context, 1f));
    }

    public void setPath(Path path, int color) {
        // Path.set copies the contents, so later changes to the caller's path do not affect this
        // view.
        sourcePath.set(path);
        fillColor = color;
        updateScale(true);
    }

    private void updateScale(boolean refresh) {
        // Before layout, viewWidth is 0; onLayout calls updateScale again when a real size
        // arrives.
        if (viewWidth <= 0) return;
        sourcePath.computeBounds(bounds, false);
        float scale = computeScale(bounds);
        // Example: path bounds centred at (50,50) in a 200x100 view give a translation of (50,0).
        float transX = -bounds.centerX() + viewWidth / 2,
                transY = -bounds.centerY() + viewHeight / 2;
        matrix.setTranslate(transX, transY);
        // postScale is applied after the translation, and it scales about the view centre, so the
        // shape stays centred while it grows or shrinks.
        matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);

        sourcePath.transform(matrix, scaledPath);

        if (refresh) {
            invalidate();
        }
    }

    private void drawShape(Canvas canvas) {
        paint.setColor(fillColor);
        canvas.drawPath(scaledPath, paint);


        // Second pass over the same path draws the outline; the style is set back to FILL below so
        // the next fill pass is not drawn as a stroke.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(GeometryUtil.subtractColor(fillColor, 0, 16, 24, 16));
        canvas.drawPath(scaledPath, paint);

        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShape(canvas);
    }

    private float computeScale(RectF src) {
        // Uses the tighter axis so the whole shape fits; for example bounds of 50x20 in a 200x100
        // view give min(4, 5) = 4.
        return Math.min(getWidth() / src.width(), getHeight() / src.height());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes only when the size actually changes; it passes false because no explicit
        // invalidate is requested here.
        if (getWidth() != viewWidth || getHeight() != viewHeight) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            updateScale(false);
        }
    }
}
