package com.ralraro.extractor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Talking to the QQ app.
 */
public class QQUtils {

    /**
     * Whether the package packageName is installed (on Android 11+ the manifest must list it in
     * &lt;queries&gt; to be visible).
     */
    public static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a QQ chat with the account qq (the support account from the user record). Shows a
     * toast when no account is known or QQ cannot open the chat.
     */
    public static void startQQ(Context context, String qq) {
        if (TextUtils.isEmpty(qq)) {
            ToastUtil.showToast("暂无客服QQ");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq.trim())));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("startQQ " + e.getMessage());
            ToastUtil.showToast("本机未安装QQ应用");
        }
    }
}
