/*
 * Stand-in for Umeng's common SDK (com.umeng.umsdk:common). The served 9.4.4 jar can't run on this
 * JVM or under Robolectric: its classes carry no stack-map frames and every call fails with a
 * VerifyError. Its work is sending usage statistics to Umeng's servers, which are not reachable
 * here, so this stand-in only keeps the settings the app makes and logs them.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    private static boolean logEnabled;
    private static volatile boolean initialized;

    public static void preInit(Context context, String appKey, String channel) {
        if (logEnabled) {
            Log.i(TAG, "preInit channel=" + channel);
        }
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        initialized = true;
        if (logEnabled) {
            Log.i(TAG, "init channel=" + channel + " deviceType=" + deviceType);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
    }

    /** Whether init has run: statistics are only taken after it (MobclickAgent reads this). */
    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean logEnabled() {
        return logEnabled;
    }
}
