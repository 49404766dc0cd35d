/*
 * Sets a matrix so that content of a given size sits centered in a view, scaled by the largest
 * factor that still fits, optionally times an extra factor. The content is first translated so its
 * center lands on the view center, then scaled around that center. The set calls replace whatever
 * the matrix held before.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Matrix;

public class MatrixUtil {
    /**
     * This scratch array is shared by every getValue call.
     */
    private static float[] values = new float[9];

    // Centers content of the given size in the view and scales it to fit
    public static void fitToView(Matrix matrix, float[] size, float width, float height) {
        // With 100x50 content in a 200x200 view, the matrix translates by (50,75) and scales by
        // min(2,4)=2 about (100,100), so the content spans x 0..200 and y 50..150.
        matrix.setTranslate((width - size[0]) / 2.0f, (height - size[1]) / 2.0f);
        float fitScale = fitScale(width, height, size[0], size[1]);
        matrix.postScale(fitScale, fitScale, width / 2.0f, height / 2.0f);
    }

    public static float fitScale(float width, float height, float contentWidth, float contentHeight) {
        return Math.min(width / contentWidth, height / contentHeight);
    }

    public static void scaleToView(Matrix matrix, float scale, float[] size, float width, float height) {
        matrix.setTranslate((width - size[0]) / 2.0f, (height - size[1]) / 2.0f);
        float fitScale = fitScale(width, height, size[0], size[1]) * scale;
        matrix.postScale(fitScale, fitScale, width / 2.0f, height / 2.0f);
    }

    /**
     * index follows Matrix's value order, such as Matrix.MSCALE_X or Matrix.MTRANS_X.
     */
    public static float getValue(Matrix matrix, int index) {
        matrix.getValues(values);
        return values[index];
    }
}
