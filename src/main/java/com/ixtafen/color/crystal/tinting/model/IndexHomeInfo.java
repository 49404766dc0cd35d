/*
 * Holds one entry of the home index list: a view type, a span size, and optional image info.
 */
package com.ixtafen.color.crystal.tinting.model;

public class IndexHomeInfo {

    /**
     * The four possible values of viewType.
     */
    public final static int TOPBANNER = 0;
    public final static int TITLE = 1;
    public final static int ALL = 2;
    public final static int RECOMMEND = 3;

    public int viewType;
    public int spanSize;
    public IndexImageInfo imageInfo;

    public IndexHomeInfo(int viewType, int spanSize) {
        this.viewType = viewType;
        this.spanSize = spanSize;
    }

    public IndexHomeInfo() {
    }
}
