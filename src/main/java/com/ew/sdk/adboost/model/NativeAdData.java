/*
 * A plain holder with one setter, so the ad and its type always change together.
 */
package com.ew.sdk.adboost.model;

/**
 * A self-promoted ad handed to the host to draw itself (SelfAgent.getNativeAdData): the ad and the
 * type it was picked for; null data when the campaign has none.
 */
public class NativeAdData {
    private SelfAdData selfAdData;
    private String adType;

    public void setSelfAdData(SelfAdData selfAdData, String adType) {
        this.selfAdData = selfAdData;
        this.adType = adType;
    }
}
