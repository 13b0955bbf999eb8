package com.wk.zsplat.big_portal.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps as text, used to check the age of an SMS code.
 */
public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getNowTime() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Minutes from start to end, as text (e.g. "1.5").
     */
    public static String getTimeDifference(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.CHINA);
        try {
            long ms = format.parse(end).getTime() - format.parse(start).getTime();
            return String.valueOf(ms / 60000.0);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
