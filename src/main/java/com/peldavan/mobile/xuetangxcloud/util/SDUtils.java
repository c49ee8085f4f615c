/*
 * Reads the free and total space for a storage path and turns byte counts into either a scaled
 * text label for display or a megabyte number for ratio arithmetic.
 */
package com.peldavan.mobile.xuetangxcloud.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储空间
 */
public class SDUtils {

    /**
     * @return {可用字节数, 总字节数}；路径不存在时都为0
     */
    public static long[] getSizeMessage(String path) {
        File file = new File(path);
        // Usable space is what this app may write, which can be less than the raw free space.
        return new long[]{file.getUsableSpace(), file.getTotalSpace()};
    }

    /**
     * 字节数转成可读的大小，如 1.5G、320.0M
     */
    public static String getSize(long size) {
        DecimalFormat format = new DecimalFormat("0.0");
        // Thresholds are checked from the largest down, so each size takes the biggest unit it
        // reaches: 1610612736 bytes gives 1.5G and 1536 bytes gives 1.5K.
        if (size >= 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024 * 1024)) + "G";
        } else if (size >= 1024L * 1024) {
            return format.format(size / (1024.0 * 1024)) + "M";
        } else if (size >= 1024L) {
            return format.format(size / 1024.0) + "K";
        }
        // Below 1024 the raw count is printed with no decimal, e.g. 512B.
        return size + "B";
    }

    /**
     * 大小的数值（MB），用于计算占用比例
     */
    public static double getSizeRate(long size) {
        // Example: 1572864 bytes gives 1.5; using the same unit for the used and total sizes makes
        // their quotient the occupancy ratio.
        return size / (1024.0 * 1024);
    }
}
