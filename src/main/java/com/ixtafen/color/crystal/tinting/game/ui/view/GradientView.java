/*
 * Draws one swatch as a rounded rectangle filled from a ShaderSpec through BackgroundDrawer and,
 * when selected, outlines it with a stroke. setGradient always redraws. setSelectState lets the
 * caller skip the redraw when another call will invalidate right after.
 */
package com.ixtafen.color.crystal.tinting.game.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;
import com.ixtafen.color.crystal.tinting.game.util.BackgroundDrawer;
import com.ixtafen.color.crystal.tinting.game.util.ScreenUtils;
import com.tjbaobao.framework.utils.Tools;

public class GradientView extends View {
    private Paint paint;
    private ShaderSpec gradient;
    private boolean selected = false;
    private Context context;

    public GradientView(Context context) {
        super(context);
        init(context);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setSelectState(boolean selected, boolean needInvalidate) {
        this.selected = selected;
        if (needInvalidate) {
            invalidate();
        }
    }

    public void setGradient(ShaderSpec gradient) {
        this.gradient = gradient;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until a spec is set and the view has a size.
        if (gradient == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The rect is inset by 1dp (1.5dp on tablets) so that the selection stroke, which is
        // centred on the rect's edge, stays inside the view: a 2dp stroke reaches 1dp outward, and
        // a 3dp stroke reaches 1.5dp.
        float strokeWidth = ScreenUtils.dpToPx(context, Tools.isPad() ? 1.5f : 1);
        int radius = (int) ScreenUtils.dpToPx(context, 10);
        RectF rect = new RectF(strokeWidth, strokeWidth,
                getWidth() - strokeWidth, getHeight() - strokeWidth);

        BackgroundDrawer.drawBackgroundWithRadius(canvas, paint, gradient, rect, radius);

        if (selected) {
            // Colour, width and style are set here because the same paint object was handed to
            // BackgroundDrawer just before.
            paint.setColor(Color.parseColor("#6E26FF"));
            paint.setStrokeWidth(ScreenUtils.dpToPx(context, Tools.isPad() ? 3 : 2));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, (float) radius, (float) radius, paint);
        }
    }
}
