/*
 * Formats and parses times with the SimpleDateFormat patterns held in the constants, and renders
 * elapsed time as short Chinese labels. It also counts calendar days between times by cutting each
 * one to local midnight. Each call builds its own SimpleDateFormat or Calendar, so nothing is
 * shared between calls. parseTime reports failure as -1, and daysBetween passes that value
 * straight into daysBetweenMillis.
 */
package com.belvinex.image;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_ZONE_FORMAT = "yyyy-MM-dd HH:mmZ";
    public static final String DATE_TIME_SECOND_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_TIME_MILLIS_ZONE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSSZ";
    public static final String ISO_8601_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static final String TIME_SECOND_FORMAT = "HH:mm:ss";
    public static final String TIME_MILLIS_FORMAT = "HH:mm:ss.SS";
    public static final String DOT_DATE_FORMAT = "yyyy.MM.dd";
    public static final String CHINESE_MONTH_DAY_FORMAT = "MM月dd日";
    public static final String SHORT_DATE_TIME_FORMAT = "MM-dd HH:mm";
    public static final String COMPACT_DATE_FORMAT = "yyyyMMdd";
    public static final String SHORT_TIME_FORMAT = "HH:mm";
    public static final String CHINESE_SHORT_MONTH_DAY_FORMAT = "M月d日";

    public static String formatNow(String format) {
        Date today = new Date(System.currentTimeMillis());
        // Fixed to the Simplified Chinese locale, while formatTime and the parsers use the device
        // default locale; all of them use the default time zone.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.SIMPLIFIED_CHINESE);
        return df.format(today);
    }

    public static String formatTime(long time, String format) {
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    public static boolean isValidDate(String checkDate, String format) {
        // Parsed strictly here: parseTime's lenient parse rolls a month 13 or a day 45 over into a
        // valid date, and its millis are negative, not only -1, for any date before 1970.
        SimpleDateFormat parser = new SimpleDateFormat(format);
        parser.setLenient(false);
        return checkDate != null && parser.parse(checkDate, new ParsePosition(0)) != null;
    }

    public static long parseTime(String time, String format) {
        // -1 is returned for null, empty or unparseable input.
        long millis = -1;
        if (time != null && time.length() != 0) {
            try {
                SimpleDateFormat parser = new SimpleDateFormat(format);
                Date date = parser.parse(time);
                millis = date.getTime();
            } catch (ParseException ignored) {
            }
        }
        return millis;
    }

    public static String formatRelativeTime(long millis) {
        // A time in the future makes delta negative, so it falls into the first branch. The
        // thresholds are int products, and the largest, 3 days = 259,200,000 ms, fits in an int.
        // For example, 90 minutes ago is 5,400,000 ms, which is past the hour limit, so 5,400,000
        // / 3,600,000 = 1 gives "1小时前".
        long delta = System.currentTimeMillis() - millis;
        if (delta < 60 * 1000) {
            return "1分钟前";
        } else if (delta < 60 * 60 * 1000) {
            return (delta / 1000 / 60) + "分钟前";
        } else if (delta < 24 * 60 * 60 * 1000) {
            return (delta / 1000 / 60 / 60) + "小时前";
        } else if (delta < 2 * 24 * 60 * 60 * 1000) {
            return "昨天" + formatTime(millis, SHORT_TIME_FORMAT);
        } else if (delta < 3 * 24 * 60 * 60 * 1000) {
            return "前天" + formatTime(millis, SHORT_TIME_FORMAT);
        } else {
            return formatTime(millis, CHINESE_MONTH_DAY_FORMAT);
        }
    }

    public static int daysBetween(String startTime, String finishTime, String format) {
        // An unparseable string arrives here as -1 millis and is counted from that instant.
        long startMillis = DateUtil.parseTime(startTime, format);
        long finishMillis = DateUtil.parseTime(finishTime, format);
        return daysBetweenMillis(startMillis, finishMillis);
    }

    public static int daysBetweenMillis(long startMillis, long finishMillis) {
        // Both ends are cut to local midnight before subtracting. A start at 23:50 and a finish
        // ten minutes later on the next day therefore count as 1.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillis);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar finish = Calendar.getInstance();
        finish.setTimeInMillis(finishMillis);
        finish.set(Calendar.HOUR_OF_DAY, 0);
        finish.set(Calendar.MINUTE, 0);
        finish.set(Calendar.SECOND, 0);
        finish.set(Calendar.MILLISECOND, 0);
        // Rounded, as a day across a daylight saving change is 23 or 25 hours long.
        return (int) Math.round((finish.getTimeInMillis() - start.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
    }

    public static long getTodayStartMillis() {
        // This is midnight at the start of the current day in the default time zone.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

}
