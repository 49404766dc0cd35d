/*
 * Sorts loaded adapters by getPrice, highest first, by swapping the arguments to Float.compare.
 * For example, 0.2, null and 0.8 sort as 0.8, 0.2, null.
 */
package com.ew.sdk.ads.common;

import com.ew.sdk.ads.adapters.AdAdapter;

import java.util.Comparator;

/**
 * Loaded ads by price, highest first.
 */
class AdPriceSortComparator implements Comparator<AdAdapter> {

    AdPriceSortComparator(AdStrategy strategy) {
    }

    @Override
    public int compare(AdAdapter a, AdAdapter b) {
        return Float.compare(price(b.getPrice()), price(a.getPrice()));
    }

    private static float price(Float price) {
        return price == null ? 0f : price;
    }
}
