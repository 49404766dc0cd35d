/*
 * Holds the state of one color entry: its color value, group number, selection, background type,
 * finished and show flags, and the layer positions it appears on. The getters and setters mirror
 * the public fields.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.util.ArrayList;
import java.util.List;

public class ColorInfo {

    public int color;
    public int group;
    public boolean isSelect;
    public int bgType;
    public boolean isFinish;
    /**
     * Starts as an empty list, not null, and callers append layer positions to it.
     */
    public List<Integer> layerPosition = new ArrayList<>();
    /**
     * Has no getter or setter, so it is read and written directly.
     */
    public boolean isShow;

    /**
     * Leaves color, group and bgType at 0 and every flag false.
     */
    public ColorInfo() {
    }

    public ColorInfo(int color, int group) {
        this.color = color;
        this.group = group;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public boolean getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean finish) {
        isFinish = finish;
    }
}
