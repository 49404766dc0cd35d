/*
 * Groups an ImageView with an integer ground value, a ValueAnimator and a background type. All of
 * them are private and reached only through getters and setters.
 */
package com.ixtafen.color.crystal.tinting.model;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public class FloatingButtonInfo {

    private ImageView view;
    private int ground;
    private ValueAnimator valueAnimator;
    /**
     * Starts at -1 rather than 0, so an unset type differs from a background type of 0.
     */
    private int bgType = -1;

    public ImageView getView() {
        return view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public int getGround() {
        return ground;
    }

    public void setGround(int ground) {
        this.ground = ground;
    }

    public ValueAnimator getValueAnimator() {
        return valueAnimator;
    }

    public void setValueAnimator(ValueAnimator valueAnimator) {
        this.valueAnimator = valueAnimator;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }
}
