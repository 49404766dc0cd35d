/*
 * Holds one texture group: code, name, an array of PlayUpdate entries, a price, a width and free
 * and isNull flags. The flags are false and the width is 0 until set.
 */
package com.ixtafen.color.crystal.tinting.model;

import com.ixtafen.color.crystal.tinting.model2.PlayUpdate;

public class TextureGroupInfo {

    public String code;
    public String name;
    public PlayUpdate[] textures;
    public boolean isFree = false;
    public float price;
    public float width = 0;
    public boolean isNull = false;
}
