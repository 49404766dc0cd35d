/*
 * Ad record extending AdBase with weight, page and layer name; toString prints these fields for
 * logging.
 */
package com.ew.sdk.ads.model;

import android.text.TextUtils;

public class AdRecord extends AdBase {

	public AdRecord(String name, String type) {
		super(name, type);
	}

	public AdRecord() {
		super(null, null);
	}

	public Integer weight;
	public String layerName;

	public String page;

	private static StringBuffer sb;

	@Override
	public String toString() {
		sb = new StringBuffer();
		sb.append("type : " + type + ", ");
		sb.append("name : " + name);
		sb.append(", ");
		sb.append("page : " + page);
		sb.append(", ");
		sb.append("weight : " + weight);
		sb.append(", ");

		// layerName is printed only when non-empty, whereas AdData always prints it.
		if (!TextUtils.isEmpty(layerName)) {
			sb.append("layerName : " + layerName + ";");
		}

		return sb.toString();

	}

}
