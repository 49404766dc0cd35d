// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap helpers.
 */
public class ImageUtil {

    /** A bitmap that can still be drawn: not null and not recycled. */
    public static boolean isOk(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /** The decoded image file, or null. */
    public static Bitmap getBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** The bitmap scaled by scaleX, scaleY (the same object when both are 1). */
    public static Bitmap matrixBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void recycled(Bitmap bitmap) {
        if (isOk(bitmap)) {
            bitmap.recycle();
        }
    }
}
