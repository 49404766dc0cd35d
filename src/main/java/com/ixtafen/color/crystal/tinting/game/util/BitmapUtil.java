/*
 * Recycles bitmaps only when they are non-null and not already recycled, so nulls or repeated
 * bitmaps in the array are passed over.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Bitmap;

public class BitmapUtil {
    public static void recycleAll(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            if (isUsable(bitmap)) {
                bitmap.recycle();
            }
        }
    }

    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
