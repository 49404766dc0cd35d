/*
 * Holds one runtime layer: an id, a declared circle count, a visibility flag that defaults to
 * true, and its CircleInfo list. valuesTo fills the list from resource circles.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.util.ArrayList;
import java.util.List;

public class LayerInfo {
    public int id = 0;
    public int circleNum = 0;
    public boolean isShow = true;
    private List<CircleInfo> circleInfoList = new ArrayList<>();

    public List<CircleInfo> values() {
        return circleInfoList;
    }

    public void add(CircleInfo circleInfo) {
        if (circleInfoList != null) {
            circleInfoList.add(circleInfo);
        }
    }

    public void values(List<CircleInfo> valuesInfoList) {
        circleInfoList = valuesInfoList;
    }

    /**
     * Sets each converted circle's layerPosition to this layer's id. CircleHistoryInfo builds its
     * keys from that value (layerPosition * 1000 + id).
     */
    public void valuesTo(List<GameResCircleInfo> circleInfoList) {
        for (GameResCircleInfo circleInfo : circleInfoList) {
            CircleInfo info = circleInfo.toCircleInfo();
            info.layerPosition = id;
            info.id = circleInfo.id;
            add(info);
        }
    }
}
