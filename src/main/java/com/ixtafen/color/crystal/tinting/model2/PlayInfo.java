/*
 * Mutable bean for one theme group, with public fields and matching getters and setters; no method
 * validates or transforms a value, so the strings stay exactly as stored. The empty constructor
 * leaves every string null and both timestamps zero.
 */
package com.ixtafen.color.crystal.tinting.model2;

/**
 * One theme group, a row of tb_image_group.
 */
public class PlayInfo {

    public String code;
    public String name;
    public String img;
    public String nameLanguage;
    public String title;
    public String bgColor;
    public String btColor;
    /**
     * createdAt and updatedAt are longs whose unit this class does not fix; a zero means the value
     * was never set.
     */
    public long createdAt;
    public long updatedAt;

    public PlayInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getNameLanguage() {
        return nameLanguage;
    }

    public void setNameLanguage(String nameLanguage) {
        this.nameLanguage = nameLanguage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBtColor() {
        return btColor;
    }

    public void setBtColor(String btColor) {
        this.btColor = btColor;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
