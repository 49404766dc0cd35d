/*
 * Compares layer names character by character, so "layer10" comes before "layer2". String.valueOf
 * turns a null name into "null" instead of throwing.
 */
package com.ew.sdk.ads.common;

import com.ew.sdk.ads.model.AdGroup;

import java.util.Comparator;

/**
 * Layers by name, so "layer1" comes before "layer2".
 */
class LayerOrderComparator implements Comparator<AdGroup.AdGroupItem> {

    LayerOrderComparator(AdStrategy strategy) {
    }

    @Override
    public int compare(AdGroup.AdGroupItem a, AdGroup.AdGroupItem b) {
        return String.valueOf(a.name).compareTo(String.valueOf(b.name));
    }
}
