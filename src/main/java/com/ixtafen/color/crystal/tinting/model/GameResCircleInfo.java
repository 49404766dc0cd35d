/*
 * Describes one circle in resource form: group, color, radius, base position and id. It converts
 * to and from the runtime CircleInfo.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.io.Serializable;

public class GameResCircleInfo implements Serializable {

    //选中的组id
    public int groupId = 0;

    //选中的颜色
    public int color = 0;

    //半径大小
    public float r = 0;

    //基础X坐标
    public float x = 0;

    //基础Y坐标
    public float y = 0;

    public int id;

    public GameResCircleInfo() {
    }

    /**
     * Does not copy id from the CircleInfo, so id stays 0 on the new object.
     */
    public GameResCircleInfo(CircleInfo circleInfo) {
        groupId = circleInfo.groupId;
        color = circleInfo.color;
        r = circleInfo.r;
        x = circleInfo.x;
        y = circleInfo.y;
    }

    /**
     * Builds a new CircleInfo that includes id but leaves layerPosition unset. LayerInfo.valuesTo
     * sets layerPosition afterwards.
     */
    public CircleInfo toCircleInfo() {
        CircleInfo info = new CircleInfo();
        info.groupId = groupId;
        info.color = color;
        info.x = x;
        info.y = y;
        info.r = r;
        info.id = id;
        return info;
    }
}
