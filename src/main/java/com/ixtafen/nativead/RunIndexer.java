/*
 * Builds prefix-count tables over positions 0 to the largest value in an IndexSource, counting the
 * positions for which isSet is true. Each method returns the same shared one-element array {0}
 * when no value is 0 or more.
 */
package com.ixtafen.nativead;

class RunIndexer {

    interface IndexSource {
        int size();
        int valueAt(int index);
        boolean isSet(int index);
    }

    private static final int[] EMPTY = new int[] { 0 };
    private IndexSource source;

    RunIndexer(IndexSource source) {
        this.source = source;
    }

    int[] computeRunStarts() {
        int maxValue = maxValue();
        // If there are no values then just return an array big enough for one 0-length run
        if (maxValue == -1) {
            return EMPTY;
        } else {
            // Each position gets the set count up to the end of its run, e.g. set positions 1 and
            // 2 give [0, 2, 2].
            int[] compressedCumulativeKeys = new int[maxValue + 1];
            int temp = 0;
            for (int i = 0; i < compressedCumulativeKeys.length; ) {
                if (!source.isSet(i)) {
                    compressedCumulativeKeys[i] = temp;
                    i++;
                } else {
                    int keyRun = countRun(i);
                    temp += keyRun;
                    for (int limit = i + keyRun; i < limit; i++) {
                        compressedCumulativeKeys[i] = temp;
                    }
                }
            }
            return compressedCumulativeKeys;
        }
    }

    int[] computeRunIndices() {
        int maxValue = maxValue();
        // If there are no values then just return an array big enough for one 0-length run
        if (maxValue == -1) {
            return EMPTY;
        } else {
            // One slot per unset position up to the max, plus one for the position after it,
            // assuming values are distinct and exactly the set positions; e.g. set {1, 2} gives
            // length 2 and result [0, 2].
            int[] compressedCumulativeKeys = new int[maxValue - source.size() + 2];
            int counter = 0;
            for (int i = 0, value = 0; i < compressedCumulativeKeys.length; value++) {
                if (!source.isSet(value)) {
                    compressedCumulativeKeys[i] = counter;
                    i++;
                } else {
                    counter++;
                }
            }
            return compressedCumulativeKeys;
        }
    }

    int[] computeCumulativeCounts() {
        int maxValue = maxValue();
        if (maxValue == -1) {
            return EMPTY;
        } else {
            int[] ret = new int[maxValue + 1];
            for (int i = 0, temp = 0; i < ret.length; i++) {
                // For example, set {1, 2} gives [0, 1, 2].
                temp += source.isSet(i) ? 1 : 0;
                ret[i] = temp;
            }
            return ret;
        }
    }

    // Length of the run of set positions starting at the given position
    private int countRun(int position) {
        int i = position;
        // Stops only at the first unset position, so isSet must return false past the largest
        // value.
        while (source.isSet(i)) {
            i++;
        }
        return i - position;
    }

    private int maxValue() {
        int value = -1;
        for (int i = 0; i < source.size(); i++) {
            value = Math.max(source.valueAt(i), value);
        }
        return value;
    }

}
