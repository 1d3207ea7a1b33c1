package com.ralraro.extractor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Opens other apps: the video platforms offered in the floating window, and QQ groups.
 */
public class PlatformGotoUtils {

    /**
     * Starts the launcher activity of packageName (e.g. "com.ss.android.ugc.aweme"). The context
     * may be a Service, so the start uses a new task. Shows a toast when the app is not installed.
     */
    public static void startTerrace(WeakReference<Context> context, String packageName) {
        Context ctx = context.get();
        if (ctx == null) {
            return;
        }
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtil.showToast("您还没有安装该应用");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("startTerrace " + e.getMessage());
            ToastUtil.showToast("您还没有安装该应用");
        }
    }

    /**
     * Opens QQ's "join group" page for the group key. Returns false, with a toast, when QQ is
     * missing or too old to handle the link.
     */
    public static boolean joinQQGroup(WeakReference<Context> context, String key) {
        Context ctx = context.get();
        if (ctx == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + Uri.encode(key)));
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.e("joinQQGroup " + e.getMessage());
            ToastUtil.showToast("未安装手机QQ或安装的版本不支持");
            return false;
        }
    }
}
