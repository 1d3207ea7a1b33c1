package com.ralraro.extractor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.ralraro.extractor.MyApplication;

/**
 * Notification permission state and the system page that changes it.
 */
public class NotificationUtils {

    /**
     * Whether the user lets this app post notifications.
     */
    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(MyApplication.context).areNotificationsEnabled();
    }

    /**
     * Opens this app's notification settings (API 26+), or its app details page on older systems
     * or when the notification page is missing.
     */
    public static void gotoNotificationSetting(Context context) {
        String packageName = context.getPackageName();
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        } else {
            intent = appDetails(packageName);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("gotoNotificationSetting " + e.getMessage());
            Intent details = appDetails(packageName);
            if (!(context instanceof Activity)) {
                details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(details);
        }
    }

    private static Intent appDetails(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }
}
