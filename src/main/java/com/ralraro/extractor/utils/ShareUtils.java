package com.ralraro.extractor.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.ralraro.extractor.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Locale;

/**
 * Sharing. The app's invitation link goes through Umeng share to WeChat, moments, QQ or QQ zone;
 * files and text go to WeChat, QQ or the system chooser with Android's share intent (files
 * through the app's FileProvider).
 * <p>
 * The file helpers take (context, chooser title, platform, file path), platform being
 * 0 系统分享 (system chooser), 1 微信好友 (WeChat chat), 2 QQ好友 (QQ chat). They differ only in the
 * MIME type used when the file's extension does not name one.
 */
public class ShareUtils {

    /**
     * Authority of the app's FileProvider (declared in the manifest).
     */
    public static final String AUTHORITY = "com.ralraro.extractor.fileprovider";

    public static final int PLATFORM_SYSTEM = 0;
    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_QQ = 2;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_SHARE_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_SHARE_UI = "com.tencent.mobileqq.activity.JumpActivity";

    /**
     * Shares the app's link url (the user's share address) to platform, as the app name followed
     * by the link. Shows a toast when there is no link or the share fails.
     */
    public static void share(Activity activity, SHARE_MEDIA platform, String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("暂无分享链接");
            return;
        }
        new ShareAction(activity)
                .setPlatform(platform)
                .withText(activity.getString(R.string.app_name) + "\n" + url)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA shareMedia) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA shareMedia) {
                        LogUtils.i("share " + shareMedia + " done");
                    }

                    @Override
                    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                        LogUtils.e("share " + shareMedia + ": " + throwable);
                        ToastUtil.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA shareMedia) {
                    }
                })
                .share();
    }

    /**
     * Shares a spreadsheet (.xls / .xlsx).
     */
    public static void shareExcelMore(Context context, String title, int platform, String filePath) {
        shareFile(context, title, platform, filePath, "application/vnd.ms-excel");
    }

    /**
     * Shares a saved text document (.txt, .docx, .srt ...).
     */
    public static void shareMsgFileMore(Context context, String title, int platform, String filePath) {
        shareFile(context, title, platform, filePath, "text/plain");
    }

    /**
     * Shares an .srt subtitle file. Android knows no MIME type for .srt, and chat apps accept it as
     * plain text.
     */
    public static void shareMsgFileMoreSrt(Context context, String title, int platform, String filePath) {
        shareFile(context, title, platform, filePath, "text/plain");
    }

    /**
     * Shares an audio or video file (.wav, .mp3, .mp4 ...).
     */
    public static void shareMusicMore(Context context, String title, int platform, String filePath) {
        shareFile(context, title, platform, filePath, "audio/*");
    }

    /**
     * Sends a script as text to a WeChat chat: title as the subject, text as the message.
     */
    public static void shareToWechat(Context context, String title, String text) {
        if (!QQUtils.checkApkExist(context, WECHAT_PACKAGE)) {
            ToastUtil.showToast("您还没有安装微信");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title == null ? "" : title);
        intent.putExtra(Intent.EXTRA_TEXT, text == null ? "" : text);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_SHARE_UI));
        start(context, intent);
    }

    private static void shareFile(Context context, String title, int platform, String filePath, String fallbackType) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).isFile()) {
            ToastUtil.showToast("文件不存在");
            return;
        }
        File file = new File(filePath);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            } catch (IllegalArgumentException e) {
                // The file lies outside every folder the FileProvider shares.
                LogUtils.e("shareFile " + e.getMessage());
                ToastUtil.showToast("分享失败");
                return;
            }
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType(file, fallbackType));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        switch (platform) {
            case PLATFORM_WECHAT:
                if (!QQUtils.checkApkExist(context, WECHAT_PACKAGE)) {
                    ToastUtil.showToast("您还没有安装微信");
                    return;
                }
                intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_SHARE_UI));
                start(context, intent);
                break;
            case PLATFORM_QQ:
                if (!QQUtils.checkApkExist(context, QQ_PACKAGE)) {
                    ToastUtil.showToast("您还没有安装QQ");
                    return;
                }
                intent.setComponent(new ComponentName(QQ_PACKAGE, QQ_SHARE_UI));
                start(context, intent);
                break;
            default:
                Intent chooser = Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享" : title);
                chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                start(context, chooser);
                break;
        }
    }

    /**
     * MIME type named by the file's extension, else fallbackType.
     */
    private static String mimeType(File file, String fallbackType) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0 && dot < name.length() - 1) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
            if (!TextUtils.isEmpty(type)) {
                return type;
            }
        }
        return fallbackType;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtils.e("share " + e.getMessage());
            ToastUtil.showToast("分享失败");
        }
    }
}
