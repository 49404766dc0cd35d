/*
 * Sorts AdIdInfo by price, highest first, by swapping the arguments to Float.compare. For example,
 * prices 1.5, null and 3 sort as 3, 1.5, null.
 */
package com.ew.sdk.ads.common;

import com.ew.sdk.ads.model.AdIdInfo;

import java.util.Comparator;

/**
 * Ad ids by price, highest first (a missing price counts as 0).
 */
class AdPriceDescComparator implements Comparator<AdIdInfo> {

    AdPriceDescComparator(AdStrategy strategy) {
    }

    @Override
    public int compare(AdIdInfo a, AdIdInfo b) {
        return Float.compare(price(b.price), price(a.price));
    }

    private static float price(Float price) {
        return price == null ? 0f : price;
    }
}
