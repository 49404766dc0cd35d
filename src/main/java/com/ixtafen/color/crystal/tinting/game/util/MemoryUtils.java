/*
 * Reports the heap limit and total device memory, in megabytes and gigabytes, and whether the
 * system says memory is low. Total memory is read first from the first line of /proc/meminfo and
 * converted to kilobytes by parseMemoryValue. ActivityManager's totalMem is used only when that
 * path yields -1, and -1 is returned when both fail.
 */
package com.ixtafen.color.crystal.tinting.game.util;

import android.app.ActivityManager;
import android.content.Context;

import com.tjbaobao.framework.base.BaseApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryUtils {

    public static float getMaxMemoryMb() {
        // Runtime.maxMemory is in bytes, so two divisions by 1024 give the heap limit in MB.
        return Runtime.getRuntime().maxMemory() * 1.0f / 1024 / 1024;
    }


    /**
     * 获取总内存
     *
     * @return 总内存，单位GB (1GB=1024MB)
     * <br>出错返回-1
     */
    public static float getTotalMemoryGb() {
        int totalByte = -1;
        // Kilobytes divided twice by 1024 give gigabytes; for example, 3857324 kB becomes about
        // 3.68.
        if ((totalByte = readProcMemTotal()) != -1)
            return totalByte * 1.0f / 1024 / 1024;
        else {
            ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            if (am != null) {
                try {
                    am.getMemoryInfo(info);
                    // totalMem is in bytes, so this path divides by 1024 three times, against two
                    // for the kilobyte path.
                    return (info.totalMem * 1.0f / 1024 / 1024) / 1024;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1.0f;
    }

    /**
     * 转化为KB
     */
    private static int parseMemoryValue(String[] value, int offset) {
        // Both the number at offset and the unit after it must be present; otherwise the result is
        // -1.
        if (value.length < offset + 2) {
            return -1;
        }
        String val = value[offset].trim();
        String unit;
        try {
            // 单位
            unit = value[offset + 1].trim().toUpperCase();

            switch (unit) {
                case "KB":
                    return Integer.valueOf(val);
                case "B":
                case "BYTE":
                    // Bytes are parsed as long and shifted right by 10 to get kilobytes. Larger
                    // units shift left by 10 per step, so 4 MB becomes 4096.
                    return (int) (Long.valueOf(val) >> 10);
                case "MB":
                    return Integer.valueOf(val) << 10;
                case "GB":
                    return Integer.valueOf(val) << 20;
                case "TB":
                    return Integer.valueOf(val) << 30;
            }
            return -1;
        } catch (NumberFormatException ignore) {
        }
        return -1;
    }

    /**
     * 通过 proc/meminfo 获取总内存大小
     *
     * @return 总内存，单位KB，出错返回-1
     */
    private static int readProcMemTotal() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader);
            // Total 在第一行
            String line = bufferedReader.readLine();
            if (line == null)
                return -1;
            // A line such as "MemTotal:  3857324 kB" splits into name, number and unit, so the
            // number sits at offset 1. If the colon stands alone as the second token, the number
            // moves to offset 2.
            String[] values = line.split("\\s+");
            if (values.length == 0 || values[0] == null || values[1] == null
                    || values[1].trim().equals("")) {
                return -1;
            } else if (values[1].trim().equals(":")) {
                return parseMemoryValue(values, 2);
            } else {
                return parseMemoryValue(values, 1);
            }
        } catch (IOException e) {
            return -1;
        } finally {
            me.limeice.common.function.a.do__2(bufferedReader, fileReader);
        }
    }

    public static boolean isLowMemory() {
        ActivityManager am = (ActivityManager) BaseApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) {
            try {
                am.getMemoryInfo(info);
                return info.lowMemory;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is reached when the service is missing or the query throws, so a failure reads as
        // not low.
        return false;
    }
}
