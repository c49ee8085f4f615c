/*
 * Trims server timestamps to their date part for display.
 */
package com.peldavan.mobile.xuetangxcloud.util;

/**
 * 日期格式化
 */
public class DateUtils {

    /**
     * 服务器时间为ISO-8601（如 2017-03-01T08:00:00Z），只显示日期部分 yyyy-MM-dd；其它格式原样返回
     */
    public static String formatDate(String date) {
        // null and "Mar 1" come back unchanged.
        return date != null && date.matches("\\d{4}-\\d{2}-\\d{2}.*") ? date.substring(0, 10) : date;
    }
}
