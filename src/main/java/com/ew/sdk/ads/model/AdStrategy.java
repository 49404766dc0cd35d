/*
 * Config item adding ecpm level, video, before and switch values; AdConfig2 fills it from
 * video_task.
 */
package com.ew.sdk.ads.model;

import com.ew.sdk.plugin.ConfigItem;

public class AdStrategy extends ConfigItem {

	/**
	 * ecpm层级
	 */
	public String ecpmLevel;
	public String video;
	public String before;
	public int switchFlag;
	public AdStrategy(){
		super();
	}
	
}
