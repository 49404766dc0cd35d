/*
 * A circular pop-up menu that places item images around a center point and animates its radius.
 * onDraw and onTouchEvent compute the same layout: an angle step, a start angle, and a center of
 * (baseX + offsetX, baseY + offsetY) times scale. Because of this, hit areas follow the drawn
 * positions. close and animateRadius write radius, which both methods read.
 */
package com.ixtafen.color.crystal.tinting.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.color.crystal.tinting.model2.PlayUpdate;
import com.ixtafen.color.crystal.tinting.utils.BitmapCache;
import com.tjbaobao.framework.ui.base.BaseUI;
import com.tjbaobao.framework.utils.Equation;
import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

import java.util.List;

/**
 * 选择页 弹出动画 圆盘控件
 */
public class DiscAnimMenu extends BaseUI {

    private static final float itemSize = Tools.dpToPx(45);

    /**
     * Distance from the center to each item; 0 means collapsed. The animator rewrites it on every
     * frame.
     */
    private float radius = 0f;//整体半径 0-?
    private float baseX, baseY;//圆心 相对于 此控件
    private float offsetX, offsetY;//圆心 偏移量
    private float scale;//UI 缩放比例
    private boolean expanded = false;

    /**
     * Empty slots added to the item count when dividing the circle, which leaves a gap in the
     * ring.
     */
    private float extraSlots = 3f;//预留空位数
    private OnDiscSelectListener menuListener;

    private boolean drawable = false;//是否绘制
    /**
     * Opacity reaches 255 when radius equals itemSize * alphaFactor, that is 90 dp. Smaller radii
     * fade items in proportionally.
     */
    private float alphaFactor = 2f;
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    private Paint paint = new Paint();
    private int imageSize;

    public DiscAnimMenu(Context context) {
        super(context);
    }

    public DiscAnimMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscAnimMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void close(){
        if (expanded) {
            expanded = false;
            animateRadius(radius, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable) {
            if (radius > 0) {
                // With n items, the circle is split into n + 3 equal steps, and drawing starts n/2
                // steps before angle 0. For example, n = 3 gives 60-degree steps starting at -90.
                float totalAnglePerItem = 360f / (((List) null).size() + extraSlots);
                float angle = -totalAnglePerItem * ((((List) null).size() + extraSlots - extraSlots) / 2);

                for (Object data : (List) null) {
                    Bitmap bitmap = BitmapCache.getScaledBitmap(((PlayUpdate) data).id, imageSize, itemSize, itemSize);
                    if (ImageUtil.isOk(bitmap)) {
                        float x = Equation.getXForRadian(angle, radius) + (baseX + offsetX) * scale;
                        float y = Equation.getYForRadian(angle, radius) + (baseY + offsetY) * scale;
                        float margin = itemSize / 2f;
                        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        dstRect.set(x - margin, y - margin, x + margin, y + margin);

                        //设置画笔
                        paint.setAntiAlias(true);
                        paint.setColor(Color.WHITE);
                        paint.setAlpha((int) (255 * radius / (itemSize * alphaFactor)));
                        // 创建阴影
                        Shader edgeShader = new RadialGradient(margin + 7, margin + 7, radius, new int[]{Color.argb(100, 0, 0, 0), Color.argb(0, 170, 170, 170)}, new float[]{0.9f, 1.0f}, Shader.TileMode.MIRROR);
                        paint.setShader(edgeShader);
                        canvas.drawCircle(x, y + 2, margin + 5 + 2, paint);
                        paint.setShader(null);
                        // 绘制图片背景
                        canvas.drawCircle(x, y, margin + 5, paint);
                        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                        // The angle advances only after a drawn item, so an item whose bitmap is
                        // not ready takes no slot and the next item fills its place. The modulo
                        // keeps the angle between -360 and 360.
                        angle += totalAnglePerItem;
                        angle %= 360f;
                    }
                }
            }
        }
    }

    /**
     * Each call builds a new animator that eases from radiusFrom to radiusTo over 550 ms. Every
     * frame stores the value in radius and redraws.
     */
    private void animateRadius(float radiusFrom, float radiusTo) {
        ValueAnimator animator = ValueAnimator.ofFloat(radiusFrom, radiusTo);
        animator.setDuration(550);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(anim -> {
            radius = (float) anim.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX(), touchY = event.getY();
        if (expanded) {
            // Calculate the angle each item is positioned apart.
            float totalAnglePerItem = 360f / (((List) null).size() + extraSlots);
            float angle = -totalAnglePerItem * ((((List) null).size() + extraSlots - extraSlots) / 2);
            float cx = (baseX + offsetX) * scale;
            float cy = (baseY + offsetY) * scale;
            for (Object data : ((List) null)) {
                // Calculate this item's center.
                float x = Equation.getXForRadian(angle, radius) + cx;
                float y = Equation.getYForRadian(angle, radius) + cy;

                // This local hit radius shadows the field. A touch counts when it lands within
                // half an item size of the item's center, while the field still supplied the
                // item's distance from the disc center above.
                float radius = itemSize / 2;

                if (Equation.getDistanceBy2Dot(touchX, touchY, x, y) < radius) {
                    if (menuListener != null) {
                        // The listener receives the disc center, not the tapped item's center.
                        menuListener.onSelect(((PlayUpdate) data).id, cx, cy);
                    }
                    break;
                }
                else {
                    angle += totalAnglePerItem;
                    angle %= 360;
                }
            }
            // Every touch while expanded closes the menu, whether or not an item was hit, and the
            // event is reported as not handled.
            close();
            return false;
        }
        else {
            return super.onTouchEvent(event);
        }
    }

    public void setOnDiscAnimMenuListener(OnDiscSelectListener listener) {
        this.menuListener = listener;
    }

    public interface OnDiscSelectListener {
        void onSelect(int imageId, float cx, float cy);
    }
}
