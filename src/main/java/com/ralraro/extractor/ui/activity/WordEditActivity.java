/*
 * Edits a script's title and body, and fills the body from three kinds of extraction. A local or
 * downloaded video is converted by FFmpeg to WAV and transcribed by the Aliyun NUI file
 * transcriber. Live microphone speech is recognized by a second NUI instance, and a picture is
 * read by Baidu OCR. Results fill an empty editor directly; otherwise ExtractSuccDialog asks
 * whether to append or replace. Free users have trial counters per feature that are checked before
 * use, charged on the server after success and then mirrored locally. Saving either returns the
 * text to the caller or sends a script from the list to the server.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeFileTransCallback;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.aliyun.nui.NuiParams;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.ExtractAudioBean;
import com.ralraro.extractor.mvp.model.bean.ExtractBean;
import com.ralraro.extractor.mvp.model.bean.WatemarkBean;
import com.ralraro.extractor.mvp.model.bean.WordListBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ocr.RecognizeService;
import com.ralraro.extractor.service.FloatWindowService;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.FileSizeUtil;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.KeyboardUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PictureFileUtil;
import com.ralraro.extractor.utils.QMUIResHelperUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.ClearTextEditText;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.WaveView;
import com.ralraro.extractor.view.dialog.ExtractSelectDialog;
import com.ralraro.extractor.view.dialog.ExtractSuccDialog;
import com.ralraro.extractor.view.dialog.ImgExtractDialog;
import com.ralraro.extractor.view.dialog.LinkDialog;
import com.ralraro.extractor.view.dialog.LogoutDialog;
import com.ralraro.extractor.view.dialog.StartPromptDialog;
import com.ralraro.extractor.view.dialog.TrialDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.FloatingWindowHelper;
import com.ralraro.extractor.widget.MyMediaScannerConnectionClient;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WordEditActivity extends BaseActivity implements INativeFileTransCallback ,INativeNuiCallback {
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.et_title)
    ClearTextEditText etTitle;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.ll_content)
    FrameLayout llContent;
    @BindView(R.id.iv_copy)
    ImageView ivCopy;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.ll_videoExtract)
    LinearLayout llVideoExtract;
    @BindView(R.id.ll_audioExtract)
    LinearLayout llAudioExtract;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.ll_audio)
    LinearLayout llAudio;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.tv_audio)
    TextView tvAudio;
    @BindView(R.id.iv_change)
    ImageView ivChange;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.ll_click)
    LinearLayout llClick;
    private Bundle bundle;
    /**
     * Says which feature a pending permission request serves: 0 is image, 1 is the video panel, 2
     * is the audio panel, 4 is local video and 5 is a video link. openPermission's callback reads
     * it once the permission is granted.
     */
    private int selectType;
    /**
     * 16000 Hz is used both for the microphone AudioRecord and for FFmpeg's -ar 16000 output.
     */
    public static final int SAMPLE_RATE = 16000;
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;
    /**
     * The WAV path written by the latest FFmpeg run. startTranscriber hands it to the file
     * transcriber, so it has to be set before the FFmpeg subscriber finishes.
     */
    private String fileName;
    private int highlightTextNormalColor;
    private int highlightTextPressedColor;
    private int highlightBgNormalColor;
    private int highlightBgPressedColor;
    /**
     * A script opened from the list. When it is null, the text came in through plain extras and
     * tv_ok returns the text to the caller instead of saving it.
     */
    private WordListBean.DataBean dataBean;
    private WarnDialog warnDialog;
    private LinkDialog linkDialog;
    private ImgExtractDialog imgExtractDialog;
    /**
     * Chooses which trial counter the current extraction charges: 0 is local video, 1 is link
     * video and 2 is image. It is set when an extraction starts and read when the result arrives
     * and when the server confirms the charge.
     */
    private int discernType;
    private TrialDialog trialDialog;
    private LogoutDialog logoutDialog;
    /**
     * 7 is the fast mode, which transcribes the video on this screen; 8 is the exact mode, which
     * hands the video to VideoExtractActivity. Picked videos and downloaded videos both branch on
     * this value.
     */
    private int extractResultCode;
    /**
     * When true, every text change moves the cursor to the end so that appended speech results
     * stay in view. Starting a recording sets it; choosing video, link, local video or image
     * clears it.
     */
    private boolean isSelection;
    /**
     * Microphone input at 16 kHz, mono, 16-bit, read by onNuiNeedAudioData. doInit and the granted
     * audio permission each replace it, releasing any old one first.
     */
    private AudioRecord mAudioRecorder;
    private NativeNui nuiInstance = new NativeNui();
    private NativeNui nuiAudio = new NativeNui();

    /**
     * 640 bytes is 20 ms of 16 kHz 16-bit mono audio (32 bytes per ms). The recorder buffer is
     * four times that: 2560 bytes.
     */
    static final int WAVE_FRAM_SIZE = 20 * 32;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_word;
    }

    /**
     * Loads the script from the intent, then sets up both NUI instances and the recorder (doInit),
     * then asks for the OCR access token that recognize calls use.
     */
    @Override
    protected void initData() {

        highlightTextNormalColor = ContextCompat.getColor(MyApplication.context, R.color.white);
        highlightTextPressedColor = ContextCompat.getColor(MyApplication.context, R.color.tab_text_seletced);
        highlightBgNormalColor = QMUIResHelperUtils.getAttrColor(MyApplication.context, R.attr.actionBarDivider);
        highlightBgPressedColor = QMUIResHelperUtils.getAttrColor(MyApplication.context, R.attr.actionBarDivider);
        // Callers hand the script over in the "intent_data" Bundle; without it, dataBean stays null
        // and the "content"/"title" strings prefill the editor (see initView).
        bundle = getIntent().getBundleExtra("intent_data");
        if (bundle != null) {
            dataBean = (WordListBean.DataBean) bundle.getSerializable("bundle");
        }

        doInit();
        initAccessTokenLicenseFile();

    }

    @Override
    protected void initView() {
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        if (dataBean != null) {
            etTitle.setText(dataBean.getTitle());
            etContent.setText(dataBean.getContext());
            // The reading estimate takes length / 4 as seconds, which assumes four characters per
            // second. For example, 100 characters gives 25, shown as "25秒". This is set by hand
            // because the watcher below is not attached yet.
            tvNum.setText("共" + dataBean.getContext().length() + "字，预计" + getSpeakTime(dataBean.getContext().length() / 4) + "读完");
            // The layout toggle starts selected when the text already has more than two line
            // breaks after sentence marks (see isSub).
            if (isSub(dataBean.getContext())) {
                ivChange.setSelected(true);
            } else {
                ivChange.setSelected(false);
            }
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The copy and clear icons are shown only while the body has text.
                if (s.length() == 0) {
                    ivCopy.setVisibility(View.GONE);
                } else {
                    if (ivCopy.getVisibility() == View.GONE) {
                        ivCopy.setVisibility(View.VISIBLE);
                    }
                }
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Worked example: 300 characters gives 75, and getSpeakTime(75) returns "1分15秒".
                tvNum.setText("共" + etContent.length() + "字，预计" + getSpeakTime(etContent.length() / 4) + "读完");
                // While recording, appended results would otherwise leave the cursor mid-text.
                if (isSelection) {
                    etContent.setSelection(etContent.length());
                }
            }
        });
        // These extras are set after the watcher is attached, so the counter and icons update from
        // the same listener.
        if (dataBean == null) {
            etTitle.setText(getIntent().getStringExtra("title"));
            etContent.setText(getIntent().getStringExtra("content"));
        }
        // Tapping anywhere in the llClick area closes the keyboard.
        llClick.setOnClickListener(v -> KeyboardUtil.hideSoftInput(this));
    }

    @Override
    protected void getDatas() {
        // After a 100 ms delay llClick has been laid out and has a height. The editor area is then
        // sized from that height. If screen height minus (llClick height plus status bar) is more
        // than 80 and that sum is at most 2340, the height is divided by 1.8; in every other case
        // by 1.9. For example, llClick 1800 px on a 2400 px screen with a 100 px status bar: 2400
        // − 1900 = 500 > 80 and 1900 ≤ 2340, so 1800 / 1.8 gives 1000 px.
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(m); // 获取屏幕信息
        new Handler().postDelayed(() -> {
            int bottom = m.heightPixels;
            int top = (int) (llClick.getHeight() + UIUtils.getStatusBarHeight(MyApplication.context));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContent.getLayoutParams();
            if ((bottom - top) > 80) {
                if (top <= 2340) {
                    layoutParams.height = (int) ((float) llClick.getHeight() / 1.8);
                } else {
                    layoutParams.height = (int) ((float) llClick.getHeight() / 1.9);
                }
            } else {
                layoutParams.height = (int) ((float) llClick.getHeight() / 1.9);
            }
            llContent.setLayoutParams(layoutParams);
        }, 100);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees both NUI instances. Their callbacks point back at this activity.
        nuiRelease();
    }

    @OnClick({R.id.iv_clear, R.id.iv_copy, R.id.tv_paste, R.id.tv_localVideo, R.id.tv_videoLink, R.id.tv_audio, R.id.tv_ok, R.id.tv_start, R.id.iv_change, R.id.ll_content, R.id.ll_videoExtract, R.id.ll_audioExtract, R.id.ll_imgExtract})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_clear:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_record", "清除台词");
                // The body is cleared only after confirmation, when the dialog's "确定" button is
                // pressed.
                showClearDialog("确定清空台词？", "确定");
                break;
            case R.id.iv_copy:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "复制");
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    showToast("暂无内容复制");
                    return;
                }
                if (ClipboardUitls.setClipboard(etContent.getText().toString())) {
                    showToast("复制成功");
                }
                break;
            case R.id.tv_paste:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "粘贴");
                // ClickUtil.isClick limits repeated paste taps.
                if (ClickUtil.isClick()) {
                    if (TextUtils.isEmpty(ClipboardUitls.getCopy())) {
                        showToast("暂无内容粘贴");
                        return;
                    }
                    etContent.setText(ClipboardUitls.getCopy());
                    // A paste replaces the whole body. The toggle is then set from whether the
                    // pasted text is already split into lines.
                    if (isSub(ClipboardUitls.getCopy())) {
                        ivChange.setSelected(true);
                    } else {
                        ivChange.setSelected(false);
                    }
                }
                break;
            case R.id.ll_videoExtract:
                // Once storage permission is granted, case 1 of openPermission shows the video
                // panel. The tvAudio label "停止录制" means a recording is running, so that recording
                // is stopped first.
                selectType = 1;
                isSelection = false;
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                KeyboardUtil.hideSoftInput(this);
                if (tvAudio.getText().toString().equals("停止录制")) {
                    setDefaAudio();
                }
                break;
            case R.id.ll_content:
                showSoftInputFromWindow(etContent);
                break;
            case R.id.ll_audioExtract:
                selectType = 2;
                KeyboardUtil.hideSoftInput(this);
                // Asks for the full permission set. When RECORD_AUDIO is granted and storage
                // permission is also present, the recorder is recreated and the audio panel is
                // shown.
                openPermission(RxPermissionsUtils.PERMISSIONS_ALL);
                break;
            case R.id.ll_imgExtract:
                // Both panels are hidden right away. After storage permission is granted, case 0
                // checks the image trial and opens the picture dialog.
                selectType = 0;
                isSelection = false;
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                KeyboardUtil.hideSoftInput(this);
                llVideo.setVisibility(View.GONE);
                llAudio.setVisibility(View.GONE);
                llVideoExtract.setBackgroundResource(R.drawable.shape_313a48_c5);
                llAudioExtract.setBackgroundResource(R.drawable.shape_313a48_c5);
                if (tvAudio.getText().toString().equals("停止录制")) {
                    setDefaAudio();
                }
                break;
            case R.id.tv_videoLink:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_record", "远程视频链接提取");
                // Trial rule for free users (isVip 0): a count of 3 or more shows the trial-used
                // dialog; a count of exactly 2 shows a last-try warning whose "取消" button still
                // continues; a lower count goes straight on. The count rises only after the server
                // confirms a charge. The same rule is checked again in openPermission.
                if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getUrlVidelNum() >= 3) {
                    MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词编辑页面：试用次数用完弹窗(视频链接提取)——开通VIP会员");
                    showTrialDialog("您的视频链接提取免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", "视频链接提取");
                    return;
                }
                if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getUrlVidelNum() == 2) {
                    showOnceDialog("视频链接提取");
                    return;
                }
                // The link dialog is reached through a chain: pick fast or exact extraction, then
                // storage permission, then case 5 of openPermission.
                selectType = 5;
                isSelection = false;
                showExtractSelectDialog();
                break;
            case R.id.tv_localVideo:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_record", "上传本地视频");
                if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getLocalVideoNum() >= 3) {
                    MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词编辑页面：试用次数用完弹窗(本地视频提取)——开通VIP会员");
                    showTrialDialog("您的本地视频提取免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", "本地视频提取");
                    return;
                }
                if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getLocalVideoNum() == 2) {
                    showOnceDialog("本地视频提取");
                    return;
                }
                selectType = 4;
                isSelection = false;
                showExtractSelectDialog();
                break;
            case R.id.iv_change:
                String content = etContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // The toggle works on four marks: 。, ？, the ASCII "!" and ，. Splitting puts "\n"
                // after each mark, so "你好，世界。" becomes "你好，\n世界。\n". Joining removes a "\n" only
                // when it comes right after one of these marks.
                if (ivChange.isSelected()) {
                    ivChange.setSelected(false);
                    content = content.replaceAll("。\n", "。").replaceAll("？\n", "？").replaceAll("!\n", "!").replaceAll("，\n", "，");
                    etContent.setText(content);
                } else {
                    ivChange.setSelected(true);
                    content = content.replaceAll("。", "。\n").replaceAll("？", "？\n").replaceAll("!", "!\n").replaceAll("，", "，\n");
                    etContent.setText(content);
                }
                showToast("排版成功");
                break;
            case R.id.tv_start:
                // The text is trimmed before it is handed on, and an all-blank body does nothing.
                // Both choices in the dialog need a login token; without one, LoginActivity opens.
                String context = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(context)) {
                    return;
                }
                StartPromptDialog startPromptDialog = new StartPromptDialog(mActivity);
                startPromptDialog.setListener(new StartPromptDialog.OnSelectListener() {

                    @Override
                    public void onSuspension() {
                        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), LoginActivity.class);
                            return;
                        }
                        MobclickAgent.onEvent(MyApplication.context, "word_click", "台词悬浮窗");
                        // The floating window has its own limits: free users are blocked at 6 uses
                        // and warned at exactly 5.
                        if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getXuanfuNum() >= 6) {
                            MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词页面：试用次数用完弹窗(悬浮窗)——开通VIP会员");
                            showTrialDialog("您的悬浮窗免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", "台词悬浮窗");
                            return;
                        }
                        if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getXuanfuNum() == 5) {
                            showOnceDialog(context, 0);
                            return;
                        }
                        // Location 0 means this use is counted (see showFloatingWindow).
                        showFloatingWindow(context, 0);


                    }

                    @Override
                    public void onBoard() {
                        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), LoginActivity.class);
                            return;
                        }
                        ActivityUtils.startActivity(new WeakReference<>(mActivity), WordPlankActivity.class, "content", context);
                    }
                });
                startPromptDialog.show();

                break;
            case R.id.tv_audio:
                // The button label holds the recording state: "录制语音" means idle and "停止录制" means
                // recording.
                if (tvAudio.getText().toString().equals("录制语音")) {
                    MobclickAgent.onEvent(MyApplication.context, "text_extract_record", "录制语音");
                    // lacksPermission returning false means the microphone permission is held.
                    if (!RxPermissionsUtils.lacksPermission(Manifest.permission.RECORD_AUDIO)) {
                        isSelection = true;
                        startAudio();
                        tvAudio.setText("停止录制");
                    } else {
                        showToast("权限未开启");
                        RxPermissionsUtils.setPermission();
                    }

                } else {
                    setDefaAudio();
                }
                break;
            case R.id.tv_ok:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_record", "修改文本完成");
                String title = etTitle.getText().toString();
                String text = etContent.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    // An empty title is taken from the body: its first 10 characters when the body
                    // is longer than 10, otherwise the whole body. For example, a 25-character
                    // body gives a 10-character title.
                    if (!TextUtils.isEmpty(text) && text.length() > 10) {
                        title = text.substring(0, 10);
                    } else {
                        title = text;
                    }
                }

                if (TextUtils.isEmpty(text)) {
                    showToast("请输入内容");
                    return;
                }
                // A script cannot be saved while live recognition is still adding text.
                if (tvAudio.getText().toString().equals("停止录制")) {
                    showToast("请先停止录制语音");
                    return;
                }
                // Text handed over as "content" only (request 13) goes back to its caller with
                // RESULT_OK. A script from the list is saved, and on success the edited id, title
                // and content return with result code 6 and the screen closes.
                if (dataBean == null) {
                    Intent result = new Intent();
                    result.putExtra("intent_data", text);
                    result.putExtra("title", title);
                    result.putExtra("from", true);
                    setResult(RESULT_OK, result);
                    finish();
                    return;
                }
                editTeleprompter(dataBean.getId(), title, text);
                break;
        }
    }

    /**
     * Resets the label and stops the NUI dialog. The recorder itself is stopped or released only
     * in onNuiAudioStateChanged.
     */
    private void setDefaAudio() {
        tvAudio.setText("录制语音");
        if (nuiAudio != null) {
            nuiAudio.stopDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the video picker opened by PictureFileUtil.openVideoEasyPhotos. A path
        // containing ".mp4" or ".MP4" is used as is; any other pick is resolved from its uri.
        if (requestCode == 1 && data != null) {
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            String path = "";
            if (resultPhotos.get(0).path.contains(".mp4") || resultPhotos.get(0).path.contains(".MP4")) {
                path = resultPhotos.get(0).path;
            } else {
                path = FileUtils.getPath(MyApplication.context, resultPhotos.get(0).uri);
            }
            // In fast mode, files above 100 MB are refused (getFileOrFilesSize with unit 3 returns
            // MB), so a 150 MB video only shows a toast. Otherwise the video is converted to WAV
            // and transcribed, and the local-video counter is charged.
            if (7 == extractResultCode) {
                try {
                    // 文件大小，单位 MB
                    double size = FileSizeUtil.getFileOrFilesSize(path, 3);
                    if (size > 100) {
                        showToast("文件大小不能大于100MB");
                        return;
                    }
                    discernType = 0;
                    showLoadingDialog("正在提取文案...");
                    runFFmpegRxJava(path);
                } catch (Exception e) {
                    showToast("获取视频失败，请重试！" + e.getMessage());
                    hideLoadingDialog();
                }

            } else if (8 == extractResultCode && !TextUtils.isEmpty(path)) {
                // Exact mode leaves extraction to VideoExtractActivity. No trial counter is
                // charged on this screen.
                Intent intent = new Intent(mActivity, VideoExtractActivity.class);
                intent.putExtra("Url", path);
                startActivity(intent);
            }

        } else if (requestCode == 0 && data != null) {
            // Request 0 is the album image picker. The first image goes to OrcImgActivity, which
            // answers on request 3.
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (resultPhotos != null && resultPhotos.size() > 0) {
                Intent intent = new Intent(this, OrcImgActivity.class);
                intent.putExtra("path", resultPhotos.get(0).path);
                startActivityForResult(intent, 3);

            }
        } else if (requestCode == 3 && resultCode == 3) {
            // OrcImgActivity answers with result code 3 and a "path" extra, and that image is sent
            // to OCR.
            String path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                showToast("获取图片路径失败，请重试");
                return;
            }
            discernType = 2;
            showLoadingDialog("正在提取文案...");
            orcImg(path);

        } else if (requestCode == 6) {
            // A screen started for request 6 can answer with 7 or 8, which sets the extraction
            // mode the same way ExtractSelectDialog does.
            if (resultCode == 7 || resultCode == 8) {
                extractResultCode = resultCode;
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
            }
        }
    }

    private void nuiRelease() {
        if (nuiInstance != null) {
            nuiInstance.release();
        }
        if (nuiAudio != null) {
            nuiAudio.release();
        }

    }

    /**
     * Focus is made possible and requested before showSoftInput, because the input method shows a
     * keyboard only for the focused view.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * The callback runs once for each requested permission. Storage work runs on the
     * WRITE_EXTERNAL_STORAGE answer and audio setup on the RECORD_AUDIO answer. A denial without a
     * rationale sends the user to settings.
     */
    private void openPermission(String[] permissionName) {
        RxPermissionsUtils.permiss(this, permissionName, permission -> {

            LogUtils.i("权限申请requestEach--" + permission);
            if (permission.granted) {
                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    switch (selectType) {
                        case 4://本地视频
                            // For local video the last-try warning at a count of 2 appears only in
                            // fast mode (7). In exact mode (8) the picker opens directly.
                            if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getLocalVideoNum() >= 3) {
                                MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "创作页面：试用次数用完弹窗(本地视频提取)——开通VIP会员");
                                showTrialDialog("您的本地视频提取免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", "本地视频提取");

                            } else if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getLocalVideoNum() == 2 && extractResultCode == 7) {
                                showOnceDialog("本地视频提取");
                            } else {
                                // The pick comes back to onActivityResult as request 1.
                                PictureFileUtil.openVideoEasyPhotos(mActivity, 1);
                            }
                            break;
                        case 5://视频链接
                            if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getUrlVidelNum() >= 3) {
                                MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "创作页面：试用次数用完弹窗(视频链接提取)——开通VIP会员");
                                showTrialDialog("您的视频链接提取免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", "视频链接提取");

                            } else if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getUrlVidelNum() == 2) {
                                showOnceDialog("视频链接提取");
                            } else {
                                showLinkDialog();
                            }
                            break;
                        case 1://视频
                            llVideo.setVisibility(View.VISIBLE);
                            llAudio.setVisibility(View.GONE);
                            llVideoExtract.setBackgroundResource(R.drawable.shape_extract_c5);
                            llAudioExtract.setBackgroundResource(R.drawable.shape_313a48_c5);
                            break;
                        case 0://图文
                            if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getImageNum() >= 3) {
                                MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "台词编辑页面：试用次数用完弹窗(图文提取)——开通VIP会员");
                                showTrialDialog("您的图文提取免费试用次数已用完，开通VIP可无限次数使用,并解锁更多功能!", "图文提取");

                            } else if (AlterUsetInfoUtils.getIsVip() == 0 && AlterUsetInfoUtils.getImageNum() == 2) {
                                showOnceDialog("图文提取");
                            } else {
                                showImgDialog();
                            }
                            break;
                    }

                }
                if (selectType == 2 && permission.name.equals(Manifest.permission.RECORD_AUDIO)) {
                    // The recorder is rebuilt only when storage permission is held as well. The
                    // old recorder is released first so that only one holds the microphone.
                    if (!RxPermissionsUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (mAudioRecorder != null) {
                            mAudioRecorder.release();
                        }
                        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, WAVE_FRAM_SIZE * 4);
                        llVideo.setVisibility(View.GONE);
                        llAudio.setVisibility(View.VISIBLE);
                        llVideoExtract.setBackgroundResource(R.drawable.shape_313a48_c5);
                        llAudioExtract.setBackgroundResource(R.drawable.shape_extract_c5);
                    }

                }
            } else if (!permission.shouldShowRequestPermissionRationale) {
                // The system will no longer show the permission prompt, so the user is sent to the
                // settings page.
                showToast("该权限未授权，请前往设置页设置！");
                RxPermissionsUtils.setPermission();
            }

        });
    }

    /**
     * One dialog is reused, and its listener is replaced on every call. The button text decides
     * the action: "确定" clears the body and "开通VIP会员" opens VipActivity.
     */
    private void showClearDialog(String content, String type) {
        if (warnDialog == null) {
            warnDialog = new WarnDialog(this);
        }
        warnDialog.setListener(() -> {
            if ("开通VIP会员".equals(type)) {
                ActivityUtils.startActivity(new WeakReference<>(WordEditActivity.this), VipActivity.class, "from", "创建台词");
            } else if ("确定".equals(type)) {
                etContent.setText("");
            }
        });
        warnDialog.show();
        warnDialog.setTvContent(content);
        warnDialog.setTvSignin(type);
    }

    /**
     * A pasted link starts a link extraction: discernType 1 is set so that the link-video counter
     * is charged later.
     */
    private void showLinkDialog() {
        if (linkDialog == null) {
            linkDialog = new LinkDialog(this);
        }
        linkDialog.show();
        linkDialog.setTvContent("粘贴视频链接至输入框中");
        linkDialog.setListener(new LinkDialog.OnLinkListener() {
            @Override
            public void onLinkTxtract(String url) {
                discernType = 1;
                realDyUrl(url);

            }
        });
    }

    /**
     * The camera path goes straight to OrcImgActivity on request 3. The album path goes through
     * request 0 first. Both end in the OCR of the request-3 branch.
     */
    private void showImgDialog() {
        if (imgExtractDialog == null) {
            imgExtractDialog = new ImgExtractDialog(this);
        }
        imgExtractDialog.show();
        imgExtractDialog.setCameraListener(new ImgExtractDialog.OnCameraListener() {
            @Override
            public void onCamera() {
                MobclickAgent.onEvent(MyApplication.context, "text_extract_record", "图文提取——拍摄");

                EasyPhotos.createCamera(WordEditActivity.this, true)
                        .setFileProviderAuthority("com.ralraro.extractor.fileprovider")
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                Intent intent = new Intent(WordEditActivity.this, OrcImgActivity.class);
                                intent.putExtra("path", photos.get(0).path);
                                startActivityForResult(intent, 3);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

            }

            @Override
            public void onImg() {
                MobclickAgent.onEvent(MyApplication.context, "text_extract_record", "图文提取——相册选择图片");
                PictureFileUtil.openImgEasyPhotos(WordEditActivity.this, 0);

            }
        });
    }

    /**
     * The feature name is passed to VipActivity as "from".
     */
    private void showTrialDialog(String content, String type) {
        if (trialDialog == null) {
            trialDialog = new TrialDialog(this);
        }
        trialDialog.setListener(() -> ActivityUtils.startActivity(new WeakReference<>(WordEditActivity.this), VipActivity.class, "from", type));
        trialDialog.show();
        trialDialog.setTvContent(content);
    }

    /**
     * Here "取消" uses the last free try and continues into the feature, while "去看看" opens
     * VipActivity. The switch matches the exact feature strings its callers pass; any other text
     * only dismisses the dialog.
     */
    private void showOnceDialog(String text) {
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(this);
        }
        logoutDialog.show();
        logoutDialog.setTvTitle("提示");
        logoutDialog.setTvContent("您的" + text + "免费试用次数剩余1次,开通VIP可无限次数使用,并解锁更多功能!");
        logoutDialog.setTvCancel("取消");
        logoutDialog.setTvConfirm("去看看");
        logoutDialog.setListener(new LogoutDialog.OnClickListener() {
            @Override
            public void onClickCancel() {
                switch (text) {
                    case "本地视频提取":
                        PictureFileUtil.openVideoEasyPhotos(WordEditActivity.this, 1);
                        break;
                    case "视频链接提取":
                        showLinkDialog();
                        break;
                    case "图文提取":
                        showImgDialog();
                        break;
                }

                logoutDialog.dismiss();
            }

            @Override
            public void onClick() {
                ActivityUtils.startActivity(new WeakReference<>(WordEditActivity.this), VipActivity.class, "from", text);


            }


        });
    }

    /**
     * Floating-window variant: text is the script body, not a feature name, and "取消" starts the
     * window at the given location.
     */
    private void showOnceDialog(String text, int xuanfu) {
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(mActivity);
        }
        logoutDialog.show();
        logoutDialog.setTvTitle("提示");
        logoutDialog.setTvContent("您的悬浮窗免费试用次数剩余1次,开通VIP可无限次数使用,并解锁更多功能!");
        logoutDialog.setTvCancel("取消");
        logoutDialog.setTvConfirm("去看看");
        logoutDialog.setListener(new LogoutDialog.OnClickListener() {
            @Override
            public void onClickCancel() {
                showFloatingWindow(text, xuanfu);
                logoutDialog.dismiss();
            }

            @Override
            public void onClick() {
                ActivityUtils.startActivity(new WeakReference<>(mActivity), VipActivity.class, "from", "台词悬浮窗");


            }


        });
    }

    /**
     * Nothing happens without overlay permission. For free users any location other than 999
     * charges one floating-window use before the service starts, and the charge does not wait for
     * the service. FloatWindowService receives the text as "content" and the location as
     * "location".
     */
    private void showFloatingWindow(String text, int location) {
        if (FloatingWindowHelper.canDrawOverlays(mActivity, true)) {
            Log.e("CreateWord", "startService");
            if (location != 999) {//免费次数增加，开通vip不增加
                if (AlterUsetInfoUtils.getIsVip() == 0) {
                    editLocalVideoNum();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("content", null);
            Intent intent = new Intent(mActivity, FloatWindowService.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("content", text);
            intent.putExtra("location", location);
            startService(intent);


        }
    }

    /**
     * Sets up both NUI instances. If copying the NUI assets fails, it returns before any recorder
     * or instance is initialized. Each call creates a new debug_<millis> folder under the external
     * cache.
     */
    private void doInit() {
        boolean ret = CommonUtils.copyAssetsData(this);
        if (ret) {
            LogUtils.i("copy assets data done");
        } else {
            LogUtils.i("copy assets failed");
            return;
        }
        String asset_path = CommonUtils.getModelPath(this);
        LogUtils.i("use workspace " + asset_path);
        String debugPath = MyApplication.context.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        FileUtils.createDir(debugPath);

        // On the first call from initData there is no recorder yet. On later calls, one after each
        // FFmpeg run, the old recorder and both instances are released before they are initialized
        // again.
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            nuiRelease();
        }
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, WAVE_FRAM_SIZE * 4);
        // Mode 1 builds parameters for file transcription and mode 2 for live recognition;
        // genParams below uses the same numbering.
        String initParam_Nls = NuiParams.getmInstance().genInitParams(asset_path, debugPath, 1);
        String initParam_Vad = NuiParams.getmInstance().genInitParams(asset_path, debugPath, 2);
        // 创建NUI SDK实例
        int result_video = nuiInstance.initialize((INativeFileTransCallback) this, initParam_Nls, Constants.LogLevel.LOG_LEVEL_VERBOSE);
        // The cast chooses the file-transcription initialize overload for nuiInstance. nuiAudio
        // uses the INativeNuiCallback overload, so this activity receives both kinds of event.
        int result_audio = nuiAudio.initialize(this, initParam_Vad, Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        LogUtils.i("视频result = " + result_video + "   实时语音result = " + result_audio);
        nuiInstance.setParams(NuiParams.getmInstance().genParams(1));
        nuiAudio.setParams(NuiParams.getmInstance().genParams(2));
    }

    private void startTranscriber() {
        if (nuiInstance == null) {
            LogUtils.i("nui_instance null");
            return;
        }

        // The dialog parameters point the transcriber at the WAV in fileName. A 32-byte buffer is
        // passed for the task id. The result arrives in onFileTransEventCallback.
        String parmas = NuiParams.getmInstance().genDialogParams(fileName);
        byte[] task_id = new byte[32];
        int ret = nuiInstance.startFileTranscriber(parmas, task_id);
        LogUtils.i("ret = " + ret);
    }

    private void startAudio() {
        // Live recognition starts with an empty JSON object as its parameters. A non-zero return
        // code is shown to the user as a number.
        String asrParams = new JSONObject().toString();
        int ret = nuiAudio.startDialog(Constants.VadMode.TYPE_P2T, asrParams);
        LogUtils.i("实时语音识别ret = " + ret);
        if (ret != 0) {
            showToast(ret + "");
        }

    }


    /**
     * Reads the "aip.license" asset to get the OCR access token. Both outcomes are only logged.
     */
    private void initAccessTokenLicenseFile() {
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                LogUtils.i("自定义license的文件路径和文件名称，以license文件方式初始化" + result.getAccessToken());
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                error.printStackTrace();
                LogUtils.i("自定义文件路径licence方式获取token失败", error.getMessage());
            }
        }, "aip.license", MyApplication.context);
    }

    private void orcImg(String path) {
        // RecognizeService delivers its result on the main thread. An empty string means no text
        // was found, and a result with "error:" means recognition failed.
        RecognizeService.recognizeWebimage(this, path, result -> {
            LogUtils.i("图片识别结果++" + result);
            if (TextUtils.isEmpty(result)) {
                showToast("未识别到图中文字");
                hideLoadingDialog();
            } else {
                if (result.contains("error:")) {
                    showToast("识别失败" + result);
                    hideLoadingDialog();
                    return;
                }
                // Free users are charged on the server with "editImageNum". discernType 2, set
                // before OCR started, picks the local counter.
                if (AlterUsetInfoUtils.getIsVip() == 0) {
                    editLocalVideoNum("editImageNum");
                }

                // OCR lines come back separated by "\n". Removing the breaks joins them into one
                // paragraph before the text is placed.
                result = result.replaceAll("\n", "");
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    setEtContent(result);
                } else {
                    showAddorOver(result);
                }
            }
        });
    }

    private void runFFmpegRxJava(String path) {
        // API levels above 28 write the WAV to the app's external cache; older ones write it under
        // Config.AUDIO_PATH. The file name has five random characters.
        if (Build.VERSION.SDK_INT > 28) {
            fileName = getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".wav";
        } else {
            fileName = Config.AUDIO_PATH + "/" + StringUtils.getStringRandom(5) + ".wav";
        }

        // Each argument is passed as its own array element, so path and fileName stay one argument
        // each. The output is 16-bit little-endian mono PCM at 16000 Hz; the later
        // "-f wav" overrides "-f s16le", so fileName gets a WAV container.
        String[] command = {"ffmpeg", "-i", path, "-acodec", "pcm_s16le", "-f", "s16le", "-ac", "1", "-ar", "16000", "-f", "wav", fileName};
        // The subscriber is kept in a field. When FFmpeg finishes it runs doInit and then
        // startTranscriber on fileName.
        LogUtils.e("fileName---" + fileName);
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this);
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(myRxFFmpegSubscriber);
    }

    @Override
    public void onFileTransEventCallback(Constants.NuiEvent nuiEvent, int i, int i1, AsrResult asrResult, String task_id) {
        // i:返回事件的错误码
        // i1:返回事件的结果状态
        // asrResult:返回事件的识别结果
        // task_id:返回事件的唯一表示id
        LogUtils.i("event=" + nuiEvent + " task_id " + task_id);
        // Only the result and error events are acted on. The uploaded event is received but does
        // nothing.
        if (nuiEvent == Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED) {
        } else if (nuiEvent == Constants.NuiEvent.EVENT_FILE_TRANS_RESULT) {
            // The JSON result is parsed into ExtractBean, and the text of every flash_result
            // sentence is joined without separators.
            String strResult = asrResult.asrResult;
            StringBuilder data = new StringBuilder();
            ExtractBean extractBean = JSON.parseObject(strResult, ExtractBean.class);
            for (ExtractBean.FlashResultBean.SentencesBean sentencesBean : extractBean.getFlash_result().getSentences()) {
                data.append(sentencesBean.getText());
            }

            // discernType 0 charges the local-video counter; any other value charges the
            // link-video counter.
            if (AlterUsetInfoUtils.getIsVip() == 0) {

                editLocalVideoNum(discernType == 0 ? "editLocalVideoNum" : "editUrlVideoNum");
            }

            // setEtContent and showAddorOver both post to the UI thread, so they can be called
            // from this SDK callback.
            if (TextUtils.isEmpty(etContent.getText().toString())) {
                setEtContent(data.toString());
            } else {
                showAddorOver(data.toString());
            }
            LogUtils.i("识别最终结果=" + asrResult.asrResult);
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            // A failed transcription shows the SDK's error code and closes the loading dialog.
            LogUtils.e("error happened: " + i);
            showToast("识别失败" + i);
            hideLoadingDialog();
        }
    }


    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int i, int i1, KwsResult kwsResult, AsrResult asrResult) {
        LogUtils.i("event=" + nuiEvent);
        // Final, partial and sentence-end events each add their payload's result to the end of the
        // current body as it arrives. With an empty body, that result becomes the body.
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            LogUtils.i("实时语音识别" + asrResult);
            ExtractAudioBean extractAudioBean = JSON.parseObject(asrResult.asrResult, ExtractAudioBean.class);
            setEtContent(etContent.getText().toString() + extractAudioBean.getPayload().getResult());

        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            ExtractAudioBean extractAudioBean = JSON.parseObject(asrResult.asrResult, ExtractAudioBean.class);
            if (TextUtils.isEmpty(etContent.getText().toString())) {
                setEtContent(extractAudioBean.getPayload().getResult());
            } else {
                setEtContent(etContent.getText().toString() + extractAudioBean.getPayload().getResult());
            }
            LogUtils.i("实时语音识别" + JSON.toJSONString(extractAudioBean));
        } else if (nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
            ExtractAudioBean extractAudioBean = JSON.parseObject(asrResult.asrResult, ExtractAudioBean.class);
            if (TextUtils.isEmpty(etContent.getText().toString())) {
                setEtContent(extractAudioBean.getPayload().getResult());
            } else {
                setEtContent(etContent.getText().toString() + extractAudioBean.getPayload().getResult());
            }

            LogUtils.i("实时语音识别" + JSON.toJSONString(extractAudioBean));
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            LogUtils.i("实时语音识别" + asrResult);
        }
    }

    /**
     * Runs on the UI thread, so any callback thread can call it. The text replaces the body, which
     * updates the counters through the watcher, and the layout toggle is then set from isSub.
     */
    public void setEtContent(String result) {
        runOnUiThread(() -> {
            hideLoadingDialog();
            etContent.setText(result);
            if (isSub(result)) {
                ivChange.setSelected(true);
            } else {
                ivChange.setSelected(false);
            }
        });
    }

    /**
     * The SDK pulls microphone audio through this method, and its return value is the number of
     * bytes read into the buffer. A released recorder is no longer STATE_INITIALIZED, so -1 is
     * returned until a new recorder is created.
     */
    @Override
    public int onNuiNeedAudioData(byte[] bytes, int i) {
        // 返回len长度的音频数据，用户须在此回调中填充音频数据，否则会导致SDK内部出错并退出
        // 返回-1，表示用户希望主动结束对话。
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.i("audio recorder not init");
            return -1;
        }
        return mAudioRecorder.read(bytes, 0, i);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState audioState) {
        LogUtils.i("onNuiAudioStateChanged=" + audioState);
        // The recorder follows the SDK's audio state: OPEN starts recording, PAUSE stops it and
        // CLOSE releases it. After CLOSE, doInit or the audio permission branch has to build a new
        // recorder.
        if (audioState == Constants.AudioState.STATE_OPEN) {
            LogUtils.i("audio recorder start");
            mAudioRecorder.startRecording();
        } else if (audioState == Constants.AudioState.STATE_CLOSE) {
            LogUtils.i("audio recorder close");
            mAudioRecorder.release();
        } else if (audioState == Constants.AudioState.STATE_PAUSE) {
            LogUtils.i("audio recorder pause");
            mAudioRecorder.stop();
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
        // 音量变化，用来更新音浪
        if (waveView != null) {
            // A value of exactly -160 is drawn as 80. Any other value reaches the wave view
            // unchanged.
            if (val == -160) {
                val = 80;
            }

            waveView.addData(val);
        }
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {

    }

    /**
     * ClickUtil.isClick guards against repeated starts. API levels above 28 save the video under
     * the cache's mp4 folder and older ones under Config.ROOT_PATH, named by the current time.
     * Force re-download replaces any file already at that path.
     */
    private void saveVideoFile(String path) {
        if (!ClickUtil.isClick()) {
            return;
        }
        String url = "";
        if (Build.VERSION.SDK_INT > 28) {
            url = getExternalCacheDir() + "/mp4/" + System.currentTimeMillis() + ".mp4";
        } else {
            url = Config.ROOT_PATH + "/" + System.currentTimeMillis() + ".mp4";
        }
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(path)
                .setPath(url)
                .setForceReDownload(true)
                .setListener(fileDownloadListener)
                .start();

    }

    /**
     * The download listener decides what happens to a downloaded video. On completion, API 28 and
     * below scan the file into the gallery; then mode 7 runs FFmpeg and mode 8 opens
     * VideoExtractActivity. On error, all task data is cleared and the download service is
     * unbound.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.i("pending");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The percentage is soFarBytes / totalBytes × 100. For example, 5,000,000 of
            // 20,000,000 bytes gives 25.
            LogUtils.i("下载进度回调1" + soFarBytes + " --" + totalBytes + "  下载进度-" + (int) (((float) soFarBytes / (float) totalBytes) * 100));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.i("完成下载+" + task.getPath());
            if (Build.VERSION.SDK_INT <= 28) {
                new MyMediaScannerConnectionClient(mActivity, task.getPath(), "*/mp4");
                showToast("已保存至相册");
            }

            if (7 == extractResultCode) {
                runFFmpegRxJava(task.getPath());
            } else if (8 == extractResultCode) {
                hideLoadingDialog();
                Intent intent = new Intent(mActivity, VideoExtractActivity.class);
                intent.putExtra("Url", task.getPath());
                startActivity(intent);
            }

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.i("暂停");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.i("下载出错" + e.toString());
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloader.getImpl().unBindService();
            hideLoadingDialog();
            showToast("保存失败,请重新保存!");
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtils.i("已存在相同下载");
        }
    };

    /**
     * The server resolves the shared link into a WatemarkBean, and status 200 means data.videoPath
     * can be downloaded. The loading dialog shown here stays up through the download, FFmpeg and
     * transcription, and closes when text is placed or an error occurs.
     */
    private void realDyUrl(String url) {
        HttpEngine.realDyUrl(url, new Observer<WatemarkBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.i("视频解析onSubscribe-" + url);
                showLoadingDialog("正在提取文案...");
            }

            @Override
            public void onNext(WatemarkBean watemarkBean) {
                LogUtils.i("视频解析onNext-" + JSON.toJSONString(watemarkBean));
                if (watemarkBean.getStatus() == 200) {
                    if (linkDialog != null) {
                        linkDialog.setTvContent("");
                    }
                    saveVideoFile(watemarkBean.getData().getVideoPath());
                } else {
                    hideLoadingDialog();
                    showToast(watemarkBean.getMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Static and holding only a weak reference, so a running FFmpeg job does not keep a closed
     * screen in memory. Once the screen is gone, each callback does nothing to it.
     */
    public static class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<WordEditActivity> mWeakReference;

        public MyRxFFmpegSubscriber(WordEditActivity mainActivity) {
            this.mWeakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void onFinish() {
            WordEditActivity mainActivity = mWeakReference.get();
            if (mainActivity == null) {
                return;
            }
            mainActivity.doInit();
            mainActivity.startTranscriber();
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            WordEditActivity mainActivity = mWeakReference.get();
            LogUtils.i("rx onProgress" + progress);
        }

        @Override
        public void onCancel() {
            WordEditActivity mainActivity = mWeakReference.get();
        }

        @Override
        public void onError(String message) {
            LogUtils.i("rx onError" + message);
            WordEditActivity mainActivity = mWeakReference.get();
            if (mainActivity != null) {
                mainActivity.hideLoadingDialog();
            }
        }

    }

    /**
     * Sends id, title, context and the user id. On a 200 reply the screen returns result code 6
     * with id, content and title, then closes. Other replies show the server message, and
     * onComplete closes the loading dialog.
     */
    public void editTeleprompter(int id, String title, String context) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("title", title);
        jsonObject.put("context", context);
        jsonObject.put("userId", AlterUsetInfoUtils.getId());
        HttpEngine.editTeleprompter(jsonObject, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("保存中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext-" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    hideLoadingDialog();
                    showToast("保存成功");
                    Intent intent = new Intent();
                    intent.putExtra("id", id);
                    intent.putExtra("content", context);
                    intent.putExtra("title", title);
                    setResult(6, intent);
                    finish();
                } else {
                    showToast(response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Asks the server to count one use of the given type. On a 200 reply the local counter chosen
     * by discernType is raised, not the one named by type, so callers must set discernType to
     * match: image OCR sends "editImageNum" with discernType 2. On failure the error is only
     * logged and the local count stays the same.
     */
    public void editLocalVideoNum(String type) {
        HttpEngine.editLocalVideoNum(type, AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    switch (discernType) {
                        case 0://本地视频
                            AlterUsetInfoUtils.setLocalVideoNum(AlterUsetInfoUtils.getLocalVideoNum() + 1);
                            break;
                        case 1://链接视频
                            AlterUsetInfoUtils.setUrlVidelNum(AlterUsetInfoUtils.getUrlVidelNum() + 1);
                            break;
                        case 2://图文
                            AlterUsetInfoUtils.setImageNum(AlterUsetInfoUtils.getImageNum() + 1);
                            break;
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Floating-window variant: the type is always "editXuanfuNum", and a 200 reply raises the
     * local floating-window count.
     */
    public void editLocalVideoNum() {
        HttpEngine.editLocalVideoNum("editXuanfuNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    AlterUsetInfoUtils.setXuanfuNum(AlterUsetInfoUtils.getXuanfuNum() + 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 将剩余秒数转换成x小时x分钟x秒
     *
     * @param second 剩余秒数
     */
    private String getSpeakTime(int second) {
        // Zero is shown as "1秒". Up to 60 the value is shown in seconds. Up to 3600 it is split
        // with integer division: 75 gives m = 1 and s = 15, shown as "1分15秒".
        if (second == 0) {
            return "1秒";
        }

        if (second <= 60) {//60s
            return second + "秒";
        }
        if (second <= 60 * 60) {//1小时
            int m = Math.round(second / 60);
            int s = Math.round(second - m * 60);
            return m + "分" + (m == 0 ? "" : s + "秒");
        }

        // Above an hour: 3700 gives h = 1, then 100 seconds remain, so m = 1 and s = 40, shown as
        // "1小时1分40秒".
        int h = Math.round(second / (60 * 60));
        int tempSecond = second - h * 60 * 60;
        int m = Math.round(tempSecond / 60);
        int s = Math.round(tempSecond - m * 60);
        return h + "小时" + m + "分" + s + "秒";
    }

    /**
     * A new dialog is made each time. Fast sets mode 7 and exact sets mode 8, and both then go
     * through storage permission to the selectType branch in openPermission.
     */
    private void showExtractSelectDialog() {
        ExtractSelectDialog extractSelectDialog = new ExtractSelectDialog(mActivity);
        extractSelectDialog.setListener(new ExtractSelectDialog.OnSelectListener() {
            @Override
            public void onFast(int positon) {
                extractResultCode = 7;

                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);

            }

            @Override
            public void onExact(int positon) {
                extractResultCode = 8;

                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);

            }

            @Override
            public void onBuy() {
            }
        });
        extractSelectDialog.show();
    }

    /**
     * Runs on the UI thread and closes the loading dialog first. "Add" appends the result after a
     * newline; "over" replaces the body.
     */
    private void showAddorOver(String result) {
        runOnUiThread(() -> {
            hideLoadingDialog();
            ExtractSuccDialog extractSuccDialog = new ExtractSuccDialog(mActivity);
            extractSuccDialog.setListener(new ExtractSuccDialog.OnSelectListener() {
                @Override
                public void onAdd() {
                    setEtContent(etContent.getText().toString() + "\n" + result);
                }

                @Override
                public void onOver() {
                    setEtContent(result);
                }
            });
            extractSuccDialog.show();
        });
    }

    /*******string判断出现次数解决方案1：
     递归+截取字符串：******/

    int counter = 0;

    /**
     * Counts non-overlapping matches. It finds the first match, cuts the string just after it and
     * recurses. Every level adds to the shared counter field, so callers must set the field to 0
     * first. Example: "a。\nb。\n" with key "。\n" gives 1, then 2 on "b。\n", then stops on "", and
     * the result is 2.
     */
    public int countStr(String str, String key) {
        int start; //起始查找处
        if (str.indexOf(key) == -1) {
            return 0;
            //查找不到的情况
        } else if (str.indexOf(key) != -1) {
            counter++;
            start = str.indexOf(key);
            str = str.substring(start + key.length());
            countStr(str, key);
            return counter;
        } else
            return 0;
    }

    /**
     * Adds up the line breaks after 。, ，, ？ and ASCII "!". More than two in total, for example
     * three, counts as already split.
     */
    private boolean isSub(String content) {
        // countStr 累加 counter，每次统计前清零
        counter = 0;
        int i = countStr(content, "。\n");
        counter = 0;
        i += countStr(content, "，\n");
        counter = 0;
        i += countStr(content, "？\n");
        counter = 0;
        i += countStr(content, "!\n");
        return i > 2;
    }
}
