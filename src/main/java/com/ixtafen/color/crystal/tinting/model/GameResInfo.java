/*
 * Describes one picture resource: category and theme (both "default" unless set), size, image
 * path, pricing, encryption, date, background, color group count, and its list of GameResLayerInfo
 * layers. layerNum is a separate field, and addLayer does not update it.
 */
package com.ixtafen.color.crystal.tinting.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameResInfo implements Serializable {

    public String category = "default";

    public String theme = "default";

    //层数
    public int layerNum = 0;

    public String code = "";

    public float width = 0;

    public float height = 0;

    public String imagePath = "";

    public boolean isFree = true;

    public float price = 0;

    public int version = 0;

    public boolean isEncryption = false;

    public String encryptionType = "";

    public String date = "";

    public int bgType = 0;

    public int bgColor = 0;

    public boolean canVideo = true;

    public String bgImage = "";

    public int colorGroupSize = 0;

    private final static long serialVersionUID = 8961474334571451511L;
    /**
     * Returned as-is by values(), and addLayer appends to this same list.
     */
    private List<GameResLayerInfo> layerList = new ArrayList<>();

    public List<GameResLayerInfo> values() {
        return layerList;
    }

    public void addLayer(GameResLayerInfo layerInfo) {
        layerList.add(layerInfo);
    }
}
