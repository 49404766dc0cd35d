package com.ixtafen.color.crystal.tinting.game.test;

/**
 * Plain holder for one test entry; every field starts null until its setter runs.
 */
public class TestData {
    private String name;
    private String label;
    private String description;
    private String imageUrl;
    private String fileName;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Description has a setter but no getter, so nothing read back through this class exposes it.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
