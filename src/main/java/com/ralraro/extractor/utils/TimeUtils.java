package com.ralraro.extractor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Current-time strings and duration formatting. Durations are in milliseconds for time/timeArray
 * and in whole seconds for formatTime, as their callers pass them.
 */
public class TimeUtils {

    /**
     * Day format "yyyy-MM-dd", e.g. "2024-03-09"; the form DateUtils.checktime compares.
     * SimpleDateFormat is not thread-safe, so use it from the main thread only.
     */
    public static final SimpleDateFormat EN_YYYY_MM_DD_SDF = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    /**
     * Now, formatted with format.
     */
    public static String getCurTimeString(SimpleDateFormat format) {
        return milliseconds2String(System.currentTimeMillis(), format);
    }

    /**
     * Epoch milliseconds formatted with format, e.g. "20240309153012" for "yyyyMMddHHmmss".
     */
    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /**
     * Whole seconds as "s秒", "m分s秒" or "h小时m分s秒": 75 gives "1分15秒", 3725 gives "1小时2分5秒".
     * Hours are not wrapped at 24.
     */
    public static String formatTime(int second) {
        if (second < 60) {
            return second + "秒";
        }
        int s = second % 60;
        int min = (second % 3600) / 60;
        if (second < 3600) {
            return String.format(Locale.getDefault(), "%d分%d秒", min, s);
        }
        int hour = second / 3600;
        return String.format(Locale.getDefault(), "%d小时%d分%d秒", hour, min, s);
    }

    /**
     * A duration in milliseconds as "s秒", "m分s秒" or "H小时m分s秒", like formatTime but from ms
     * (whole seconds, truncated): 61900 gives "1分1秒".
     */
    public static String time(long milliseconds) {
        SimpleDateFormat format;
        if (milliseconds < 60 * 1000) {
            format = new SimpleDateFormat("s秒", Locale.getDefault());
        } else if (milliseconds < 60 * 60 * 1000) {
            format = new SimpleDateFormat("m分s秒", Locale.getDefault());
        } else {
            format = new SimpleDateFormat("H小时m分s秒", Locale.getDefault());
        }
        // Formatting the count as a GMT time of day makes it read as a duration. Past 24 hours
        // the day is dropped, as with the hour field of a clock.
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(new Date(milliseconds));
    }

    /**
     * A duration in milliseconds split into two-digit hour, minute and second strings: 3725000
     * gives {"01", "02", "05"}. Hours are not wrapped at 24.
     */
    public static String[] timeArray(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hour = totalSeconds / 3600;
        long min = (totalSeconds % 3600) / 60;
        long sec = totalSeconds % 60;
        return new String[]{
                String.format(Locale.US, "%02d", hour),
                String.format(Locale.US, "%02d", min),
                String.format(Locale.US, "%02d", sec)};
    }
}
