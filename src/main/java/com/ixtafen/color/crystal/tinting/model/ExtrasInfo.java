/*
 * Holds the metadata of one extra item: names, code, theme, image, free and video flags,
 * encryption info, and created and updated timestamps. The version defaults to 0.
 */
package com.ixtafen.color.crystal.tinting.model;

public class ExtrasInfo {

    public String name;
    public String code;
    public String theme;
    public String img;
    public boolean isFree;
    public boolean isCanVideo;
    public boolean isEncryption;
    public String encryptionType;
    public long createdAt;
    public long updateAt;
    public int version = 0;

}
