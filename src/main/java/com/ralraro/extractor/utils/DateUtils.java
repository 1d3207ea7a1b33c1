package com.ralraro.extractor.utils;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and comparison for server date strings ("yyyy-MM-dd HH:mm:ss", with or without
 * milliseconds, or a bare "yyyy-MM-dd").
 */
public class DateUtils {

    private static final String LONG_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /**
     * Compares the calendar days of two date strings: true when the day of startTime is before the
     * day of endTime. Any time of day in either string is ignored. For example ("2024-03-08",
     * "2024-03-09") and ("2024-03-08 23:59:59", "2024-03-09") give true, while the same day or a
     * later startTime gives false. A string that is not a date gives false.
     * <p>
     * MainActivity asks (saved day, today) to check for an upgrade once a day; MimeFragment asks
     * (VIP expiry, today), true meaning the VIP time has run out.
     */
    public static boolean checktime(String startTime, String endTime) {
        Date start = parseDay(startTime);
        Date end = parseDay(endTime);
        if (start == null || end == null) {
            return false;
        }
        return start.before(end);
    }

    /**
     * Seconds left until the expiry time expTime, negative once it has passed; 0 when expTime is
     * not a date. Clamped to the int range. A bare day ("yyyy-MM-dd") runs to the end of that day,
     * matching checktime, which counts the expiry day itself as not yet expired.
     */
    public static int getExpireTime(String expTime) {
        Date exp = strToDateLong(expTime);
        if (exp == null) {
            Date day = parseDay(expTime);
            if (day == null) {
                return 0;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            exp = calendar.getTime();
        }
        long seconds = (exp.getTime() - System.currentTimeMillis()) / 1000;
        if (seconds > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (seconds < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) seconds;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (extra text after the seconds, such as ".SSS", is ignored).
     * Returns null when strDate is empty or does not start with such a date and time.
     */
    public static Date strToDateLong(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(LONG_PATTERN, Locale.US);
        formatter.setLenient(false);
        return formatter.parse(strDate.trim(), new ParsePosition(0));
    }

    /**
     * Date as "yyyy-MM-dd HH:mm:ss"; "" for null.
     */
    public static String dateToStrLong(Date dateDate) {
        if (dateDate == null) {
            return "";
        }
        return new SimpleDateFormat(LONG_PATTERN, Locale.getDefault()).format(dateDate);
    }

    /**
     * Date as the shorter list form "yyyy-MM-dd HH:mm"; "" for null.
     */
    public static String dateToStrLong2(Date dateDate) {
        if (dateDate == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(dateDate);
    }

    /**
     * Start of the day named at the beginning of text ("yyyy-MM-dd..."), or null.
     */
    private static Date parseDay(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(DAY_PATTERN, Locale.US);
        formatter.setLenient(false);
        Date date = formatter.parse(text.trim(), new ParsePosition(0));
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
