/*
 * Builds the palette of fills offered for coloring: 11 two-color linear gradients, then white and
 * black, then 24 solid colors in six groups of four. Each call creates a new list with new spec
 * objects, always in the order shown.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Color;
import android.graphics.PointF;

import com.ixtafen.color.crystal.tinting.game.model.gradient.LinearGradientSpec;
import com.ixtafen.color.crystal.tinting.game.model.gradient.ShaderSpec;

import java.util.Arrays;
import java.util.List;

public class PresetFills {

    /**
     * Returns a fixed-size list from Arrays.asList, so add and remove throw
     * UnsupportedOperationException while set works.
     */
    public static List<ShaderSpec> createDefaultFills() {
        // Index positions follow this order: 0 to 10 are gradients, 11 is white, 12 is black, and
        // 13 to 36 are the solid groups. Every gradient runs from point (0,0) to (1,1), and each
        // solid group lists its shades from darkest to lightest. Color.parseColor throws
        // IllegalArgumentException on a malformed string, which would fail the whole call.
        return Arrays.asList(

                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#FAD0C4"), Color.parseColor("#FF9A9E")}),
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#FEE140"), Color.parseColor("#FA709A")}), // 火焰少女
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#FB93F3"), Color.parseColor("#F5576C")}), // 樱花粉紫
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#E0C3FC"), Color.parseColor("#8EC5FC")}), // 梦幻紫蓝
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#00F2FE"), Color.parseColor("#4FACFE")}), // 天空蓝
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#38F9D7"), Color.parseColor("#43E97B")}), // 森林绿
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#30CFD0"), Color.parseColor("#330867")}), // 暗夜紫
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#667EEA"), Color.parseColor("#764BA2")}), // 梦幻紫
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#2575FC"), Color.parseColor("#6A11CB")}), // 蓝紫极光
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#FFE29F"), Color.parseColor("#FF719A")}), // 晨曦粉金
                new LinearGradientSpec(new PointF(0, 0), new PointF(1, 1), new int[]{Color.parseColor("#84FF4F"), Color.parseColor("#06B16C")}), // 薄荷青绿

                new ShaderSpec("#FFFFFF"),
                new ShaderSpec("#000000"),

                new ShaderSpec("#430A05"),
                new ShaderSpec("#A30B0B"),
                new ShaderSpec("#EB4E48"), // 🔴 中红（鲜艳）
                new ShaderSpec("#FF8D8D"),

                new ShaderSpec("#763703"),
                new ShaderSpec("#D68500"),
                new ShaderSpec("#FFB000"), // 🟠 橙
                new ShaderSpec("#FFDD90"),

                new ShaderSpec("#4A5102"),
                new ShaderSpec("#859200"),
                new ShaderSpec("#D3E053"), // 💛 黄
                new ShaderSpec("#F6FF9F"), // 🟡 柠檬黄

                new ShaderSpec("#011524"),
                new ShaderSpec("#0D5289"),
                new ShaderSpec("#1CA8E7"), // 🔵 湛蓝
                new ShaderSpec("#9DE0FF"),

                new ShaderSpec("#012729"),
                new ShaderSpec("#0C6F68"),
                new ShaderSpec("#09C4B8"), // 💎 青绿（含氧感）
                new ShaderSpec("#85FFF7"), // 🩵 冰蓝绿

                new ShaderSpec("#6C025C"),
                new ShaderSpec("#860C9B"),
                new ShaderSpec("#B800FA"), // 💜 紫
                new ShaderSpec("#DD9AF8")  // 🩷 淡粉紫
        );
    }
}
