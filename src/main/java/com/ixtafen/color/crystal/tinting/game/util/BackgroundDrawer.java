/*
 * Paints a ShaderSpec as a filled, optionally rounded rectangle, borrowing the caller's Paint. It
 * saves the paint's style, switches to fill, draws a solid color or a linear gradient by spec
 * type, then restores the style. drawBackground is the same call with square corners.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ixtafen.color.crystal.tinting.game.model.gradient.LinearGradientSpec;
import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;

public class BackgroundDrawer {
    public static void drawBackground(Canvas canvas, Paint paint, ShaderSpec shaderSpec, RectF rectF) {
        drawBackgroundWithRadius(canvas, paint, shaderSpec, rectF, 0);
    }

    // Type 0 fills a solid color, type 1 a linear gradient scaled to the rect
    public static void drawBackgroundWithRadius(Canvas canvas, Paint paint, ShaderSpec shaderSpec, RectF rectF, int radius) {
        // A null spec or an empty rect draws nothing and leaves the paint untouched.
        if (shaderSpec != null && !rectF.isEmpty()) {
            Paint.Style style = paint.getStyle();
            // -1 is opaque white, so the gradient draws at full opacity; after drawing the color
            // is set to white again rather than restored to its old value.
            paint.setColor(-1);
            paint.setStyle(Paint.Style.FILL);
            // A spec type other than 0 or 1 draws nothing, but the style is still restored.
            if (shaderSpec.getArgb() == 0) {
                paint.setColor(shaderSpec.getColor());
                canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
            } else if (shaderSpec.getArgb() == 1) {
                LinearGradientSpec linearGradientSpec = (LinearGradientSpec) shaderSpec;
                // Start and end points are fractions of the rect's size measured from the canvas
                // origin: start (0,0) to end (1,0) on a 200-wide rect runs from x 0 to x 200.
                paint.setShader(new LinearGradient(linearGradientSpec.start.x * rectF.width(), linearGradientSpec.start.y * rectF.height(), linearGradientSpec.end.x * rectF.width(), linearGradientSpec.end.y * rectF.height(), linearGradientSpec.colors, null, linearGradientSpec.getTileMode()));
                canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
                // The shader is cleared so later draws with this paint are not gradient-filled.
                paint.setShader(null);
            }
            paint.setStyle(style);
            paint.setColor(-1);
        }
    }
}
