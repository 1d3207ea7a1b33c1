/*
 * Builds a Word (.docx) file from a bundled template, filling in the current title and text, then
 * either saves it to device storage or passes it to ShareUtils with a share target type. Callers
 * set the text, title and fromType before the sheet's buttons are used. Each button first logs an
 * analytics event, then checks the storage permission, then calls saveWordFile, which ends in
 * showTipDialog or a share. filePath holds the last generated file, so later taps reuse it until
 * setTitle clears it.
 */
package com.ralraro.extractor.view.dialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.ShareUtils;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.utils.WordTemplateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public class ShareWordDialog extends Dialog {

    /**
     * Held weakly; get() is called in the constructor, for the permission request and when the
     * TipDialog is created, so the activity must still be alive at each of those points.
     */
    private WeakReference<Activity> activity;
    TextView tvSaveWord;
    private String text;
    private String title;
    boolean isSubsection;
    TextView tvShareToWx;
    TextView tvShareToQq;
    TextView tvShareMore;
    TextView tvCancel;
    /**
     * Full path of the last written .docx. When it is non-empty, save only shows the path and
     * share sends the existing file, with no new document built.
     */
    private String filePath;
    /**
     * Asset file name read by saveWordFile; setTemplateName can replace it.
     */
    private String templateName = "templateWord.docx";
    private final String wordPath = Environment.getExternalStorageDirectory() + File.separator + "txtWord" + File.separator;
    private TipDialog tipDialog;
    /**
     * Selects the analytics event ID: 0 and 1 log "picture_translation", and 2 logs
     * "text_extract_record".
     */
    private int fromType;
    private WaittingDialog mLoadingDialog;

    public ShareWordDialog(WeakReference<Activity> activity) {
        super(activity.get(), R.style.MyDialogStyle2);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_word);
        setCanceledOnTouchOutside(true);
        // Full width and content height, anchored to the bottom of the screen as a sheet.
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.getWindow().setGravity(Gravity.BOTTOM);

        tvSaveWord = findViewById(R.id.tv_save_word);
        tvShareToWx = findViewById(R.id.tv_share_to_wx);
        tvShareToQq = findViewById(R.id.tv_share_to_qq);
        tvShareMore = findViewById(R.id.tv_share_more);
        tvCancel = findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(view -> {
            dismiss();
        });

        tvSaveWord.setOnClickListener(view -> {
            String eventID = "";
            // Any fromType other than 0, 1 or 2 leaves eventID as the empty string.
            switch (fromType){
                case 0:
                case 1:
                    eventID = "picture_translation";
                    break;
                case 2:
                    eventID = "text_extract_record";
                    break;
            }

            MobclickAgent.onEvent(MyApplication.context,eventID,"分享_保存到手机");
            // The event is logged even when there is no text to save.
            if (TextUtils.isEmpty(text)) return;
            // The permission callback calls saveWordFile(false, 0) only once the write permission
            // is granted.
            if (RxPermissionsUtils.lacksPermission(WRITE_EXTERNAL_STORAGE)) {
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, false, 0);
            } else {
                // A file was already generated for this title, so only its location is shown
                // again.
                if (!TextUtils.isEmpty(filePath)) {
                    showTipDialog();
                } else {
                    //生成文档
                    saveWordFile(false, 0);
                }

            }
        });
        tvShareToWx.setOnClickListener(view -> {
            String eventID = "";
            switch (fromType){
                case 0:
                case 1:
                    eventID = "picture_translation";
                    break;
                case 2:
                    eventID = "text_extract_record";
                    break;
            }

            MobclickAgent.onEvent(MyApplication.context,eventID,"分享_微信好友");
            // Type 1 is passed to ShareUtils for this button, type 2 for the next and 0 for
            // "more".
            share("其他", 1);
        });
        tvShareToQq.setOnClickListener(view -> {
            String eventID = "";
            switch (fromType){
                case 0:
                case 1:
                    eventID = "picture_translation";
                    break;
                case 2:
                    eventID = "text_extract_record";
                    break;
            }
            MobclickAgent.onEvent(MyApplication.context,eventID,"分享_QQ好友");
            share("其他", 2);
        });
        tvShareMore.setOnClickListener(view -> {
            String eventID = "";
            switch (fromType){
                case 0:
                case 1:
                    eventID = "picture_translation";
                    break;
                case 2:
                    eventID = "text_extract_record";
                    break;
            }
            MobclickAgent.onEvent(MyApplication.context,eventID,"分享_其他");
            share("其他", 0);
        });
    }

    public void setFromType(int type){
        fromType = type;
    }


    /**
     * Example: the first QQ tap with the permission already held calls saveWordFile(true, 2),
     * which writes the file, stores filePath and shares it. A second tap goes straight to
     * shareMsgFileMore with that same path.
     */
    private void share(String name, int type) {
        if (TextUtils.isEmpty(text)) return;

        if (!TextUtils.isEmpty(filePath)) {
            ShareUtils.shareMsgFileMore(getContext(), name, type, filePath);
            dismiss();
            return;
        }

        if (RxPermissionsUtils.lacksPermission(WRITE_EXTERNAL_STORAGE)) {
            openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE, true, type);

        } else {
            //生成文档
            saveWordFile(true, type);
        }


    }

    //申请权限
    private void openPermission(String[] texts, boolean isShare, int type) {
        // A document is generated only when the granted permission is WRITE_EXTERNAL_STORAGE. A
        // denial whose rationale flag is false gets a toast pointing the user to the settings
        // page.
        RxPermissionsUtils.permiss(activity.get(), texts, (Permission permission) -> {
            if (permission.granted) {
                String name = permission.name;
                if (name.equals(WRITE_EXTERNAL_STORAGE)) {
                    saveWordFile(isShare, type);
                }
            } else {
                if (!permission.shouldShowRequestPermissionRationale) {
                    ToastUtil.showToast("该权限未授权，请前往设置页设置！");
                }
            }
        });

    }

    public void setSubsection(boolean subsection) {
        isSubsection = subsection;

    }


    //保存Word文件
    private void saveWordFile(boolean isShare, int type) {
        try {

            String path = "";
            // Above API 28, the app's external cache directory is used; on older versions, files
            // go to the shared storage root.
            if (Build.VERSION.SDK_INT > 28) {
                path = getContext().getExternalCacheDir() + "/textWord/";
            } else {
                path = Environment.getExternalStorageDirectory() + "/textWord/";
            }
            FileUtils.createDir(path);

            // WordTemplateUtils swaps these placeholder keys for the title and body text inside
            // the template's paragraphs.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("$TITLE$", title);
            map.put("$CONTENT$", text);

            InputStream is = getContext().getAssets().open(templateName);
            //读到doc对象中
            XWPFDocument doc = new XWPFDocument(is);
            is.close();
            //获取文档所有段落
            List<XWPFParagraph> pList = doc.getParagraphs();
            // Multi-line text goes to processParagraphs2; single-line text goes to
            // processParagraphs.
            if (text.contains("\n")) {
                WordTemplateUtils.processParagraphs2(pList, map);
            } else {
                WordTemplateUtils.processParagraphs(pList, map);
            }


            // The name is "zmtq", then 8 characters from StringUtils.getStringRandom, then
            // ".docx", so repeated saves do not overwrite each other.
            filePath = path + "zmtq" + StringUtils.getStringRandom(8) + ".docx";
            FileOutputStream fopts = new FileOutputStream(filePath);

            doc.write(fopts);
            fopts.close();

            // The file is fully written and closed before it is shown or shared.
            if (!isShare) {
                showTipDialog();
            } else {
                ShareUtils.shareMsgFileMore(getContext(), "其他", type, filePath);
            }
            dismiss();

        } catch (Exception e) {
            // Any failure (missing asset, unwritable path) is printed and reported with a toast.
            // The sheet stays open.
            e.printStackTrace();
            ToastUtil.showToast("文档生成失败");
        }
    }


    /**
     * Created once and then reused. show() runs before the setters because TipDialog's setters
     * only act once its views exist, which happens in onCreate on the first show.
     */
    private void showTipDialog() {

        if (tipDialog == null) {
            tipDialog = new TipDialog(activity.get());
        }
        tipDialog.show();
        tipDialog.setTvSignin("知道了");
        tipDialog.setTvContent("已保存到本地，详细路径：" + filePath);
    }

    /**
     * Created once, so the str passed on later calls is not applied.
     */
    private void showLoadingDialog(String str) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new WaittingDialog(activity.get(), str);

        }
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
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
     * A new title means a new document, so the cached path is cleared and the next save or share
     * regenerates the file.
     */
    public void setTitle(String title) {
        filePath = "";
        this.title = title;
    }

    /**
     * Has an effect only after onCreate has bound tvSaveWord, that is after the first show;
     * earlier calls do nothing.
     */
    public void setShareWordBg(int resId) {

        if (null != tvSaveWord) {
            Drawable background = MyApplication.context.getDrawable(resId);
            // 设置    drawableTop
            //调用这个方法设置图片的大小
            tvSaveWord.setCompoundDrawablesWithIntrinsicBounds(null, background, null, null);
        }

    }
}
