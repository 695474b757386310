package com.cm.common.util;

/**
 * String helpers.
 */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * The number in s, or 0 when s is empty or not a number.
     */
    public static long toLong(String s) {
        if (isEmpty(s)) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
