/*
 * Carries an argb value, a color and a tile mode that is always CLAMP. The string constructor sets
 * argb to 0 and parses the color, so unknown strings throw IllegalArgumentException; the int
 * constructor leaves color 0.
 */
package com.ixtafen.color.crystal.tinting.game.model.gradient;

import android.graphics.Color;
import android.graphics.Shader;

public class ShaderSpec {
    private final int argb;
    private Shader.TileMode tileMode = Shader.TileMode.CLAMP;
    private int color;

    public ShaderSpec(int argb) {
        this.argb = argb;
    }

    public ShaderSpec(String color) {
        this(0);
        this.color = Color.parseColor(color);
    }

    public Shader.TileMode getTileMode() {
        return tileMode;
    }

    public int getArgb() {
        return argb;
    }

    public int getColor() {
        return color;
    }
}
