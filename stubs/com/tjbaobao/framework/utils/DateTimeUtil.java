// Replacement for the com.tjbaobao.framework library (served by no registry), written from this
// project's callers: only the members they call, with the behaviour they rely on.
package com.tjbaobao.framework.utils;

public class DateTimeUtil {

    /**
     * The current time in milliseconds; stored as text it keeps its 13 digits, so the stored
     * times sort in time order.
     */
    public static long getNowMsTime() {
        return System.currentTimeMillis();
    }
}
