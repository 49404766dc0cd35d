/*
 * Three index constants, INDEX_ONE to INDEX_THREE, with ordinals 0 to 2.
 */
package com.ew.sdk.task.util;

public enum TaskIndex {
    INDEX_ONE,INDEX_TWO,INDEX_THREE
}
