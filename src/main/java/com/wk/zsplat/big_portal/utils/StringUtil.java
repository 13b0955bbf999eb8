package com.wk.zsplat.big_portal.utils;

import java.math.BigDecimal;

/**
 * Text helpers for figures shown on the production screens.
 */
public class StringUtil {

    /** One decimal (half up); text that is not a number is returned as it is. */
    public static String formatOne(String value) {
        return format(value, 1);
    }

    /** Two decimals (half up); text that is not a number is returned as it is. */
    public static String formatTwo(String value) {
        return format(value, 2);
    }

    private static String format(String value, int scale) {
        try {
            return new BigDecimal(value.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return value;
        }
    }

    /** Thousands separators in the integer part: "1234567.5" → "1,234,567.5". */
    public static String addComma(String value) {
        if (value == null) {
            return null;
        }
        int start = value.startsWith("-") ? 1 : 0;
        int dot = value.indexOf('.');
        int end = dot < 0 ? value.length() : dot;
        StringBuilder sb = new StringBuilder(value.substring(start, end));
        for (int i = sb.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ',');
        }
        return value.substring(0, start) + sb + value.substring(end);
    }

    /** null and "null" become "". */
    public static String dealEmpty(String value) {
        return value == null || "null".equals(value) ? "" : value;
    }

    /** False for null, blank text and "null". */
    public static boolean isNotBlank(String value) {
        return value != null && value.trim().length() > 0 && !"null".equalsIgnoreCase(value.trim());
    }

    public double parse(String value) {
        return Double.parseDouble(value.trim());
    }
}
