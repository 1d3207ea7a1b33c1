/*
 * Divides time by day, keeping two decimals and cutting off the rest; for example, 10 and 3 give
 * "3.33". A day of 0 throws ArithmeticException.
 */
package com.ralraro.extractor.utils;

import java.math.BigDecimal;

public class BigDecimalUtils {
    public static Object divideDay(int time, int day) {
        BigDecimal bigTime=new BigDecimal(String.valueOf(time));
        BigDecimal bigDay=new BigDecimal(String.valueOf(day));
        BigDecimal divide = bigTime.divide(bigDay, 2, BigDecimal.ROUND_DOWN);
        String plainString = divide.toString();
        return plainString;
    }
}
