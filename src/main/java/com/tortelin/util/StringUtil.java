package com.tortelin.util;

import java.util.Date;

public class StringUtil {

    /**
     * Returns null when text does not match pattern.
     */
    public static Date parse2Date(String text, String pattern) {
        return TimeUtils.timeFomat(text, pattern);
    }

    /**
     * Writes "yyyy-MM-dd", the pattern parse2Date is called with.
     */
    public static String formatDate(Date date) {
        return TimeUtils.getTimeStr(date.getTime(), "yyyy-MM-dd");
    }
}
