/*
 * One entry of the app-info infos array, filled by updateUserTags.
 */
package com.ew.sdk.plugin;

public class AppTagInfo {
    public String pkgName;
    public String category;
    public String tags;
    public String ages;
    public String sex;
}
