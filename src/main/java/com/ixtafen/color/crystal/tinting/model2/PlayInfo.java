package com.ixtafen.color.crystal.tinting.model2;

/**
 * One theme group, a row of tb_image_group (ImageGroupDAO maps the columns: name is the group
 * code, summary the topic name, icon the image, link the names by language, detail and date
 * the background and button colours).
 */
public class PlayInfo {

    public String name;
    public String summary;
    public String icon;
    public String link;
    public String cover;
    public String detail;
    public String date;
    public long size;
    public long updateTime;

    public PlayInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
