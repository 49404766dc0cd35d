/*
 * Reads screen size and density from the context's display metrics and converts dp to pixels.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static float getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static float getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static float getDensity(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.density;
    }


    public static float dpToPx(Context context, float dpValue) {
        final float scale = getDensity(context);
        // The added 0.5 lets an int cast round to nearest; for example, 3 dp at density 1.5 gives
        // 5.0. The float itself is returned without rounding.
        return dpValue * scale + 0.5f;
    }
}
