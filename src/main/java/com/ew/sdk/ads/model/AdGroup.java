/*
 * Config item whose items list holds named entries, each with an integer count.
 */
package com.ew.sdk.ads.model;

import com.ew.sdk.plugin.ConfigItem;

import java.util.List;

 public class AdGroup extends ConfigItem{
	/**
	 * 广告分组合集
	 */
	public List<AdGroupItem> items;
	public static class AdGroupItem extends ConfigItem{
		public String name;
		public int count ;
	
	}
}
