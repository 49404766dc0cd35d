/*
 * Two shared overlay colors, both black, that differ only in their alpha.
 */
package com.ixtafen.color.crystal.tinting.game.config;

import android.graphics.Color;

public class OverlayColors {
    public static final int DARK_MASK = Color.parseColor("#CC000000");
    public static final int LIGHT_MASK = Color.parseColor("#4d000000");
}
