/*
 * One ad id entry with its name and a nullable price.
 */
package com.ew.sdk.ads.model;

public class AdIdInfo {
	public String name;
	public String adId;
	public Float price;
}
