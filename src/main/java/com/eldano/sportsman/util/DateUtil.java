/*
 * Date helpers built on SimpleDateFormat and Android's Time and DateUtils, all using the device's
 * default time zone.
 */
package com.eldano.sportsman.util;

import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtil {

    public static String formatTime(long milliSeconds, String format) {
        // A new formatter is made on each call, and the format pattern is used exactly as given.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(milliSeconds));
    }

    /**
     * Compares calendar year, month and day in the default zone, so 23:59 and 00:01 of the next
     * day are different days even though they are two minutes apart.
     */
    public static boolean isSameDay(long time1, long time2) {
        Time t = new Time();
        t.set(time1);

        int year = t.year;
        int month = t.month;
        int monthDay = t.monthDay;

        t.set(time2);
        return year == t.year && month == t.month && monthDay == t.monthDay;
    }

    public static CharSequence getRelativeTimeSpan(long time, long now, int minResolution) {
        // The reference time is never earlier than the given time
        long secondTime = time;
        // When time is later than now, both arguments become time, so the result is a zero span
        // instead of a future one.
        if (now > time) {
            secondTime = now;
        }
        return DateUtils.getRelativeTimeSpanString(
                time, secondTime, minResolution);
    }

    /** Parses the time string with the given format, falling back to the current time */
    public static long parseTime(String timeStr, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        long timeMillis;
        try {
            timeMillis = sdf.parse(timeStr).getTime();
        } catch (ParseException e) {
            Logger.reportError(e);
            timeMillis = System.currentTimeMillis();
        }
        return timeMillis;
    }

}
