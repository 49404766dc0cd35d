/*
 * Holds the display data for one picture in the index: name, paths, progress, finished and update
 * flags, codes, buy, free and video flags, a multi-layer flag and a tag. bgType and bgColor start
 * at -1 rather than 0.
 */
package com.ixtafen.color.crystal.tinting.model;

public class IndexImageInfo {

    public String name;
    public String path;
    public String imagePath;
    public float progress;
    public boolean isFinish = false;
    public boolean isUpdate = false;
    public int bgType = -1;
    public String imageCode;
    public String configCode;
    public int bgColor = -1;
    public boolean isBuy;
    public boolean isFree;
    public boolean isMoreLayer = false;
    public String tag = null;
    public boolean canVideo;

}
