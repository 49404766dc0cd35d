/*
 * Config item pairing a name and value with a map of integer counts keyed by string.
 */
package com.ew.sdk.ads.model;

import com.ew.sdk.plugin.ConfigItem;

import java.util.HashMap;
import java.util.Map;

public class AdExtraConfig extends ConfigItem {

	public String name;
	public String value;

	public Map<String, Integer> counts = new HashMap<String, Integer>();

}
