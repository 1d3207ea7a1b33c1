package com.ralraro.extractor.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Re-formats date strings from one pattern to another.
 */
public class DateToStringUtils {

    /**
     * Parses date with fromPattern and formats it with toPattern, e.g. ("2024-03-09
     * 15:30:12.345", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd") gives "2024-03-09". A string that
     * does not match fromPattern is returned unchanged; null gives "".
     */
    public static String StringToDate(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            LogUtils.e("StringToDate " + date + ": " + e.getMessage());
            return date;
        }
    }
}
