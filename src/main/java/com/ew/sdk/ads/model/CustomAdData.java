/*
 * Holds native ad objects from several ad library types together with an ad type string.
 * getNativeData gathers instances from the common AdStrategy, and the getters and setters give
 * plain access to each field.
 */
package com.ew.sdk.ads.model;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mnt.Ad;

import java.util.ArrayList;
import java.util.List;

public class CustomAdData {

	private String adType;

	private NativeContentAd contentAd;

	private NativeAppInstallAd installAd;

	private NativeAd nativeAd;

	private Ad bmNativeAd;

	/**
	 * Requests a native ad count times and drops null results, so the list can be shorter than
	 * count; a count of zero or less gives an empty list.
	 */
	public static List<CustomAdData> getNativeData(String adType, int count) {
		List<CustomAdData> datas = new ArrayList<CustomAdData>();
		for (int i = 0; i < count; i++) {
			CustomAdData data = com.ew.sdk.ads.common.AdStrategy.getInstance()
					.getCustomAdData("native", adType, null);
			if (data != null)
				datas.add(data);
		}
		return datas;
	}

	public String getAdtype() {
		return adType;
	}

	public void setAdtype(String adType) {
		this.adType = adType;
	}

	public NativeContentAd getContentAd() {
		return contentAd;
	}

	public void setContentAd(NativeContentAd contentAd) {
		this.contentAd = contentAd;
	}

	public NativeAppInstallAd getInstallAd() {
		return installAd;
	}

	public void setInstallAd(NativeAppInstallAd installAd) {
		this.installAd = installAd;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	public Ad getBmNativeAd() {
		return bmNativeAd;
	}

	public void setBmNativeAd(Ad bmNativeAd) {
		this.bmNativeAd = bmNativeAd;
	}
}
