package com.ralraro.extractor.utils;

import android.util.Log;

/**
 * The app's logger. Every message goes to logcat under one tag; a null message is logged as
 * "null" instead of making Log throw.
 */
public class LogUtils {

    public static final String TAG = "extractor";

    /**
     * Android's Log rejects messages longer than about 4000 characters, so long ones (server
     * JSON, OCR results) are written in pieces.
     */
    private static final int MAX_LENGTH = 3000;

    public static void log(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void i(String msg) {
        print(Log.INFO, TAG, msg);
    }

    /**
     * Logs msg followed by detail, e.g. ("获取token失败", error.getMessage()).
     */
    public static void i(String msg, String detail) {
        print(Log.INFO, TAG, msg + ":" + detail);
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    private static void print(int priority, String tag, String msg) {
        String text = String.valueOf(msg);
        if (text.length() <= MAX_LENGTH) {
            Log.println(priority, tag, text);
            return;
        }
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.println(priority, tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}
