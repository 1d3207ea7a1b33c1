/*
 * Shows a bottom-anchored dialog that saves the current `text` to a .txt file in external storage
 * or shares that file through ShareUtils. Each button first logs an analytics event whose id comes
 * from `fromType`. When `text` is non-empty, the button either reuses the file at `filePath` or
 * writes a new one through saveTxtFile, asking for write-storage permission first if it is
 * missing. `filePath` is the shared state: saveTxtFile sets it and setTitle clears it. The
 * handlers read every field when clicked, so the setters only need to run before the user taps.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.FileProvider;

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

public class ShareTextDialog extends Dialog {


    List<TimeWordBean> wordBeanList;
    private String text;
    private String title;
    /**
     * Path of the last written text file. A null or empty value means the next share must write a
     * new file first.
     */
    private String filePath;
    /**
     * Directory for saved text files under the external storage root, computed once per dialog. It
     * ends with a separator, so saveTxtFile appends the file name directly.
     */
    private final String txtPath = Environment.getExternalStorageDirectory() + File.separator + "zmtqq" + File.separator + "txt" + File.separator;
    private Activity activity;

    TextView tvShareToWx;
    TextView tvSaveTxt;
    TextView tvShareToQq;
    TextView tvShareMore;
    TextView tvCancel;
    //来源 0、1：图片翻译；2：文案提取记录
    private int fromType;

    /**
     * The activity is kept for the TipDialog, for permission requests and for FileProvider
     * lookups.
     */
    public ShareTextDialog(Activity activity) {
        super(activity, R.style.MyDialogStyle2);
        this.activity = activity;
    }

    public void setWordBeanList(List<TimeWordBean> wordBeanList) {
        this.wordBeanList = wordBeanList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_text);
        setCanceledOnTouchOutside(true);
        // The window is sized after setContentView so the sheet spans the full screen width and
        // wraps its content height. Together with the bottom gravity this makes it sit like a
        // bottom sheet.
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        tvSaveTxt = findViewById(R.id.tv_save_txt);
        tvShareToWx = findViewById(R.id.tv_share_to_wx);
        tvShareToQq = findViewById(R.id.tv_share_to_qq);
        tvShareMore = findViewById(R.id.tv_share_more);
        tvCancel = findViewById(R.id.tv_cancel);


        tvCancel.setOnClickListener(view -> dismiss());

        // The save button only writes the file and never shares it. It does not dismiss here;
        // saveTxtFile dismisses once the write has happened. With empty text the click logs the
        // event and nothing else, and the dialog stays open.
        tvSaveTxt.setOnClickListener(view -> {
            String event;
            // Types 0 and 1 share one event id. Any other type falls to the default branch. The
            // same mapping is repeated in each handler.
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
                default:
                    event = "";
                    break;
            }
            MobclickAgent.onEvent(MyApplication.context, event, "分享_保存到手机");
            if (!TextUtils.isEmpty(text)) {
                // If the permission is already held, the file is written right away. Otherwise the
                // write happens later in the permission callback inside openPermission.
                if (!RxPermissionsUtils.lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    saveTxtFile(false, 0);
                } else {
                    openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, false, 0);
                }
            }
        });


        // When a file already exists for this text, it is shared again without rewriting. The
        // dismiss at the end runs immediately, even while a permission request is still pending;
        // the later dismiss inside saveTxtFile is then a no-op on an already dismissed dialog.
        tvShareToWx.setOnClickListener(view -> {
            String event;
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
                default:
                    event = "";
                    break;
            }
            MobclickAgent.onEvent(MyApplication.context, event, "分享_微信好友");

            if (!TextUtils.isEmpty(text)) {
                LogUtils.log("!TextUtils.isEmpty(text)");
                if (!TextUtils.isEmpty(filePath)) {
                    LogUtils.log("!TextUtils.isEmpty(filePath)");
                    ShareUtils.shareMsgFileMore(getContext(), "其他", 1, filePath);
                } else {
                    if (!RxPermissionsUtils.lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        saveTxtFile(true, 1);
                    } else {
                        openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, true, 1);
                    }
                }
            }
            dismiss();
        });

        // Same flow as the button above, but a freshly written file is shared with app code 2. The
        // existing-file branch still passes 1.
        tvShareToQq.setOnClickListener(view -> {
            String event;
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
                default:
                    event = "";
                    break;
            }
            MobclickAgent.onEvent(MyApplication.context, event, "分享_QQ好友");
            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(filePath)) {
                    ShareUtils.shareMsgFileMore(getContext(), "其他", 1, filePath);
                } else {
                    if (!RxPermissionsUtils.lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        saveTxtFile(true, 2);
                    } else {
                        openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, true, 2);
                    }
                }
            }
            dismiss();
        });


        // Same flow again, with app code 0 on both branches.
        tvShareMore.setOnClickListener(view -> {

            String event;
            switch (fromType) {
                case 0:
                case 1:
                    event = "picture_translation";
                    break;
                case 2:
                    event = "text_extract_record";
                    break;
                default:
                    event = "";
                    break;
            }
            MobclickAgent.onEvent(MyApplication.context, event, "分享_其他");

            if (!TextUtils.isEmpty(text)) {
                if (!TextUtils.isEmpty(filePath)) {
                    ShareUtils.shareMsgFileMore(getContext(), "其他", 0, filePath);
                } else {
                    if (!RxPermissionsUtils.lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        saveTxtFile(true, 0);
                    } else {
                        openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, true, 0);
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
     * Clearing `filePath` forces the next share to write a new file. For example, after setTitle,
     * a first share writes zmtq<millis>.txt and a second share reuses that same path.
     */
    public void setTitle(String title) {
        this.filePath = "";
        this.title = title;
    }


    /**
     * Builds a unique name from the current millisecond clock, giving txtPath + "zmtq" + millis +
     * ".txt", and writes `text` there. If isShare is false, it shows a TipDialog with the full
     * path; if true, it dismisses and then passes the path to ShareUtils with the given app code.
     */
    private void saveTxtFile(boolean isShare, int shareToApp) {
        filePath = txtPath + "zmtq" + System.currentTimeMillis() + ".txt";

        LogUtils.i("保存路径：" + filePath);

        FileUtils.writeFile(filePath, text);
        if (!isShare) {
            // The dialog is shown before its texts are set, so the setters run on a dialog that is
            // already created.
            TipDialog dialog = new TipDialog(activity);
            dialog.show();
            dialog.setTvSignin("知道了");
            dialog.setTvContent("已保存到本地，详细路径：" + filePath);
        }

        dismiss();
        if (isShare) {
            ShareUtils.shareMsgFileMore(getContext(), "其他", shareToApp, filePath);
        }
    }

    /**
     * Asks for the given permissions. The file is written only when the granted permission is
     * WRITE_EXTERNAL_STORAGE. A denial that can still show a rationale does nothing. A permanent
     * denial shows a toast pointing the user to the settings page.
     */
    private void openPermission(String[] permissions, boolean isShare, int shareToApp) {
        RxPermissionsUtils.permiss(activity, permissions, permission -> {
            if (permission.granted) {
                if (permission.name.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    saveTxtFile(isShare, shareToApp);
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
            } else {
                ToastUtil.showToast("该权限未授权，请前往设置页设置！");
            }
        });
    }


    /**
     * Returns silently if the file does not exist. Otherwise it turns the path into a content URI
     * through FileProvider, which throws if the authority or the path is not configured for this
     * file. It then starts an ACTION_GET_CONTENT intent for text/plain, and a missing handler only
     * prints a stack trace.
     */
    private void openAssignFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(activity, "com.ralraro.extractor.fileprovider", new File(path));
        LogUtils.log(uri.toString());
        intent.setDataAndType(uri, "text/plain");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


}
