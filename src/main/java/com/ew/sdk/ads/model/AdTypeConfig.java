/*
 * Config item tying an ad type to the inherited weight, condition and priority.
 */
package com.ew.sdk.ads.model;

import com.ew.sdk.plugin.ConfigItem;

public class AdTypeConfig extends ConfigItem {



	/**
	 * 广告类型
	 */
	public String adType;

	public AdTypeConfig() {
		super();
	}



}
