/*
 * Mutable bean for one saved play: every field is public and also has a getter and setter, so
 * callers may use either path, and nothing here checks or converts a value. The background is held
 * in several fields side by side (bgColor, bgImage, the two gradient strings and bgType), all kept
 * as given. The empty constructor leaves every string null and every number zero, so readers must
 * handle a config that has not been filled.
 */
package com.ixtafen.color.crystal.tinting.model2;

/**
 * One saved picture play, a row of tb_game_config.
 */
public class PlayConfig {

    /**
     * PlayDataStore keys a picture's saved play state by this config code, so changing it detaches
     * the config from its saved solved regions and view transform.
     */
    public String code;
    public int state;
    public int circleNum;
    public String imageCode;
    /**
     * Kept as one string exactly as stored; this class does not split or parse it.
     */
    public String colors;
    public String bgColor;
    public String bgImage;
    public String bgGradientHead;
    public String bgGradientFoot;
    /**
     * An int with no range check here; any value set is kept.
     */
    public int bgType;
    public int gameTime;
    /**
     * A float with no clamping; whatever scale callers use is stored unchanged.
     */
    public float gameProgress;
    public String indexPath;
    public String sharePath;
    public String path;
    /**
     * firstTime and changeTime have setters but no getters, so reading them goes through the
     * public fields.
     */
    public String firstTime;
    public String changeTime;

    public PlayConfig() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCircleNum() {
        return circleNum;
    }

    public void setCircleNum(int circleNum) {
        this.circleNum = circleNum;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getBgGradientHead() {
        return bgGradientHead;
    }

    public void setBgGradientHead(String bgGradientHead) {
        this.bgGradientHead = bgGradientHead;
    }

    public String getBgGradientFoot() {
        return bgGradientFoot;
    }

    public void setBgGradientFoot(String bgGradientFoot) {
        this.bgGradientFoot = bgGradientFoot;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public int getGameTime() {
        return gameTime;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public float getGameProgress() {
        return gameProgress;
    }

    public void setGameProgress(float gameProgress) {
        this.gameProgress = gameProgress;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }
}
