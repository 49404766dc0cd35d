/*
 * Orders map entries by key with String.compareTo, which compares character by character, so
 * "layer10" sorts before "layer2". Every key must be non-null.
 */
package com.ew.sdk.ads.common;

import java.util.Comparator;
import java.util.Map;

/**
 * Layer weight entries by layer name.
 */
class LayerNameComparator implements Comparator<Map.Entry<String, String>> {

    LayerNameComparator(AdStrategy strategy) {
    }

    @Override
    public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
        return a.getKey().compareTo(b.getKey());
    }
}
