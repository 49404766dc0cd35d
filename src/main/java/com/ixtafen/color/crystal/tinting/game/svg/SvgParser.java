/*
 * Turns an SVG document into colored Region shapes by streaming its XML once with a pull parser. A
 * style element supplies a class-to-color map, the svg element's viewBox sets a shared Matrix, and
 * each polygon or polyline becomes a Region whose points are mapped through that matrix. Order in
 * the document matters: class colors and the viewBox affect only shapes that come after them.
 * readViewBox opens a file or asset separately and returns just the viewBox size. The static
 * shouldNormalize flag affects every Region built.
 */
package com.ixtafen.color.crystal.tinting.game.svg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Xml;

import com.ixtafen.color.crystal.tinting.game.model.Region;
import com.ixtafen.color.crystal.tinting.game.util.Logger;
import com.ixtafen.color.crystal.tinting.game.util.MatrixUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SvgParser {
    /**
     * This global switch is read by createPolygon for each region, across all parses: when true,
     * each region also gets a path built from its points.
     */
    public static boolean shouldNormalize;

    /**
     * width and height are the view size; passing Float.MIN_VALUE for either one skips the fit,
     * leaving the shapes in viewBox units shifted to the origin. The stream is closed when parsing
     * ends, even on error.
     */
    public static List<Region> parseShapes(InputStream inputStream, float width, float height) throws IOException, XmlPullParserException {
        List<Region> regions = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");
            Matrix matrix = new Matrix();
            int index = 0;
            Map<String, Integer> colors = null;
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    // Only the TEXT right after the style tag is read; the parser is advanced
                    // here, so the loop's next call continues after that text.
                    if ("style".equals(parser.getName().toLowerCase())) {
                        if (parser.next() == XmlPullParser.TEXT) {
                            colors = parseColorClasses(parser.getText());
                        }
                    } else if (!("polygon".equals(parser.getName().toLowerCase()) || "polyline".equals(parser.getName().toLowerCase()))) {
                        // The svg element sets the matrix, so the viewBox applies only to shapes
                        // that come after it: its origin moves to 0,0, and the fit to the view
                        // applies only when a real width and height are passed.
                        if ("svg".equals(parser.getName().toLowerCase())) {
                            float[] viewBox = parseViewBox(parser.getAttributeValue(null, "viewBox"));
                            if (viewBox != null) {
                                if (width != Float.MIN_VALUE && height != Float.MIN_VALUE) {
                                    MatrixUtil.fitToView(matrix, viewBox, width, height);
                                }
                                // preTranslate applies before the fit, so a point is first shifted
                                // by (-min-x, -min-y) and then centered and scaled; with a min of
                                // 10,20, the point 10,20 enters the fit as 0,0.
                                matrix.preTranslate(-viewBox[2], -viewBox[3]);
                            }
                        }
                    } else {
                        // Points are mapped through the matrix as it stands when this shape is
                        // reached.
                        float[] points = parsePoints(matrix, parser.getAttributeValue(null, "points"));
                        // A classed shape seen before any style element has no map to read, so it
                        // is skipped and does not advance index.
                        if (points != null && (colors != null || TextUtils.isEmpty(parser.getAttributeValue(null, "class")))) {
                            String attributeValue = parser.getAttributeValue(null, "class");
                            if (TextUtils.isEmpty(attributeValue)) {
                                // A shape with no class is black.
                                regions.add(createPolygon(index, Color.BLACK, points));
                            } else {
                                // The class attribute must equal a map key exactly as
                                // parseColorClasses cut it from the style text.
                                regions.add(createPolygon(index, colors.get(attributeValue).intValue(), points));
                            }
                            index++;
                        }
                    }
                }
            }
            return regions;
        } finally {
            inputStream.close();
        }
    }

    // Returns {width, height, min-x, min-y} of the viewBox, or null if it has fewer than four values
    private static float[] parseViewBox(String value) {
        // A null or empty attribute returns null, and parseShapes then leaves the matrix
        // unchanged.
        if (!TextUtils.isEmpty(value)) {
            // Repeated spaces leave empty parts, which are skipped; values separated by commas
            // reach Float.valueOf unsplit, and it throws NumberFormatException.
            String[] split = value.split(" ");
            ArrayList values = new ArrayList(split.length);
            for (String part : split) {
                if (!TextUtils.isEmpty(part)) {
                    values.add(Float.valueOf(part.trim()));
                }
            }
            // Values beyond the fourth are ignored.
            if (values.size() > 3) {
                // The viewBox is "min-x min-y width height": "10 20 100 50" gives {100, 50, 10, 20}.
                return new float[]{((Float) values.get(2)).floatValue(), ((Float) values.get(3)).floatValue(), ((Float) values.get(0)).floatValue(), ((Float) values.get(1)).floatValue()};
            }
        }
        return null;
    }

    /**
     * The layer holds the color, and the outline and segments come from the flat x,y array; the
     * path is built only if shouldNormalize is true at the time of the call.
     */
    private static Region createPolygon(int index, int color, float[] points) {
        Region region = new Region();
        region.setLayer(color);
        region.setOutline(points);
        region.buildSegments(points);
        if (shouldNormalize) {
            region.buildPath(points);
        }
        return region;
    }

    // Reads "x,y x,y ..." pairs and maps each point through the matrix
    private static float[] parsePoints(Matrix matrix, String value) {
        // A missing points attribute returns null, which makes parseShapes skip the shape.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List values = new ArrayList();
        int i = 0;
        // One two-slot array is reused for every pair, and mapPoints overwrites it in place with
        // the transformed coordinates.
        float[] point = new float[2];
        int coordinate = 0;
        // Commas become spaces, so "1,2 3,4" and "1 2 3 4" give the same pairs.
        for (String part : value.replace(",", " ").split(" ")) {
            if (!TextUtils.isEmpty(part.trim())) {
                point[coordinate] = Float.valueOf(part.trim()).floatValue();
                // coordinate toggles between 0 and 1; after each y value the pair is mapped and
                // stored, so a trailing odd x is dropped: "0,0 10,0 10" yields four floats.
                if (coordinate == 0) {
                    coordinate = 1;
                } else if (coordinate == 1) {
                    matrix.mapPoints(point);
                    values.add(Float.valueOf(point[0]));
                    values.add(Float.valueOf(point[1]));
                    coordinate = 0;
                }
            }
        }
        // The result holds two floats per point, x then y; an attribute of only blanks yields an
        // empty array, not null.
        float[] result = new float[values.size()];
        while (i < result.length) {
            result[i] = ((Float) values.get(i)).floatValue();
            i++;
        }
        return result;
    }

    // Maps the CSS class names of the style block to their colors
    private static Map<String, Integer> parseColorClasses(String style) {
        Map<String, Integer> colors = new HashMap();
        // Splitting on dots gives one chunk per class rule: ".a{fill:#ff0000}.b{fill:#0000ff}"
        // gives "a{fill:#ff0000}" and "b{fill:#0000ff}", and the key is the text before "{", here
        // a and b.
        for (String rule : style.split("\\.")) {
            try {
                rule = rule.trim();
                if (!TextUtils.isEmpty(rule) && rule.contains("{")) {
                    String className = rule.substring(0, rule.indexOf("{"));
                    // The first # followed by 3 to 8 hex digits is taken; Color.parseColor accepts
                    // the 6- and 8-digit forms, and any other length throws and is logged below.
                    Matcher matcher = Pattern.compile("#[0-9a-fA-F]{3,8}").matcher(rule);
                    if (matcher.find()) {
                        colors.put(className, Integer.valueOf(Color.parseColor(matcher.group(0).trim())));
                    }
                }
            } catch (Exception e) {
                // A rule that fails to parse is logged and skipped, so the other classes still
                // load.
                Logger.logDebug("colorStr", rule, e.getMessage());
            }
        }
        return colors;
    }

    /**
     * Returns {width, height} from the first svg element whose viewBox has four values, or null if
     * none has one; the stream is closed in every case.
     */
    public static float[] readViewBox(Context context, boolean fromAssets, String path) throws IOException, XmlPullParserException {
        InputStream open = null;
        try {
            if (fromAssets) {
                open = context.getAssets().open(path);
            } else {
                open = new FileInputStream(new File(path));
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(open, "utf-8");
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG && "svg".equals(parser.getName().toLowerCase())) {
                    float[] viewBox = parseViewBox(parser.getAttributeValue(null, "viewBox"));
                    if (viewBox != null) {
                        return new float[]{viewBox[0], viewBox[1]};
                    }
                }
            }
            return null;
        } finally {
            if (open != null) {
                open.close();
            }
        }
    }
}
