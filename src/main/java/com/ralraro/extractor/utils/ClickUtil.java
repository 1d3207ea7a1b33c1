package com.ralraro.extractor.utils;

import android.os.SystemClock;

/**
 * Guard against fast repeated clicks. isClick() is true when at least MIN_CLICK_DELAY_TIME ms
 * passed since the previous call (from anywhere in the app), false for a quick second tap. Every
 * call restarts the interval, so a burst of taps passes only its first one.
 */
public class ClickUtil {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starts far enough in the past that the very first call is allowed.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    public static synchronized boolean isClick() {
        long now = SystemClock.elapsedRealtime();
        boolean allowed = now - lastClickTime >= MIN_CLICK_DELAY_TIME;
        lastClickTime = now;
        return allowed;
    }
}
