/*
 * Stores one change to circles in one of two forms: type 0 holds an old, new and base CircleInfo,
 * and type 1 stores a whole group of circles together with a new background type. In type 1,
 * groupValue returns the stored circle that matches a given circle, but only if that circle is in
 * the recorded group.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleHistoryInfo {

    /**
     * Stays 0 when built from the old/new/base constructor and becomes 1 when built from the group
     * list constructor.
     */
    public int type = 0;

    public CircleInfo circleInfoOld;//旧的数据

    public CircleInfo circleInfoNew;//新的数据

    public CircleInfo circleInfoBase;

    public int group;

    public int bgTypeOld;

    /**
     * Keyed by layerPosition * 1000 + id, so a circle on layer 2 with id 37 is stored under 2037.
     * Keys stay distinct per layer only while id is between 0 and 999.
     */
    private Map<Integer, CircleInfo> circleInfoBGMap = new HashMap<>();

    public int bgTypeNew;

    public CircleHistoryInfo(CircleInfo circleInfoOld, CircleInfo circleInfoNew, CircleInfo circleInfoBase) {
        this.circleInfoOld = circleInfoOld;
        this.circleInfoNew = circleInfoNew;
        this.circleInfoBase = circleInfoBase;
    }

    /**
     * The group comes from the first element, so an empty list throws IndexOutOfBoundsException.
     * Every circle in the list is stored, whatever its groupId.
     */
    public CircleHistoryInfo(List<CircleInfo> circleList, int bgTypeNew) {
        this.type = 1;
        group = circleList.get(0).groupId;
        this.bgTypeNew = bgTypeNew;
        addGroupAll(circleList);
    }

    public CircleInfo getCircleInfoOld() {
        return circleInfoOld;
    }

    public void setCircleInfoOld(CircleInfo circleInfo) {
        this.circleInfoOld = circleInfo;
    }

    public CircleInfo getCircleInfoNew() {
        return circleInfoNew;
    }

    public void setCircleInfoNew(CircleInfo circleInfo) {
        this.circleInfoNew = circleInfo;
    }

    public CircleInfo base() {
        return circleInfoBase;
    }

    /**
     * Returns null if the circle's groupId differs from the recorded group or if no circle with
     * the same layer and id was stored. For type 0 the map is empty, so the result is null.
     */
    public CircleInfo groupValue(CircleInfo circleInfo) {
        if (circleInfo.groupId == group) {
            int key = circleInfo.layerPosition * 1000 + circleInfo.id;
            if (circleInfoBGMap.containsKey(key)) {
                return circleInfoBGMap.get(key);
            }
        }
        return null;
    }

    /**
     * A later circle with the same layer and id replaces the earlier one.
     */
    public void addGroupAll(List<CircleInfo> circleInfoList) {
        for (CircleInfo circleInfo : circleInfoList) {
            int key = circleInfo.layerPosition * 1000 + circleInfo.id;
            circleInfoBGMap.put(key, circleInfo);
        }
    }
}
