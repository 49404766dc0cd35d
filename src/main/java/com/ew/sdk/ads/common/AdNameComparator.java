/*
 * Orders AdRecord candidates alphabetically by name. String.valueOf turns a null name into the
 * word "null", so such records sort as that word instead of throwing.
 */
package com.ew.sdk.ads.common;

import com.ew.sdk.ads.model.AdRecord;

import java.util.Comparator;

/**
 * Ad candidates by network name.
 */
class AdNameComparator implements Comparator<AdRecord> {

    AdNameComparator(AdStrategy strategy) {
    }

    @Override
    public int compare(AdRecord a, AdRecord b) {
        return String.valueOf(a.name).compareTo(String.valueOf(b.name));
    }
}
