/*
 * Shows a bottom sheet for sharing an audio file extracted from video. The caller sets filePath,
 * and calls setTitle beforehand if at all, because setTitle empties filePath. Share buttons pass
 * filePath and a target code to ShareUtils.shareMusicMore, log a video_audio event and close the
 * sheet. The save button only shows a toast and logs an event. A separate chain also exists:
 * openPermission requests storage access and, once it is granted, runs saveTxtFile, which writes
 * text to a timestamped file and then either shows a TipDialog or shares the file.
 * openAssignFolder opens a content picker on a given path.
 */
package com.ralraro.extractor.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.ShareUtils;
import com.ralraro.extractor.utils.ToastUtil;

import java.io.File;

public class ShareMusicDialog extends Dialog {
    private Activity activity;

    TextView tvSaveTxt, tvShareToWx, tvShareToQq, tvShareMore, tvCancel;
    /**
     * Ends with a separator so that saveTxtFile can append a file name directly.
     */
    private final String txtPath = Environment.getExternalStorageDirectory() + File.separator +
            "zmtqq" + File.separator +
            "txt" + File.separator;
    private String text, title, filePath;

    public ShareMusicDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_music);
        setCanceledOnTouchOutside(true);
        // Full width, content height and bottom gravity make the dialog appear as a bottom sheet.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        tvSaveTxt = findViewById(R.id.tv_save_txt);
        tvShareToWx = findViewById(R.id.tv_share_to_wx);
        tvShareToQq = findViewById(R.id.tv_share_to_qq);
        tvShareMore = findViewById(R.id.tv_share_more);
        tvCancel = findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(v -> dismiss());
        // Only shows a toast and logs an analytics event. No file is touched here and the sheet
        // stays open.
        tvSaveTxt.setOnClickListener(v -> {

            ToastUtil.showToast("已保存至手机本地");
            MobclickAgent.onEvent(MyApplication.context, "video_audio", "分享_保存本地");
        });
        tvShareToWx.setOnClickListener(v -> {
            // Code 1 targets WeChat, 2 targets QQ and 0 targets the system share. filePath must
            // already be set, or the share receives null or the empty string left by setTitle.
            ShareUtils.shareMusicMore(getContext(), "其他", 1, filePath);
            MobclickAgent.onEvent(MyApplication.context, "video_audio", "分享_微信好友");
            dismiss();

        });

        tvShareToQq.setOnClickListener(v -> {
            ShareUtils.shareMusicMore(getContext(), "其他", 2, filePath);
            MobclickAgent.onEvent(MyApplication.context, "video_audio", "分享_QQ好友");
            dismiss();
        });

        tvShareMore.setOnClickListener(v -> {
            ShareUtils.shareMusicMore(getContext(), "其他", 0, filePath);
            MobclickAgent.onEvent(MyApplication.context, "video_audio", "分享_其他");
            dismiss();
        });
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Clears filePath, so setFilePath has to be called after this method, not before it.
     */
    public void setTitle(String title) {
        this.filePath = "";
        this.title = title;
    }

    /**
     * Names the file title plus the current milliseconds plus .txt under txtPath, so saves in
     * different milliseconds never collide. The TipDialog in save mode belongs to the activity, so
     * it stays visible when this sheet is dismissed. In share mode the sheet closes before
     * shareMsgFileMore is called.
     */
    private void saveTxtFile(boolean share, int shareUlType) {
        filePath = txtPath +(title+
        System.currentTimeMillis() + ".txt");
        LogUtils.i("保存路径：" + filePath);
        FileUtils.writeFile(filePath, text);
        if (!share) {
            TipDialog tipDialog = new TipDialog(activity);
            tipDialog.show();
            tipDialog.setTvSignin("知道了");

            tipDialog.setTvContent("已保存到本地，详细路径：" + filePath);
        }
        dismiss();
        if (share) {
            switch (shareUlType) {
                //0 系统分享  1微信好友  2qq好友
                case 0:
                    ShareUtils.shareMsgFileMore(getContext(), "其他", 0, filePath);
                    break;
                case 1:
                    ShareUtils.shareMsgFileMore(getContext(), "其他", 1, filePath);
                    break;
                case 2:
                    ShareUtils.shareMsgFileMore(getContext(), "其他", 2,filePath);
                    break;
            }


        }
    }

    /**
     * The callback runs once for each permission result. Only a granted WRITE_EXTERNAL_STORAGE
     * leads to saveTxtFile, which receives the share flag and code passed in here. A denial where
     * no rationale should be shown, as after the user chose not to be asked again, gets a toast
     * pointing to settings. Other denials do nothing.
     */
    private void openPermission(String[] permissions, boolean share, int shareType) {
        RxPermissionsUtils.permiss(activity, permissions, permission -> {
            if (permission.granted) {
                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveTxtFile(share, shareType);
                }
            } else if (!permission.shouldShowRequestPermissionRationale) {
                ToastUtil.showToast("该权限未授权，请前往设置页设置！");
            }
        });
    }

    /**
     * 打开指定目录
     */
    private void openAssignFolder(String path) {
        File file = new File(path);
        // A path that does not exist ends the call quietly, so no picker is opened for a missing
        // file.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority must match a declared FileProvider, and the file must lie under one of
        // that provider's configured roots, otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity,
                "com.ralraro.extractor.fileprovider",
                new File(path));
        LogUtils.log(uri.toString());
        intent.setDataAndType(uri, "text/plain");
        // If no app handles ACTION_GET_CONTENT for text/plain, only the stack trace is printed.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
