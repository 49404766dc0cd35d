/*
 * Plain holder for the fields of one appinfo config entry.
 */
package com.ew.sdk.plugin;

/**
 * One "appinfo" entry of the config.
 */
public class AppInfo {
    public String name;
    public String pkgName;
    public String uri;
    public String webUrl;
}
