/*
 * Builds local folder paths under the app's files directory and remote URLs under a configurable
 * content base. Each folder getter creates its folder before returning the path, so callers can
 * write into it at once.
 */
package com.ixtafen.color.crystal.tinting.utils;

import com.ixtafen.color.crystal.tinting.app.config;
import com.tjbaobao.framework.utils.ConstantUtil;
import com.tjbaobao.framework.utils.FileUtil;
import com.tjbaobao.framework.utils.Tools;

import java.io.File;

public class GameResPaths extends ConstantUtil {
    /**
     * Read once at class load from the manifest meta-data "root", defaulting to false.
     */
    public static final boolean isRootMode = (boolean) Tools.getAppMetaData("root",false);

    public static String getGameResPath() {
        String rootPath = getFilesPath();
        // The folder name is appended directly to the files path, giving <files path>gameRes plus
        // a separator.
        String gameResPath = rootPath + "gameRes" + File.separator;
        FileUtil.createFolder(gameResPath);
        return gameResPath;
    }
    public static String getImagePath() {
        String rootPath = getFilesPath();
        String gameResPath = rootPath + "gameRes" + File.separator+"image"+ File.separator;
        FileUtil.createFolder(gameResPath);
        return gameResPath;
    }

    /**
     * 分组的路径
     */
    public static String getGroupImagePath() {
        String rootPath = getFilesPath();
        String gameResPath = rootPath + "gameRes" + File.separator+"group_image"+File.separator;
        FileUtil.createFolder(gameResPath);
        return gameResPath;
    }


    /**
     * Base of every remote content URL: the manifest meta-data "content_url", so a test can point
     * the downloads at a local server.
     */
    public static String getContentUrl() {
        return (String) Tools.getAppMetaData("content_url", "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/");
    }

    public static String getImageUrl(String name) {

        // The encoded slash places the name inside an images folder of the storage path, and
        // alt=media asks for the file content itself.
        String urlWe =getContentUrl()+"images%2F"+name+"?alt=media";
         String url =urlWe;
        return url;

    }
    public static String getAndroidImageUrl(String name) {
        // Debug builds read from a separate android_test folder instead of android.
        String url = config.DEBUG?
                getContentUrl()+"android_test%2F"+name+"?alt=media"
                :getContentUrl()+"android%2F"+name+"?alt=media";
        return url;
    }



}
