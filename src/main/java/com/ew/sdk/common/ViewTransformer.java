package com.ew.sdk.common;

import android.view.View;

/**
 * Moves, scales and turns a view the ad layer lays out by hand.
 */
public final class ViewTransformer {

    private ViewTransformer() {
    }

    public static void setTranslationX(View view, float x) {
        view.setTranslationX(x);
    }

    public static void setTranslationY(View view, float y) {
        view.setTranslationY(y);
    }

    public static void setScaleX(View view, float scale) {
        view.setScaleX(scale);
    }

    public static void setScaleY(View view, float scale) {
        view.setScaleY(scale);
    }

    public static void setRotation(View view, float degrees) {
        view.setRotation(degrees);
    }
}
