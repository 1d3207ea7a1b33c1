/*
 * Stand-in for Umeng's analytics (com.umeng.analytics.MobclickAgent in com.umeng.umsdk:common),
 * which can't run here (see UMConfigure). Events and page views are written to the log once
 * UMConfigure.init has run, as the SDK only counts after init; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event " + eventId + " " + label);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        record("page start " + page);
    }

    public static void onPageEnd(String page) {
        record("page end " + page);
    }

    private static void record(String what) {
        if (UMConfigure.isInitialized() && UMConfigure.logEnabled()) {
            Log.d(TAG, what);
        }
    }
}
