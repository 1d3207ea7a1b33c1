/*
 * Shows a bottom sheet for sharing an audio file that the caller supplies through setFilePath and
 * setFileName. setTitle, if it is used, must come first, because it resets filePath to empty. The
 * share buttons hand filePath and a target code to ShareUtils.shareMusicMore, record an ai_dubbing
 * analytics event and dismiss the sheet. The save button only opens a WarnDialog that points to
 * the audio section of the file manager and names fileName, and the sheet stays up.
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

public class ShareFileDialog extends Dialog {
    private Activity activity;

    TextView tvSaveTxt, tvShareToWx, tvShareToQq, tvShareMore, tvCancel;
    /**
     * The trailing separator lets saveTxtFile join a file name onto the directory directly.
     */
    private final String txtPath = Environment.getExternalStorageDirectory() + File.separator +
            "zmtqq" + File.separator +
            "txt" + File.separator;
    private String text, title, filePath, fileName;

    public ShareFileDialog(@NonNull Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_file);
        setCanceledOnTouchOutside(true);
        // Stretches the dialog across the screen and anchors it at the bottom edge.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        tvSaveTxt = findViewById(R.id.tv_save_txt);
        tvShareToWx = findViewById(R.id.tv_share_to_wx);
        tvShareToQq = findViewById(R.id.tv_share_to_qq);
        tvShareMore = findViewById(R.id.tv_share_more);
        tvCancel = findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(v -> dismiss());
        // Nothing is written here. The message depends on fileName having been set; a null value
        // shows as the word null.
        tvSaveTxt.setOnClickListener(v -> {
            WarnDialog warnDialog = new WarnDialog(activity);
            warnDialog.show();
            warnDialog.setTvSignin("知道了");
            warnDialog.setTvContent("已保在【文件管理】-【音频/音乐】\n文件名：" + fileName);
            MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "分享音频文件_保存到手机");
        });
        tvShareToWx.setOnClickListener(v -> {
            // Code 1 targets WeChat, 2 targets QQ and 0 targets the system share, matching the
            // switch in saveTxtFile. The sheet is dismissed after the share call returns.
            ShareUtils.shareMusicMore(getContext(), "其他", 1, filePath);
            MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "分享音频文件_微信好友");
            dismiss();

        });

        tvShareToQq.setOnClickListener(v -> {
            ShareUtils.shareMusicMore(getContext(), "其他", 2, filePath);
            MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "分享音频文件_QQ好友");
            dismiss();
        });

        tvShareMore.setOnClickListener(v -> {
            ShareUtils.shareMusicMore(getContext(), "其他", 0, filePath);
            MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "分享音频文件_其他");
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
     * Resets filePath, which makes calling setTitle before setFilePath a requirement.
     */
    public void setTitle(String title) {
        this.filePath = "";
        this.title = title;
    }

    /**
     * Writes text to txtPath plus title, milliseconds and .txt. When share is false, it shows the
     * resulting path in a WarnDialog. When share is true, it dismisses the sheet and passes the
     * file to shareMsgFileMore with the given code. A code outside 0 to 2 still writes the file
     * and closes the sheet, but shares nothing.
     */
    private void saveTxtFile(boolean share, int shareUlType) {
        filePath = txtPath + (title+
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
