/*
 * Builds the list of AdItem entries for a list of ads from a data source, choosing one of five
 * strategies based on the conditions. When ads are disabled, each ad becomes a timed item. When
 * ads are enabled but there are none, the result is one fixed item per slot if the conditions are
 * repeatable, and an empty list otherwise. When ads exist, fixed slots are interleaved with timed
 * ads, and the mixed strategy also appends the fixed items that come after them.
 */
package com.ixtafen.nativead;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AdItemBuilder {
    private BuildStrategy primaryStrategy = new PrimaryStrategy();
    private BuildStrategy sequentialStrategy = new SequentialStrategy();
    private BuildStrategy emptyStrategy = new EmptyStrategy();
    private BuildStrategy interleaveStrategy = new InterleaveStrategy();
    private BuildStrategy mixedStrategy = new MixedStrategy();

    private AdDataSource dataSource;
    private AdConditions conditions;

    AdItemBuilder(AdDataSource dataSource, AdConditions conditions) {
        this.dataSource = dataSource;
        this.conditions = conditions;
    }

    List<AdItem> build() {
        return selectStrategy().build();
    }

    /**
     * Decision order: enabled is checked first, then ad count 0, then repeatable, then mixed.
     */
    private BuildStrategy selectStrategy() {
        if (conditions.isEnabled()) {
            if (dataSource.getAdCount() == 0) {
                if (conditions.isRepeatable()) {
                    return sequentialStrategy;
                } else {
                    return emptyStrategy;
                }
            } else if (conditions.isMixed()) {
                return mixedStrategy;
            } else {
                return interleaveStrategy;
            }
        } else {
            return primaryStrategy;
        }
    }

    interface AdConditions {
        boolean isEnabled();

        boolean isRepeatable();

        boolean isMixed();
    }

    interface AdDataSource {
        int getSlotCount();

        int getAdCount();

        int getFixedSlotId(int index);

        long getAdTimestamp(int index);

        int getFixedAdId(int index);

        int getSlotAdId(int index);

        int getFirstAdIndex(int slot);

        boolean isFixedSlot(int index);
    }

    private interface BuildStrategy {
        List<AdItem> build();
    }

    // Interleaved items followed by the remaining fixed items
    private class MixedStrategy implements BuildStrategy {
        /**
         * Holds its own InterleaveStrategy, separate from the builder's interleaveStrategy field.
         */
        private InterleaveStrategy buffer;

        MixedStrategy() {
            buffer = new InterleaveStrategy();
        }

        @Override
        public List<AdItem> build() {
            List<AdItem> items = buffer.build();
            int adCount = dataSource.getAdCount();
            int firstAdIndex = dataSource.getFirstAdIndex(adCount);

            // Appends a fixed item for each slot index from firstAdIndex up to the slot count.
            // Nothing is appended when firstAdIndex is already at or past the slot count.
            for (int i = firstAdIndex; i < dataSource.getSlotCount(); i++) {
                items.add(AdItem.createFixed(dataSource.getFixedAdId(i)));
            }

            return items;
        }
    }

    // Fixed items at their slots, the other positions filled with ads until they run out
    private class InterleaveStrategy implements BuildStrategy {
        @Override
        public List<AdItem> build() {
            int adSourceIndex = 0;
            int adCount = dataSource.getAdCount();
            // Upper bound on the positions walked; for example, if getFirstAdIndex returns 3 and
            // there are 2 ads, positions 0 to 4 are visited.
            int totalCount = dataSource.getFirstAdIndex(adCount) + adCount;
            List<AdItem> list = new ArrayList<>(totalCount);

            for (int i = 0; i < totalCount; ++i) {
                // A fixed position takes a fixed item; any other position takes the next ad.
                if (dataSource.isFixedSlot(i)) {
                    list.add(AdItem.createFixed(dataSource.getFixedSlotId(i)));
                } else if (adSourceIndex < dataSource.getAdCount()) {
                    try {
                        list.add(AdItem.createTimed(dataSource.getSlotAdId(adSourceIndex), dataSource.getAdTimestamp(adSourceIndex)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If an ad lookup fails, the walk stops and the items built so far are
                        // returned.
                        break;
                    }
                    adSourceIndex += 1;

                    // The walk ends right after the last ad, so positions after it are not
                    // visited.
                    if (adSourceIndex >= adCount) {
                        break;
                    }
                } else {
                    break;
                }
            }

            return list;
        }
    }

    private class EmptyStrategy implements BuildStrategy {
        @Override
        public List<AdItem> build() {
            // Collections.emptyList is immutable, so callers must not add to this result.
            return Collections.emptyList();
        }
    }

    private class SequentialStrategy implements BuildStrategy {
        @Override
        public List<AdItem> build() {
            // One fixed item per slot, in slot order, with no timed items.
            List<AdItem> fixedList = new ArrayList<>(dataSource.getSlotCount());

            for (int i = 0; i < dataSource.getSlotCount(); ++i) {
                fixedList.add(AdItem.createFixed(dataSource.getFixedAdId(i)));
            }

            return fixedList;
        }
    }

    private class PrimaryStrategy implements BuildStrategy {
        @Override
        public List<AdItem> build() {
            // One timed item per ad, in source order, with no fixed items.
            List<AdItem> list = new ArrayList<>(dataSource.getAdCount());

            for (int i = 0; i < dataSource.getAdCount(); ++i) {
                list.add(AdItem.createTimed(dataSource.getSlotAdId(i), dataSource.getAdTimestamp(i)));
            }

            return list;
        }
    }

}
