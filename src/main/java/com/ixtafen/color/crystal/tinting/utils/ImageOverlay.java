/*
 * Draws one bitmap onto another so their bottom-right corners meet, changing and returning the
 * first bitmap. If either bitmap fails the framework check, the base is returned untouched;
 * otherwise the base must be mutable for the canvas. For example, a 100x100 base with a 20x30
 * overlay gets it drawn at left 80, top 70.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.Tools;

public class ImageOverlay {

    public static int margin = Tools.dpToPx(8);
    /**
     * Anti-aliasing and bitmap filtering smooth the overlay's edges when it is drawn.
     */
    private static PaintFlagsDrawFilter drawFilter=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    public static Bitmap drawOverlay(Bitmap bitmap, Bitmap drawBitmap){
        if(ImageUtil.isOk(bitmap)&& ImageUtil.isOk(drawBitmap)){
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(drawFilter);
            float left = bitmap.getWidth() -drawBitmap.getWidth();
            float top=bitmap.getHeight()-drawBitmap.getHeight();
            canvas.drawBitmap(drawBitmap,left,top,null);
            return bitmap;
        }
        return bitmap;
    }
}
