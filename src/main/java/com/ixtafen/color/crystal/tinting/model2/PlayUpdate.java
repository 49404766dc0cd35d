package com.ixtafen.color.crystal.tinting.model2;

/**
 * One texture, a row of tb_texture (TextureDAO maps the columns: version is the id, title
 * the code, cover the image file, summary the group code).
 */
public class PlayUpdate {

    public int version;
    public String title;
    public String cover;
    public String summary;
    public int pageCount;
    public String author;

    public PlayUpdate() {
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
