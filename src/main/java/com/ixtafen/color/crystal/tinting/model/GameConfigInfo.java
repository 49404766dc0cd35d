/*
 * Holds the in-memory state of one picture: a list of layers holding circles, plus box size,
 * background settings, current layer, progress, finish count, texture and chosen group. valuesTo
 * fills the layers from resource layers through GameResLayerInfo.toLayerInfo. The list methods
 * then return the circles of the current layer, of a given layer, or of all layers in one list.
 * clone is the shallow Object.clone, so a clone shares the same layer list object as the original.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameConfigInfo implements Serializable, Cloneable {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class stays
     * compatible.
     */
    private final static long serialVersionUID = 8961474334571451511L;
    /**
     * values(List) can replace this list as a whole. add ignores the call if the list is null.
     */
    private List<LayerInfo> layerInfoList = new ArrayList<>();

    public String code;

    public float boxWidth;

    public float boxHeight;

    public String bgImage;

    public String bgColor;

    public String bgColorArray;

    public String bgGradient_head;

    public String bgGradient_foot;

    //当前图层位置
    public int layerPosition = 1;

    public float progress;

    public int finishNum = 0;

    public int textureId = 1;

    public int chooseGroup = 0;

    public int bgType;

    /**
     * Returns the live list, so changes a caller makes show up in this object.
     */
    public List<LayerInfo> values() {
        return layerInfoList;
    }

    public void add(LayerInfo circleInfo) {
        if (layerInfoList != null) {
            layerInfoList.add(circleInfo);
        }
    }

    public void values(List<LayerInfo> circleInfoList) {
        layerInfoList = circleInfoList;
    }

    /**
     * Each resource layer becomes a new LayerInfo added after any existing layers, so calling this
     * twice adds every layer twice.
     */
    public void valuesTo(List<GameResLayerInfo> circleInfoList) {
        for (GameResLayerInfo circleInfo : circleInfoList) {
            LayerInfo info = circleInfo.toLayerInfo();
            add(info);
        }
    }

    /**
     * Uses layerPosition directly as the list index, so the default of 1 reads the second layer.
     * Returns null when the index is out of range, for example for a config with one layer.
     */
    public List<CircleInfo> getNowLayerCircleList() {
        if (layerPosition >= 0 && layerPosition < layerInfoList.size()) {
            return layerInfoList.get(layerPosition).values();
        }
        return null;
    }

    public List<CircleInfo> getLayerCircleList(int position) {
        if (position >= 0 && position < layerInfoList.size()) {
            return layerInfoList.get(position).values();
        }
        return null;
    }

    /**
     * Adds up each layer's declared circleNum, not the actual sizes of its circle lists.
     */
    public int getCircleNum() {
        int circleNum = 0;
        for (LayerInfo circleInfo : values()) {
            circleNum += circleInfo.circleNum;
        }
        return circleNum;
    }

    /**
     * Treats an out-of-range position as hidden.
     */
    public boolean isShow(int position) {
        return position >= 0 && position < layerInfoList.size() && layerInfoList.get(position).isShow;
    }

    /**
     * Does nothing for an out-of-range position.
     */
    public void setShow(int position, boolean isShow) {
        if (position >= 0 && position < layerInfoList.size()) {
            layerInfoList.get(position).isShow = isShow;
        }
    }

    /**
     * Builds a new list in layer order, but puts the same CircleInfo objects in it without copying
     * them.
     */
    public List<CircleInfo> valuesAll() {
        List<CircleInfo> list = new ArrayList<>();
        for (LayerInfo layerInfo : values()) {
            list.addAll(layerInfo.values());
        }
        return list;
    }
}
