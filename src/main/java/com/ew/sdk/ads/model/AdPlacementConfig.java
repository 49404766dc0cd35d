/*
 * Config item holding a key, a value, a page name and an extra string.
 */
package com.ew.sdk.ads.model;

import com.ew.sdk.plugin.ConfigItem;

public class AdPlacementConfig extends ConfigItem {

	public String key;
	public String value;
	public String pageName;
	public String extra;

}
