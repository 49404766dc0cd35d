package com.ixtafen.color.crystal.tinting.model2;

/**
 * One picture of the catalogue, a row of tb_image (ImageDAO maps the columns: title is the
 * image code, subtitle the resource name, total the unlock type, code the theme group code).
 * code starts as the default group, which ExtrasRecorder keeps when no theme group matches.
 */
public class PlayStats {

    public String title;
    public String subtitle;
    public String author;
    public int progress;
    public int total;
    public float ratio;
    public int version;
    public int flag;
    public String desc;
    public String path;
    public String code = "0000-0000-0000-0000";
    public int width;
    public long time;
    public int rank;

    public PlayStats() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
