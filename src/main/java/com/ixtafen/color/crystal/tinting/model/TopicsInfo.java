/*
 * Holds the display data of one topic: name, title, background and button colors, image, name
 * language, an isIOS flag, and created and updated timestamps.
 */
package com.ixtafen.color.crystal.tinting.model;

public class TopicsInfo {

    public String name;
    public String title;
    public String bgColor;
    public String btColor;
    public String img;
    public String nameLanguage;
    public boolean isIOS;
    public long createdAt;
    public long updatedAt;
}
