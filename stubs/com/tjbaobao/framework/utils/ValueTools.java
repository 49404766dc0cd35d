// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

public class ValueTools {

    /** The whole number in value, or 0 when there is none (null, empty or not a number). */
    public static int valueOf(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
