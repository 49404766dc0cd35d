/*
 * Turns a JSON list of drawing regions into Region objects keyed by their order, and reads
 * two-number JSON pairs with fallbacks. Each region's points are transformed by the Matrix before
 * the Region builds its outline, centroid, fill path, edge coordinates and segments from them.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.graphics.Matrix;

import com.ixtafen.color.crystal.tinting.game.model.Region;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PathJsonParser {

    /**
     * Both branches call parsePathArray, so jsonVersion does not change the result.
     */
    public static Map<Integer, Region> parsePathMap(int jsonVersion, String pathJson, Matrix matrix) {
        if (jsonVersion == 1) {
            return parsePathArray(pathJson, matrix);
        } else {
            return parsePathArray(pathJson, matrix);
        }
    }

    private static Map<Integer, Region> parsePathArray(String pathJson, Matrix matrix) {
        Map<Integer, Region> pathMap = null;
        try {
            pathMap = new LinkedHashMap<>();
            JSONArray jsonArray = new JSONArray(pathJson);
            for (int i=0; i < jsonArray.length(); i++) {
                // Each element is read as a string and parsed again. It holds the layer at index 0
                // and a flat point array at index 1.
                JSONArray itemJson = new JSONArray(jsonArray.getString(i));
                Region pathInfo = new Region();
                // Keys and indexes both come from the map size, so they run 0, 1, 2 in input order
                // and match each other.
                pathInfo.setIndex(pathMap.size());
                pathInfo.setLayer(itemJson.getInt(0));
                JSONArray pointsJson = new JSONArray(itemJson.getString(1));
                float[] points = new float[pointsJson.length()];
                for (int j=0; j < pointsJson.length(); j++) {
                    // Values are read as doubles, so integer-valued numbers such as 5 are accepted
                    // as well.
                    points[j] = (float) pointsJson.getDouble(j);
                }

                // mapPoints changes the array in place and treats it as x,y pairs, so every later
                // step sees transformed coordinates.
                matrix.mapPoints(points);
                pathInfo.setOutline(points);
                pathInfo.computeCentroid(points); // 中心点
                pathInfo.buildPath(points); // 创建区域填充路径
                pathInfo.computeEdgeCoords(points);
                pathInfo.buildSegments(points); // 构建线段

                pathMap.put(pathMap.size(), pathInfo);
            }

        } catch (JSONException e) {
            // On a parse error, the map is returned holding the regions parsed before the failure.
            e.printStackTrace();
        }

        return pathMap;
    }

    public static float[] parseFloatPair(String pairJson, float defaultValueX, float defaultValueY) {
        float[] values = new float[]{defaultValueX, defaultValueY};
        try {
            JSONArray jsonArray = new JSONArray(pairJson);
            // "[3, 4.5]" gives {3, 4.5}. If only the second value fails to parse, the first parsed
            // value is kept alongside the default Y.
            values[0] = (float) jsonArray.getDouble(0);
            values[1] = (float) jsonArray.getDouble(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return values;
    }
}
