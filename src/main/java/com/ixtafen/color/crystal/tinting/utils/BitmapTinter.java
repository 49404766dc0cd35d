/*
 * Produces a tinted ARGB_8888 copy of a bitmap by drawing it through a color matrix built from the
 * tint's RGB channels, leaving the input bitmap as it was.
 */
package com.ixtafen.color.crystal.tinting.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

public class BitmapTinter {
    private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * The Paint and ColorMatrix are shared static objects that every tint call reuses and
     * reconfigures.
     */
    private static Paint paint=new Paint();
    private static ColorMatrix colorMatrix=new ColorMatrix();

    public static Bitmap tint(Bitmap bitmap,int tintColor){
        float R = Color.red(tintColor) / 255f;
        float G = (float) Color.green(tintColor)  / 255f;
        float B = (float) Color.blue(tintColor)  / 255f;

        // Each tint channel scales the source green channel: output red is red plus R times green,
        // green is green times one plus G, blue is blue plus B times green, and alpha passes
        // through unchanged.
        float[] colorTransform =
                {
                        1, R, 0, 0, 0,
                        0, 1 + G, 0, 0, 0,
                        0, B, 1, 0, 0,
                        0, 0, 0, 1, 0
                };

        Bitmap result=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas=new Canvas(result);
        canvas.setDrawFilter(drawFilter);

        //Apply the color matrix.
        colorMatrix.set(colorTransform);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        //Draw the Bitmap.
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return result;
    }
}
