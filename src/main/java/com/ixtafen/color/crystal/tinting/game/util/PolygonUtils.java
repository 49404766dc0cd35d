package com.ixtafen.color.crystal.tinting.game.util;

public final class PolygonUtils {

    /**
     * 判断点 (x, y) 是否在多边形内（射线法）
     * @param psX 多边形X坐标数组
     * @param psY 多边形Y坐标数组
     * @param x 待判断的点X
     * @param y 待判断的点Y
     */
    public static boolean isPointInPolygon(float[] psX, float[] psY, float x, float y) {
        // The two arrays hold the x and y of the same vertex at each index, so their lengths must
        // match.
        if (psX.length != psY.length) {
            throw new IllegalArgumentException("psX length must eq psY length");
        }

        boolean result = false;
        // Ray casting: j trails i by one vertex, so each pass checks edge (j,i), with the last
        // vertex joined back to the first.
        for (int i=0, j=psX.length-1; i < psX.length; j=i++) {
            // The half-open test (<= on one end, < on the other) counts a vertex shared by two
            // edges only once; horizontal edges never pass, so the division never divides by zero.
            if ((psY[i] <= y && y < psY[j] || psY[j] <= y && y < psY[i])
                    && x < (psX[j] - psX[i]) * (y - psY[i]) / (psY[j] - psY[i]) + psX[i]) {
                result = !result;
            }
        }

        return result;
    }
}
