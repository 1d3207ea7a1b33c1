/*
 * Shows a bottom sheet for sharing a spreadsheet file that the caller has already prepared. The
 * caller supplies the path and name through setFilePath and setFileName. setFilePath must be
 * called after setTitle, because setTitle blanks filePath. Each share button passes filePath and a
 * target code to ShareUtils.shareExcelMore, logs a table_identification analytics event and closes
 * the sheet. The save button only opens a WarnDialog that names fileName, and the sheet stays
 * open.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.ShareUtils;

import java.io.File;

public class ShareExcelDialog extends Dialog {
    private Activity activity;

    TextView tvSaveTxt, tvShareToWx, tvShareToQq, tvShareMore, tvCancel;
    /**
     * Ends with a separator so that saveTxtFile can append a bare file name to it directly.
     */
    private final String txtPath = Environment.getExternalStorageDirectory() + File.separator +
            "zmtqq" + File.separator +
            "txt" + File.separator;
    private String text, title, filePath, fileName;

    public ShareExcelDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_excel);
        setCanceledOnTouchOutside(true);
        // Full width and content height, with gravity pinned to the bottom, makes the dialog sit
        // as a sheet along the screen's lower edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        tvSaveTxt = findViewById(R.id.tv_save_txt);
        tvShareToWx = findViewById(R.id.tv_share_to_wx);
        tvShareToQq = findViewById(R.id.tv_share_to_qq);
        tvShareMore = findViewById(R.id.tv_share_more);
        tvCancel = findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(v -> dismiss());
        // Writes no file. The message relies on setFileName having been called; if it was not,
        // Java concatenation shows the word null.
        tvSaveTxt.setOnClickListener(v -> {
            WarnDialog warnDialog = new WarnDialog(activity);
            warnDialog.show();
            warnDialog.setTvSignin("知道了");
            warnDialog.setTvContent("已保在【文件管理】-【文档】\n文件名：" + fileName);
            MobclickAgent.onEvent(MyApplication.context, "table_identification", "分享_保存到手机");
        });
        tvShareToWx.setOnClickListener(v -> {
            // The codes are 1 here, 2 for QQ and 0 for the system share. If setFilePath was never
            // called, or setTitle ran after it, shareExcelMore gets null or the empty string.
            ShareUtils.shareExcelMore(getContext(), "其他", 1, filePath);
            MobclickAgent.onEvent(MyApplication.context, "table_identification", "分享_微信好友");
            dismiss();

        });

        tvShareToQq.setOnClickListener(v -> {
            MobclickAgent.onEvent(MyApplication.context, "table_identification", "分享_QQ好友");
            ShareUtils.shareExcelMore(getContext(), "其他", 2, filePath);
            dismiss();
        });

        tvShareMore.setOnClickListener(v -> {
            ShareUtils.shareExcelMore(getContext(), "其他", 0, filePath);
            MobclickAgent.onEvent(MyApplication.context, "table_identification", "分享_其他");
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Blanks filePath, so the required order is setTitle first and setFilePath second.
     */
    public void setTitle(String title) {
        this.filePath = "";
        this.title = title;
    }

    /**
     * Builds a new name from title plus the current milliseconds, for example title report gives
     * txtPath + report<millis>.txt, so saves in different milliseconds write separate files. A
     * null title becomes the text null in the name. In save mode the WarnDialog shows the full
     * path and stays up after this sheet is dismissed. In share mode the sheet closes first and
     * the file then goes to shareMsgFileMore.
     */
    private void saveTxtFile(boolean share, int shareUlType) {
        filePath = txtPath + (title +
                System.currentTimeMillis() + ".txt");
        LogUtils.i("保存路径：" + filePath);
        FileUtils.writeFile(filePath, text);
        if (!share) {
            WarnDialog warnDialog = new WarnDialog(activity);
            warnDialog.show();
            warnDialog.setTvSignin("知道了");

            warnDialog.setTvContent("已保存到本地，详细路径：" + filePath);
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
                    ShareUtils.shareMsgFileMore(getContext(), "其他", 2, filePath);
                    break;
            }


        }
    }

}
