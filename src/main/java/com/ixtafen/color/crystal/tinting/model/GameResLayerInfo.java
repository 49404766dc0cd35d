/*
 * Holds one layer in resource form: an id, a declared circle count, and its GameResCircleInfo
 * entries. valuesTo() and toLayerInfo turn these into runtime CircleInfo objects, and
 * valuesTo(List) appends resource copies of runtime circles.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameResLayerInfo implements Serializable {

    //当前图层位置
    public int id = 0;

    /**
     * A declared count, copied unchanged into LayerInfo and never checked against the list size.
     */
    public int circleNum = 0;

    private List<GameResCircleInfo> circleInfoList = new ArrayList<>();

    public List<GameResCircleInfo> values() {
        return circleInfoList;
    }

    /**
     * Returns new CircleInfo objects without layerPosition set. toLayerInfo, by contrast, tags
     * each circle with this layer's id.
     */
    public List<CircleInfo> valuesTo() {
        List<CircleInfo> circleInfos = new ArrayList<>();
        for (GameResCircleInfo circleInfo : circleInfoList) {
            circleInfos.add(circleInfo.toCircleInfo());
        }
        return circleInfos;
    }

    public void add(GameResCircleInfo circleInfo) {
        if (circleInfoList != null) {
            circleInfoList.add(circleInfo);
        }
    }

    /**
     * If the list is set to null, add and valuesTo(List) skip their work without any error.
     */
    public void values(List<GameResCircleInfo> valuesInfoList) {
        circleInfoList = valuesInfoList;
    }

    /**
     * Appends to the list and keeps existing entries. The copies have id 0, because the copy
     * constructor does not copy id.
     */
    public void valuesTo(List<CircleInfo> circleInfos) {
        if (circleInfoList != null) {
            for (CircleInfo circleInfo : circleInfos) {
                circleInfoList.add(new GameResCircleInfo(circleInfo));
            }
        }
    }

    /**
     * Copies id and circleNum, then LayerInfo.valuesTo converts each circle and sets its
     * layerPosition to this layer's id.
     */
    public LayerInfo toLayerInfo() {
        LayerInfo info = new LayerInfo();
        info.id = id;
        info.circleNum = circleNum;
        info.valuesTo(circleInfoList);
        return info;
    }
}
