/*
 * Sorts ConfigItems by priority, highest first, by subtracting a's priority from b's. Equal
 * priorities compare as 0, so a stable sort keeps their order.
 */
package com.ew.sdk.ads.common;

import com.ew.sdk.plugin.ConfigItem;

import java.util.Comparator;

/**
 * Strategy entries by priority, highest first.
 */
class AdPositionComparator implements Comparator<ConfigItem> {

    AdPositionComparator(AdStrategy strategy) {
    }

    @Override
    public int compare(ConfigItem a, ConfigItem b) {
        return b.priority - a.priority;
    }
}
