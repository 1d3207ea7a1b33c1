package com.ralraro.extractor.utils;

import java.math.BigDecimal;

/**
 * Fixed-decimal number strings, rounded half up: 1.25f gives "1.3" with one decimal, 3.14159f
 * gives "3.14" with two.
 */
public class NumberUtils {

    public static String formatOneDecimal(float value) {
        return format(value, 1);
    }

    public static String formatTwoDecimal(float value) {
        return format(value, 2);
    }

    private static String format(float value, int scale) {
        if (Float.isNaN(value) || Float.isInfinite(value)) {
            return String.valueOf(value);
        }
        // Float.toString gives the shortest decimal form, so 1.25f rounds from 1.25 and not from
        // its binary approximation.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
