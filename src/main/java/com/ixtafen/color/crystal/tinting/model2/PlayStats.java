/*
 * Mutable bean for one catalogue picture; fields are public and most have a getter and setter,
 * while name, showAt and layerNum have neither and changeTime has only a setter, so those are read
 * through the fields. Nothing here validates a value.
 */
package com.ixtafen.color.crystal.tinting.model2;

/**
 * One picture of the catalogue, a row of tb_image.
 * groupCode starts as the default group, which ExtrasRecorder keeps when no theme group matches.
 */
public class PlayStats {

    public String code;
    public String name;
    public String path;
    public int circleNum;
    public int type;
    /**
     * A float with no check here; any value set is kept.
     */
    public float price;
    public int state;
    /**
     * An int with no range check; it stays zero until set.
     */
    public int colorGroupSize;
    public String changeTime;
    public String indexPath;
    /**
     * The default group code is assigned at construction, so an unassigned picture reports it
     * instead of null; setGroupCode still replaces it with any value, null included.
     */
    public String groupCode = "0000-0000-0000-0000";
    public int version;
    /**
     * showAt and layerNum have no accessors and stay zero until a caller writes the fields
     * directly.
     */
    public long showAt;
    public int layerNum;

    public PlayStats() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getColorGroupSize() {
        return colorGroupSize;
    }

    public void setColorGroupSize(int colorGroupSize) {
        this.colorGroupSize = colorGroupSize;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
