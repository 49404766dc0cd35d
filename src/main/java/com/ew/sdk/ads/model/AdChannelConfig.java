/*
 * Config item that adds channel name, page and extra strings to the ConfigItem fields.
 */
package com.ew.sdk.ads.model;

import com.ew.sdk.plugin.ConfigItem;

public class AdChannelConfig extends ConfigItem {

	public String channelName;
	public String channelPage;
	public String channelExtra;
}
