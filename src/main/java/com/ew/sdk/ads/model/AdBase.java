/*
 * Serializable base for ad descriptors with a type and name, plus an optional page and ad id; the
 * two-argument constructor leaves page and adId null.
 */
package com.ew.sdk.ads.model;

import java.io.Serializable;

public class AdBase implements Serializable {
	public String type;
	public String name;
	public String page;
	public String adId;

	public AdBase(String name, String type) {
		super();
		this.type = type;
		this.name = name;
	}

	public AdBase(String name, String type, String page, String adId) {
		super();
		this.type = type;
		this.name = name;
		this.page = page;
		this.adId = adId;
	}

}
