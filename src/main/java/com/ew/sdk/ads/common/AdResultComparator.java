/*
 * Sorts AdRecords by weight, highest first, by subtracting a's weight from b's. A null weight
 * counts as 0, so weights 2, null and 5 sort as 5, 2, null.
 */
package com.ew.sdk.ads.common;

import com.ew.sdk.ads.model.AdRecord;

import java.util.Comparator;

/**
 * Ad candidates by weight, heaviest first.
 */
class AdResultComparator implements Comparator<AdRecord> {

    AdResultComparator(AdStrategy strategy) {
    }

    @Override
    public int compare(AdRecord a, AdRecord b) {
        return weight(b.weight) - weight(a.weight);
    }

    private static int weight(Integer weight) {
        return weight == null ? 0 : weight;
    }
}
