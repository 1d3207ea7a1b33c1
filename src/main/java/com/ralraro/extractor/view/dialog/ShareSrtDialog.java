/*
 * Shows a bottom sheet that turns a list of timed words into an SRT subtitle file and then saves
 * or shares it. The caller sets text, the word list and fromType. The text only decides whether
 * any action happens; the file body is built from wordBeanList. Each button logs an event whose id
 * depends on fromType. Then, if text is non-empty, it either reuses filePath from an earlier save
 * or writes a new file through saveTxtFile, asking for storage permission first through
 * openPermission when it is missing.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.utils.media.DurationUtils;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.mvp.model.bean.TimeWordBean;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.ShareUtils;
import com.ralraro.extractor.utils.ToastUtil;

import java.io.File;
import java.util.List;

public class ShareSrtDialog extends Dialog {
    private Activity activity;

    TextView tvSaveTxt, tvShareToWx, tvShareToQq, tvShareMore, tvCancel;
    private final String txtPath = Environment.getExternalStorageDirectory() + File.separator +
            "zmtqq" + File.separator +
            "txt" + File.separator;
    private String text, title, filePath;
    /**
     * Values 0 and 1 log under picture_translation and 2 logs under text_extract_record. Any other
     * value sends an empty event id.
     */
    private int fromType;
    /**
     * Supplies every cue in the file. It must be set before any action that reaches saveTxtFile,
     * because that method iterates it.
     */
    List<TimeWordBean> wordBeanList;

    public ShareSrtDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;

    }

    public void setWordBeanList(List<TimeWordBean> wordBeanList) {
        this.wordBeanList = wordBeanList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_srt);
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
        tvSaveTxt.setOnClickListener(v -> {
            String event = "";
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
            }

            MobclickAgent.onEvent(MyApplication.context, event, "分享_保存到手机");
            // Null or empty text skips saving, but the event has already been logged. This handler
            // never dismisses the sheet itself; saveTxtFile does that, so after a permission
            // denial the sheet stays open.
            if (!TextUtils.isEmpty(text)) {
                if (RxPermissionsUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The permission request completes later. Saving happens only inside the
                    // callback, and only if storage write access is granted.
                    openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, false, 0);
                } else {
                    saveTxtFile(false, 0);
                }
            }
        });
        tvShareToWx.setOnClickListener(v -> {
            String event = "";
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
            }

            MobclickAgent.onEvent(MyApplication.context, event, "分享_微信好友");
            if (!TextUtils.isEmpty(text)) {
                LogUtils.log("!TextUtils.isEmpty(text)");

                // filePath is non-empty only after an earlier saveTxtFile in this dialog and
                // before any setTitle. In that case a second share sends the existing file instead
                // of writing another.
                if (!TextUtils.isEmpty(filePath)) {
                    LogUtils.log("!TextUtils.isEmpty(filePath)");
                    ShareUtils.shareMsgFileMoreSrt(getContext(), "其他", 1, filePath);
                } else {

                    if (RxPermissionsUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, true, 1);
                    } else {
                        saveTxtFile(true, 1);
                    }
                }

            }
            // Closes the sheet at once, even while a permission request is still pending. If
            // saveTxtFile runs later from the callback, it writes and shares on its own and calls
            // dismiss again.
            dismiss();


        });

        tvShareToQq.setOnClickListener(v -> {
            String event = "";
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
            }

            MobclickAgent.onEvent(MyApplication.context, event, "分享_QQ好友");
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(filePath)) {
                    ShareUtils.shareMsgFileMoreSrt(getContext(), "其他", 2, filePath);
                } else {

                    if (RxPermissionsUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, true, 2);
                    } else {
                        saveTxtFile(true, 2);
                    }
                }

            }
            // Dismisses the sheet whether or not anything was shared, including when text was
            // empty.
            dismiss();
        });

        tvShareMore.setOnClickListener(v -> {
            String event = "";
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
            }

            MobclickAgent.onEvent(MyApplication.context, event, "分享_其他");
            if (!TextUtils.isEmpty(text)) {
                // The reuse path here calls shareMsgFileMoreSrt, as does the fresh-save path
                // through saveTxtFile.
                if (!TextUtils.isEmpty(filePath)) {
                    ShareUtils.shareMsgFileMoreSrt(getContext(), "其他", 0, filePath);
                } else {
                    if (RxPermissionsUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, true, 0);
                    } else {
                        saveTxtFile(true, 0);
                    }

                }

            }
            dismiss();
        });
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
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

    /**
     * Blanking filePath makes the next share build a new file instead of reusing the previous one.
     */
    public void setTitle(String title) {
        this.filePath = "";
        this.title = title;
    }

    /**
     * Always names the file zmtq plus the current milliseconds plus .cn.srt under txtPath; title
     * plays no part. For example, a save at millis N produces txtPath + zmtqN.cn.srt.
     */
    private void saveTxtFile(boolean share, int shareUlType) {
        filePath = txtPath + ("zmtq" +
                System.currentTimeMillis() + ".cn.srt");
        LogUtils.i("保存路径：" + filePath);

        // Builds one SRT block per entry: the 1-based index, a start --> end line, the word, then
        // a blank line. An empty list writes an empty file.
        String result = "";
        for (int i = 0; i < wordBeanList.size(); i++) {
            String startTime = wordBeanList.get(i).getStartTimeInSeconds() + "";
            String endTime = wordBeanList.get(i).getEndTimeInSeconds() + "";
            String tempStart = "000";
            String tempEnd = "000";

            // The part after the comma is the last three characters of the value's string form.
            // For example, a value whose string form is 12345 gives 345. Forms of three characters
            // or fewer use 000.
            if (startTime.length() > 3) {
                tempStart = startTime.substring(startTime.length() - 3);
            }

            if (endTime.length() > 3) {
                tempEnd = endTime.substring(endTime.length() - 3);
            }
            // Each timestamp line joins the DurationUtils.format4 output for the raw value with
            // the three-character part after a comma, which follows SRT's comma separator.
            result += (i + 1) + "\n" + DurationUtils.format4(wordBeanList.get(i).getStartTimeInSeconds())
                    + "," + tempStart + " --> " + DurationUtils.format4(wordBeanList.get(i).getEndTimeInSeconds())
                    + "," + tempEnd + "\n" + wordBeanList.get(i).getWord() + "\n\n";
        }


        // The file holds only the built cues. The text field is never written; it only decides
        // whether the buttons act.
        FileUtils.writeFile(filePath, result);
        // Save mode shows the full path in a TipDialog. It is a separate dialog, so it stays
        // visible after this sheet is dismissed below.
        if (!share) {
            TipDialog tipDialog = new TipDialog(activity);
            tipDialog.show();
            tipDialog.setTvSignin("知道了");

            tipDialog.setTvContent("已保存到本地，详细路径：" + filePath);
        }
        dismiss();
        // Share mode passes the new file to shareMsgFileMoreSrt with the tapped button's code. Any
        // code other than 0, 1 or 2 shares nothing.
        if (share) {
            switch (shareUlType) {
                //0 系统分享  1微信好友  2qq好友
                case 0:
                    ShareUtils.shareMsgFileMoreSrt(getContext(), "其他", 0, filePath);
                    break;
                case 1:
                    ShareUtils.shareMsgFileMoreSrt(getContext(), "其他", 1, filePath);
                    break;
                case 2:
                    ShareUtils.shareMsgFileMoreSrt(getContext(), "其他", 2, filePath);
                    break;
            }


        }
    }

    /**
     * Each permission in the array reports separately, and only a granted storage write starts
     * saveTxtFile with the stored share flag and code. A permanent denial, where no rationale
     * should be shown, gets a toast sending the user to settings. Other denials do nothing, which
     * leaves the sheet as it was.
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
        // A missing path ends the call before any URI is built.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The authority must match a declared FileProvider, and the file must sit under one of its
        // roots, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity,
                "com.ralraro.extractor.fileprovider",
                new File(path));
        LogUtils.log(uri.toString());
        intent.setDataAndType(uri, "text/plain");
        try {
            // If no app can handle ACTION_GET_CONTENT for text/plain, the exception is caught and
            // only its stack trace is printed.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
