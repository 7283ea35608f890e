/*
 * Formats the current time and parses times in the default pattern, and derives day counts and an
 * exam-window state from them.
 */
package com.example.module.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，默认格式 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String getNowTime() {
        return getNowTime(PATTERN);
    }

    public static String getNowTime(String pattern) {
        // A new formatter for each call, so no SimpleDateFormat state is shared across threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    public static Date getDateWithDateString(String date) throws ParseException {
        // Parses in the device's default time zone; text after a matching prefix is ignored.
        return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date);
    }

    /** 两个时间相隔的整天数（后减前） */
    public static int daysBetween(String start, String end) throws ParseException {
        long ms = getDateWithDateString(end).getTime() - getDateWithDateString(start).getTime();
        // Truncates toward zero: 36 hours apart gives 1, and -36 hours gives -1.
        return (int) (ms / (24L * 60 * 60 * 1000));
    }

    /** 考试时间：-1 未开始，-2 已结束，1 进行中 */
    public static int compareExamTime(String start, String end) {
        try {
            long now = System.currentTimeMillis();
            // Both bounds are inclusive: at exactly the start or end time the result is 1.
            if (now < getDateWithDateString(start).getTime()) {
                return -1;
            }
            if (now > getDateWithDateString(end).getTime()) {
                return -2;
            }
            return 1;
        } catch (ParseException e) {
            // A time that will not parse also returns -1, the same as "not started".
            return -1;
        }
    }
}
