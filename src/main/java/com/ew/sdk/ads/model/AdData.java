/*
 * Ad entry extending AdBase with weight, page, layer name and per-id info, plus a toString for
 * logging.
 */
package com.ew.sdk.ads.model;

import java.util.List;

public class AdData extends AdBase {
	/**
	 * adId and page here are separate from AdBase's fields of the same name, and toString reads
	 * these.
	 */
	public String adId;
	public Integer weight;
	public String page;
	public boolean isInit = false;
	/**
	 * 指定广告层级, 默认 default
	 */
	public String layerName = "default";

	/*
	 * multiple ids info
	 */
	public List<AdIdInfo> adIds;

	public AdData(String name, String type) {
		super(name, type);
	}

	public AdData() {
		super(null, null);
	}

	private static StringBuffer sb;

	@Override
	public String toString() {
		sb = new StringBuffer();
		sb.append("type : " + type + ", ");
		sb.append("name : " + name);
		sb.append(", ");
		sb.append("adId : " + adId);
		sb.append(", ");
		sb.append("page : " + page);
		sb.append(", ");
		sb.append("weight : " + weight);
		sb.append(", ");

		// With several ids, it prints each id's adId, name and price; otherwise layerName alone
		// ends the string.
		if (adIds != null && adIds.size() > 0) {
			sb.append("layerName : " + layerName);
			sb.append(", ");

			sb.append("AdIds : ");
			int size = adIds.size();
			for (int i = 0; i < size; i++) {
				sb.append("AdId" + i + " = ");
				sb.append("adId : " + adIds.get(i).adId + ", ");
				sb.append("name : " + adIds.get(i).name + ", ");
				sb.append("price : " + adIds.get(i).price + " ; ");
			}
		} else {
			sb.append("layerName : " + layerName + ";");
		}

		return sb.toString();

	}

}
