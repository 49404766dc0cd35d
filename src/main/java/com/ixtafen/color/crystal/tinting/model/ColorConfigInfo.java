/*
 * Holds a versioned list of palette entries. Each entry has an id, color strings and a list of
 * background definitions, each with a type, a color, and head and foot strings.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.util.ArrayList;
import java.util.List;

public class ColorConfigInfo {

    public int version = 1;
    private List<Color> colorList = new ArrayList<>();

    public List<Color> values() {
        return colorList;
    }

    public void add(Color color) {
        colorList.add(color);
    }

    /**
     * Color and Background are inner (non-static) classes, so each instance needs an enclosing
     * ColorConfigInfo to be created.
     */
    public class Color {
        public int id;
        public int colorSize;
        public String[] colors;
        public int bgSize;
        public List<Background> backgrounds = new ArrayList<>();
    }

    public class Background {
        public int type;
        public String color;
        public String head;
        public String foot;
    }

}
