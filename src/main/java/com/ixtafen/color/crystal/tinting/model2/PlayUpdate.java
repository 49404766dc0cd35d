/*
 * Texture record filled through setters only; there are no getters, so readers use the public
 * fields, which stay null or zero until set.
 */
package com.ixtafen.color.crystal.tinting.model2;

/**
 * One texture, a row of tb_texture.
 */
public class PlayUpdate {

    public int id;
    public String code;
    public String path;
    public String groupCode;
    public int color;
    public String url;

    public PlayUpdate() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
