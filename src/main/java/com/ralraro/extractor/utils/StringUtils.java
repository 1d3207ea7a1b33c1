package com.ralraro.extractor.utils;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

/**
 * String helpers for file names and FFmpeg arguments.
 */
public class StringUtils {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new SecureRandom();

    /**
     * length random letters and digits, safe in file names and in space-split commands.
     */
    public static String getStringRandom(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Whole seconds as "HH:mm:ss" for FFmpeg's -ss/-t options: 3725 gives "01:02:05". Hours are not
     * wrapped at 24; a negative value counts as 0.
     */
    public static String convertSecondsToTime(int seconds) {
        int total = Math.max(seconds, 0);
        int hour = total / 3600;
        int min = (total % 3600) / 60;
        int sec = total % 60;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
    }
}
