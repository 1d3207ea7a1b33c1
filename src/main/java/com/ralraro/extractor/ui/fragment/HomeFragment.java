/*
 * Runs the home screen's text editor and the ways text gets into it: typing or pasting, live
 * speech recognition, image OCR, and audio or video files that are uploaded for transcription.
 * Live speech uses a NativeNui engine (nuiAudio) that pulls PCM from an AudioRecord through
 * onNuiNeedAudioData and pushes results into etContent. Clicks set selectType, and
 * openPermission's grant callback then dispatches on it to pickers and dialogs, whose results come
 * back through onActivityResult keyed by request code. Video from the gallery or a downloaded
 * share link passes through showExtractSelectDialog, then goes either to VideoExtractActivity or
 * to an FFmpeg conversion whose WAV is uploaded by uploadAudio. Async callbacks share fields such
 * as fileName, videoLenth, discernType and userInfo, and the server is asked to deduct used time
 * after recognition.
 */
package com.ralraro.extractor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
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
import com.huantansheng.easyphotos.engine.Glide4Engine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.aliyun.nui.NuiParams;
import com.ralraro.extractor.base.BaseFragment;
import com.ralraro.extractor.mvp.model.bean.CurseBean;
import com.ralraro.extractor.mvp.model.bean.ExtractAudioBean;
import com.ralraro.extractor.mvp.model.bean.ExtractBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.MusicInfoBean;
import com.ralraro.extractor.mvp.model.bean.WatemarkBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ocr.RecognizeService;
import com.ralraro.extractor.service.FloatWindowService;
import com.ralraro.extractor.ui.activity.DubActivity;
import com.ralraro.extractor.ui.activity.LoginActivity;
import com.ralraro.extractor.ui.activity.LongRangeActivity;
import com.ralraro.extractor.ui.activity.MainActivity;
import com.ralraro.extractor.ui.activity.MusicActivity;
import com.ralraro.extractor.ui.activity.OrcImgActivity;
import com.ralraro.extractor.ui.activity.RealTimeVoiceActivity;
import com.ralraro.extractor.ui.activity.RecognizeHandwriteActivity;
import com.ralraro.extractor.ui.activity.VideoExtractActivity;
import com.ralraro.extractor.ui.activity.VideoTransformActivity;
import com.ralraro.extractor.ui.activity.VipActivity;
import com.ralraro.extractor.ui.activity.WordEditActivity;
import com.ralraro.extractor.ui.activity.WordPlankActivity;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.DateUtils;
import com.ralraro.extractor.utils.DownloadUtils;
import com.ralraro.extractor.utils.FileSizeUtil;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.KeyboardUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.NotificationUtils;
import com.ralraro.extractor.utils.PictureFileUtil;
import com.ralraro.extractor.utils.QMUIResHelperUtils;
import com.ralraro.extractor.utils.QMUITouchableSpanUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.TimeUtils;
import com.ralraro.extractor.view.ClearTextEditText;
import com.ralraro.extractor.view.WaveView;
import com.ralraro.extractor.view.dialog.AudioDialog;
import com.ralraro.extractor.view.dialog.CommonSingleBtnDialog;
import com.ralraro.extractor.view.dialog.ExtractSelectDialog;
import com.ralraro.extractor.view.dialog.ExtractSuccDialog;
import com.ralraro.extractor.view.dialog.HintDialog;
import com.ralraro.extractor.view.dialog.ImgExtractDialog;
import com.ralraro.extractor.view.dialog.LinkDialog;
import com.ralraro.extractor.view.dialog.LogoutDialog;
import com.ralraro.extractor.view.dialog.TrialDialog;
import com.ralraro.extractor.view.dialog.VideoPreviewDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.FloatingWindowHelper;
import com.ralraro.extractor.widget.MyMediaScannerConnectionClient;
import com.ralraro.extractor.widget.TxtPopWindow;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** 创建页fragment
 */
public class HomeFragment extends BaseFragment implements INativeFileTransCallback, INativeNuiCallback {

    /**
     * Sample rate in Hz for every AudioRecord built here; it matches the 16000 Hz output that
     * runFFmpegRxJava asks FFmpeg for.
     */
    public static final int SAMPLE_RATE = 16000;
    /**
     * Frame size in bytes. At 16000 Hz, mono and 16-bit PCM, one second is 32000 bytes, so 640
     * bytes is 20 ms and the recorder buffer of WAVE_FRAM_SIZE * 4 = 2560 bytes holds 80 ms.
     */
    static final int WAVE_FRAM_SIZE = 640;

    @BindView(R.id.et_title)
    ClearTextEditText etTitle;
    @BindView(R.id.iv_clear)
    TextView ivClear;
    @BindView(R.id.iv_copy)
    TextView ivCopy;
    @BindView(R.id.iv_change)
    TextView ivChange;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.ll_content)
    FrameLayout llContent;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.tv_num)
    TextView tvNum;
    private ImgExtractDialog imgExtractDialog;
    @BindView(R.id.ll_audioExtract)
    LinearLayout llAudioExtract;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;

    /**
     * Created once on first use in showExtractSelectDialog and reused; its listener is replaced on
     * each show so the callbacks capture the current video path.
     */
    ExtractSelectDialog extractSelectDialog;

    @BindView(R.id.tv_audio)
    TextView tvAudio;
    @BindView(R.id.ll_audio)
    LinearLayout llAudio;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.tv_audio_time)
    TextView tvAudioTime;


    /**
     * Records which action asked for storage permission; openPermission's grant callback switches
     * on it. In this class 0 opens the image dialog, 1 hides the recording panel, 4 picks a video,
     * 5 opens the link dialog, 12 opens MusicActivity, 15 opens the handwriting album, and 2
     * builds a recorder on RECORD_AUDIO.
     */
    private int selectType;
    private TxtPopWindow txtPopWindow;

    /**
     * Payload time in milliseconds of the last live-recognition result already billed;
     * onNuiEventCallback bills only the time after this mark and then moves it forward.
     */
    int aliTime;
    /**
     * Whole seconds counted by handler message 1001 while recording, shown as the estimated usage.
     */
    int audioTime;
    /**
     * Parsed user record. Its free-time figure gates live recording and caps live billing, so
     * loadData, getConsumerInfo and the broadcast receiver all refresh it.
     */
    LoginBean userInfo;
    AudioDialog audioDialog;

    /**
     * The URL, file name and folder of the current download are kept in fields so the
     * FileDownloader error path can retry the same target with DownloadUtils.
     */
    String videoDownloadUrl;
    String videoDownloadFileName;
    String videoDownloadFloder;

    int lastTime;
    /**
     * When true, the TextWatcher moves the cursor to the end after each change, so text appended
     * by live recognition stays in view; starting a recording sets it and the picker actions clear
     * it.
     */
    private boolean isSelection;
    /**
     * Kept in a field so the running FFmpeg subscription stays referenced while the conversion
     * runs.
     */
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;

    /**
     * Scratch buffer for the combined text in the partial-result branch of onNuiEventCallback,
     * before it is posted to the UI thread.
     */
    private String txt;

    /**
     * Colours for the touchable "立即开通" spans that generateSp builds; initData loads them once.
     */
    private int highlightTextNormalColor;
    private int highlightTextPressedColor;
    private int highlightBgNormalColor;
    private int highlightBgPressedColor;
    private HintDialog hintDialog;
    private VideoPreviewDialog videoPreviewDialog;
    private WarnDialog warnDialog;
    private AudioRecord mAudioRecorder;
    private LinkDialog linkDialog;
    private LogoutDialog logoutDialog;
    private TrialDialog trialDialog;
    /**
     * Media length from the extract or audio dialog, sent with uploadAudio and billed by the
     * file-transcription result. Its 1800 limit goes with a 30-minute message, so it is in
     * seconds.
     */
    int videoLenth;
    /**
     * Seconds of the current live session as reported in the latest recognition payload (payload
     * time / 1000), shown after the recording stops.
     */
    int currentConsumeTime;
    /**
     * Source of the current recognition, set before each request: 0 for a local video, 1 for a
     * video link, 2 for an image. It picks the usage counter that editLocalVideoNum raises and the
     * type string sent after a file-transcription result.
     */
    private int discernType;
    private int extractResultCode;

    /**
     * Path of the audio to upload. The music picker result sets it, and so does runFFmpegRxJava,
     * which gives it the name of the WAV it is about to write. startTranscriber and the audio
     * dialog's upload read it, so the last writer wins.
     */
    private String fileName;
    private MusicInfoBean mMusicInfo;

    /**
     * Set by setCreateListener and called after the server accepts a new script entry.
     */
    private OnCreateListener listener;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Loads the span colours, then initialises the speech engines and the recorder before asking
     * the OCR SDK for its access token.
     */
    @Override
    protected void initData() {
        //点击讲解词自定义加粗文本颜色
        highlightTextNormalColor = ContextCompat.getColor(MyApplication.context, R.color.color_282828);
        highlightTextPressedColor = ContextCompat.getColor(MyApplication.context, R.color.color_FF4F69);
        highlightBgNormalColor = QMUIResHelperUtils.getAttrColor(MyApplication.context, R.attr.actionBarDivider);
        highlightBgPressedColor = QMUIResHelperUtils.getAttrColor(MyApplication.context, R.attr.actionBarDivider);
        doInit();
        initAccessTokenLicenseFile();
    }

    /**
     * Shows the clear button and a count for the default hint text before the user types. For
     * example, a 500-character hint gives getSpeakTime(125), which is "2分5秒".
     */
    @Override
    protected void bindview() {
        ivClear.setVisibility(View.VISIBLE);
        tvNum.setText("共" + getString(R.string.hintStr).length() + "字，预计" + getSpeakTime(getString(R.string.hintStr).length() / 4) + "读完");
        // Keeps text colour, button visibility, the word count and the cursor in step with every
        // edit, whether it comes from typing, pasting or recognition.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text equal to either placeholder string is drawn grey so it reads as a hint;
                // anything else uses the normal dark colour.
                if (etContent.getText().toString().equals(getString(R.string.homeStr2))||
                        etContent.getText().toString().equals(getString(R.string.homeStr))) {
                    etContent.setTextColor(getResources().getColor(R.color.color_c1c1c1));
                } else {
                    etContent.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The copy button goes when the text is empty and comes back on the first
                // character. Clear and edit follow the same rule on the lines below.
                if (s.length() == 0) {
                    ivCopy.setVisibility(View.GONE);
                } else {
                    if (ivCopy.getVisibility() == View.GONE) {
                        ivCopy.setVisibility(View.VISIBLE);
                    }
                }
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                ivChange.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Reading time assumes four characters per second, so 240 characters give
                // getSpeakTime(60), which is "60秒".
                tvNum.setText("共" + etContent.length() + "字，预计" + getSpeakTime(etContent.length() / 4) + "读完");

                // Only while isSelection is set; otherwise the cursor stays where the user put it.
                if (isSelection) {
                    etContent.setSelection(etContent.length());
                }
            }
        });
        etTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "输入标题内容");
            }
        });
        // While a finger is down, the parent is told not to intercept, so a drag scrolls inside
        // the EditText rather than the enclosing layout; up and cancel give scrolling back to the
        // parent.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the EditText still process the touch for focus, cursor
                // placement and selection.
                return false;
            }
        });
        // Registered here and unregistered in onDestroy; unregistering a receiver that was never
        // registered throws, so the two must stay paired.
        registReciver();
    }

    @Override
    protected void anewLoadData() {

    }

    /**
     * A tap anywhere on the root view hides the keyboard. The stored user record is parsed into
     * userInfo, and a parse failure is swallowed, leaving userInfo as it was.
     */
    @Override
    protected void loadData() {
        try {
            if (getView() != null) {
                getView().setOnClickListener(v-> KeyboardUtil.hideSoftInput(getActivity()));
            }
            String userInfo1 = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(userInfo1)) {
                userInfo = JSON.parseObject(userInfo1, LoginBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ButterKnife sends clicks on each listed id here. Several actions first need a token and open
     * LoginActivity when it is empty.
     */
    @OnClick({R.id.tv_ok, R.id.iv_clear, R.id.iv_copy, R.id.tv_paste, R.id.iv_change,
            R.id.tv_audio,R.id.ll_transform,R.id.tv_course,
            R.id.ll_imgExtract, R.id.ll_audioExtract,
            R.id.ll_audioExtract2,R.id.tv_localVideo,R.id.tv_videoLink,R.id.tv_start,
            R.id.ll_content})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_course:
                //教程
                startActivity(new Intent(getActivity(), DubActivity.class));
                break;
            case R.id.ll_transform:
                // The same login gate is repeated per action: an empty token opens the login
                // screen and ends the click, with nothing else done.
                if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                    ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                    return;
                }
                startActivity(new Intent(getActivity(), VideoTransformActivity.class));
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频转音频");
                break;
            case R.id.ll_audioExtract2:
                //音频提取
                if(tvAudio.getText().toString().equals("停止")){
                    // A running live recording is stopped first: pending timer messages are
                    // cleared and the engine's dialog is stopped before the music picker opens.
                    mHandler.removeCallbacksAndMessages(null);
                    setDefaAudio();

                }
                // If the field still holds the homeStr2 placeholder, it is swapped for the homeStr
                // placeholder in grey.
                String url = etContent.getText().toString();
                if (!TextUtils.isEmpty(url) && url.equals(getString(R.string.homeStr2))) {
                    etContent.setText(R.string.homeStr);
                    etContent.setTextColor(getResources().getColor(R.color.color_c1c1c1));
                }
                // The music picker opens only after storage permission is granted; see case 12 in
                // openPermission, which starts MusicActivity with request code 10001.
                selectType = 12;
                isSelection = false;
                KeyboardUtil.hideSoftInput(getActivity());

                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "音频提取");
                break;
            case R.id.ll_imgExtract:
                //图片转文字
                url = etContent.getText().toString();
                // setAudioEtContentHeight has an empty body, so this call changes nothing here.
                setAudioEtContentHeight(false);
                if (!TextUtils.isEmpty(url) && url.equals(getString(R.string.homeStr2))) {
                    etContent.setText(R.string.homeStr);
                    etContent.setTextColor(getResources().getColor(R.color.color_c1c1c1));
                }
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "图文提取");
                selectType = 0;
                isSelection = false;
                llAudio.setVisibility(View.GONE);
                llAudioExtract.setBackgroundResource(R.drawable.shape_white_c5);
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                KeyboardUtil.hideSoftInput(getActivity());
                // Any running recording is reset to the idle label. Unlike the audio-file case,
                // pending handler messages are not cleared here.
                if(tvAudio.getText().toString().equals("停止")){
                    setDefaAudio();
                }
                break;
            // Same placeholder and permission steps as the image action, but with selectType 1,
            // which only hides the recording panel once storage is granted.
            case R.id.ll_videoExtract:
                //视频提取
                url = etContent.getText().toString();
                setAudioEtContentHeight(false);
                if (!TextUtils.isEmpty(url) && url.equals(getString(R.string.homeStr2))) {
                    etContent.setText(R.string.homeStr);
                    etContent.setTextColor(getResources().getColor(R.color.color_c1c1c1));
                }
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取");
                selectType = 1;
                isSelection = false;

                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                KeyboardUtil.hideSoftInput(getActivity());
                if(tvAudio.getText().toString().equals("停止")){
                    setDefaAudio();
                }
                break;

            // Real-time voice runs in its own activity; a RESULT_OK on request 1001 is handled in
            // onActivityResult by switching to the word fragment.
            case R.id.ll_audioExtract:
                KeyboardUtil.hideSoftInput(getActivity());
                if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                    ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                    return;
                }
                startActivityForResult(new Intent(getActivity(), RealTimeVoiceActivity.class), 1001);

                break;
            case R.id.iv_clear:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "文本编辑_删除");
                // The text is only cleared if the user confirms in the dialog; see
                // showClearDialog.
                showClearDialog("确定清空台词？","确定");

                break;
            case R.id.iv_copy:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "文本编辑_复制");
                if (!TextUtils.isEmpty(etContent.getText().toString())) {
                    if (ClipboardUitls.setClipboard(etContent.getText().toString())) {
                        showToast("复制成功");
                    }
                } else {
                    showToast("暂无内容复制");
                }
                break;
            case R.id.tv_paste:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "文本编辑_粘贴");
                // ClickUtil.isClick gates the paste, so a fast repeated tap does nothing.
                if (ClickUtil.isClick()) {
                    if (TextUtils.isEmpty(ClipboardUitls.getCopy())) {
                        showToast("暂无内容粘贴");
                        break;
                    }
                    etContent.setText(ClipboardUitls.getCopy());
                }
                break;

            case R.id.iv_change:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "文本编辑_编辑");
               if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                   ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                   return;
               }
                // Empty text does nothing. Otherwise the text, and the title if any, go to
                // WordEditActivity, and request 13 writes the edited result back into both fields.
                String content = etContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                Intent intent  = new Intent(getActivity(),WordEditActivity.class);
                intent.putExtra("content",content);
                if(!TextUtils.isEmpty(etTitle.getText().toString())){
                    intent.putExtra("title",etTitle.getText().toString());
                }
                startActivityForResult(intent,13);
                getActivity().overridePendingTransition(0, 0);
                break;

            case R.id.tv_ok:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "文本编辑_保存");
               if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                   ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                   return;
               }
                // An empty title is taken from the content: more than 13 characters gives the
                // first 13 plus "...", otherwise the whole content. For example,
                // "abcdefghijklmnop" gives "abcdefghijklm...".
                String title = etTitle.getText().toString();
                String content1 = etContent.getText().toString();
                if (TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(content1) && content1.length() > 13) {
                        title = content1.substring(0, 13) + "...";
                    }else {
                        title = content1;
                    }
                }
                // Empty content is accepted only while the hint is still the default hintStr, and
                // then that hint becomes the content. The title was derived first, so in that case
                // it stays empty.
                if (TextUtils.isEmpty(content1)) {
                    if (!etContent.getHint().toString().equals(getString(R.string.hintStr))) {
                        showToast("请输入内容");
                        return;
                    }else {
                        content1 = getString(R.string.hintStr);
                    }

                }
               // Saving is refused while the recording label reads "停止", because live results
               // could still change the text.
               if(tvAudio.getText().toString().equals("停止")){
                   showToast("请先停止录制语音");
                   return;
               }
                // No image path, so the entry is saved without a stored OCR image.
                insertTeleprompter(title, content1,"");
                break;
            case R.id.ll_content:
                showSoftInputFromWindow(etContent);
                break;
            case R.id.tv_localVideo:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "上传本地视频");
                if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                    ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                    return;
                }
                selectType = 4;
                isSelection = false;
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                break;
            case R.id.tv_videoLink:
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "远程视频链接提取");
                if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                    ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                    return;
                }
                startActivity(new Intent(getActivity(), LongRangeActivity.class));
                break;
            case R.id.tv_start:
                // The trimmed text is sent to WordPlankActivity, so whitespace-only content does
                // nothing.
                String txt3 = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(txt3)) {
                    return;
                }
                if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                    ActivityUtils.startActivity(new WeakReference<>(getActivity()),LoginActivity.class);
                    return;
                }
                ActivityUtils.startActivity(new WeakReference<>(getContext()), WordPlankActivity.class,"content",txt3);
                getActivity().overridePendingTransition(0, 0);
                break;
            // The tvAudio label is the recording state: "开始" means idle and "停止" means recording,
            // and other actions check this label before acting.
            case R.id.tv_audio:

                //开始录制语音
                if(tvAudio.getText().toString().equals("开始")){
                    MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "录制语音");
                    // Without microphone permission the user is sent to the permission settings
                    // and no recording starts.
                    boolean audioPermission = RxPermissionsUtils.lacksPermission("android.permission.RECORD_AUDIO");
                    if(audioPermission){
                        showToast("权限未开启");
                        RxPermissionsUtils.setPermission();
                        return;
                    }
                    // A session needs a loaded user record with free time above zero; otherwise a
                    // dialog offers the VIP page.
                    if (userInfo!=null&&userInfo.getData().getFreeVideoTime()>0){
                        // Set before recognition starts so appended results keep the cursor at the
                        // end.
                        isSelection = true;
                        startAudio();
                        tvAudio.setText("停止");
                        tvAudioTime.setText("预估使用时长：0秒");
                        audioTime = 0;
                        currentConsumeTime = 0;
                        aliTime =0;
                        mHandler.removeCallbacksAndMessages(null);
                        // 1001 starts the one-second usage counter after a second. 1002 arms the
                        // 15-second no-result stop, and each recognition result re-arms it.
                        mHandler.sendEmptyMessageDelayed(1001,1000);
                        mHandler.sendEmptyMessage(1002);
                    }else {
                        WarnDialog warnDialog = new WarnDialog(getActivity());
                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                ActivityUtils.startActivity(new WeakReference<>(getActivity()), VipActivity.class,"from","录音提取");
                            }
                        });
                        warnDialog.show();
                        warnDialog.setTvContent("剩余时长不足，请前往购买");
                        warnDialog.setTvSignin("立即前往");
                    }
                }else {
                    // A manual stop clears the counters and shows the session length from the last
                    // payload, formatted by TimeUtils.
                    mHandler.removeCallbacksAndMessages(null);
                    tvAudioTime.setText("最近一次使用时长："+TimeUtils.formatTime(currentConsumeTime));
                    setDefaAudio();

                }

                break;

        }
    }


    /**
     * When the field is empty and its hint is the homeStr placeholder, the clear button and the
     * count are set for the placeholder text, as bindview does for hintStr.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (etContent.getText()!=null&&TextUtils.isEmpty(etContent.getText().toString())) {
            if (etContent.getHint()!=null&&etContent.getHint().toString().equals(getString(R.string.homeStr))) {
                ivClear.setVisibility(View.VISIBLE);
                tvNum.setText("共" + getString(R.string.homeStr).length() + "字，预计" + getSpeakTime(getString(R.string.homeStr).length() / 4) + "读完");

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("onStop");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("onStart");
    }
    /**
     * Pending timer messages are removed before the receiver is unregistered and both NUI engines
     * are released, so no timeout fires after the view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(broadcastReceiver);
        nuiRelease();
    }

    /**
     * Puts the label back to "开始", the idle state every "停止" check depends on, and stops live
     * recognition if the engine exists. It does not clear handler messages; callers that need that
     * do it themselves.
     */
    private void setDefaAudio() {
        tvAudio.setText("开始");
        if(nuiAudio!=null){
            nuiAudio.stopDialog();
        }
    }


    /**
     * Results are routed by request code. 1 is a gallery video and 0 a gallery image. 3 is the
     * cropped image for OCR. 10001 is a picked music file. 13 is edited text. 14 is the subtitle
     * extraction screen. 1001 is real-time voice and 16 is handwriting recognition. A result code
     * of -1 is Activity.RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A path containing ".mp4" or ".MP4" is used as is; any other pick is resolved from its
        // content URI. A null or empty list throws inside the try and shows the retry toast.
        if (requestCode == 1) {
            //视频选择

            if (data != null) {
                // "keyOfEasyPhotosResult" is the extra under which the gallery picker returns its
                // photo list.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                try {
                    String realPath;
                    if ((resultPhotos.get(0).path.contains(".mp4")||
                            (resultPhotos.get(0).path.contains(".MP4")))) {
                        realPath = resultPhotos.get(0).path;
                    }else {
                        realPath = FileUtils.getPath(MyApplication.context, resultPhotos.get(0).uri);

                    }
                    spVideoPath = realPath;
                    showExtractSelectDialog(realPath);
                } catch (Exception e) {
                    showToast("获取视频失败，请重试！");
                }
            }
        }else if (requestCode == 0) {
            //图片选择
            if (data != null) {
                // The picked image goes to OrcImgActivity first; its result comes back as request
                // 3.
                ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos!=null&&photos.size()>0) {
                    Intent intent2 = new Intent(getContext(), OrcImgActivity.class);
                    intent2.putExtra("path",photos.get(0).path);
                    startActivityForResult(intent2,3);
                }
            }
        }else if (requestCode == 3&&resultCode==3) {
            // OrcImgActivity returns two paths: "path" is the file sent for recognition and
            // deleted once a result arrives, and "imgPath" is stored with the new entry.
            String path = data.getStringExtra("path");
            String imgPath = data.getStringExtra("imgPath");
            if (TextUtils.isEmpty(path)){
                showToast("获取图片路径失败，请重试");
                return;
            }
            // Marks this as an image recognition, so the usage update raises the image counter.
            discernType=2;
            showLoadingDialog("正在提取文案...");
            orcImg(path,imgPath);
        }else if (requestCode == 6&&(resultCode==7||
                resultCode==8)) {
            // Stores which extraction the caller chose (7 or 8, the same values onFast and onExact
            // set), then asks for storage permission again.
            this.extractResultCode =resultCode;
            openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
        }else if (requestCode==10001&&resultCode == -1) {
            // The picked track's path becomes fileName, which the audio dialog's "go" action
            // uploads.
            mMusicInfo = (MusicInfoBean) data.getSerializableExtra("music");
            LogUtils.i("音频选择回调+"+JSON.toJSONString(mMusicInfo));
            if (mMusicInfo!=null) {
                fileName = mMusicInfo.getmPath();
                showMusicDialog(fileName);
            }

        }else if (requestCode==13&&resultCode==-1) {
            // Missing text or title becomes an empty string, so the fields are always overwritten.
            // The word fragment is opened unless the result sets the "from" flag.
            String txt = data.getStringExtra("intent_data");
            String title = data.getStringExtra("title");
            if (TextUtils.isEmpty(txt)) {
                txt = "";
            }
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            etContent.setText(txt);
            etTitle.setText(title);
            // The "isCreate" flag is set before switching to the word fragment; the same pair
            // appears for requests 1001 and 16.
            SPUtil.put(MyApplication.context,"isCreate",true);
            if (!data.getBooleanExtra("from",false)) {
                ((MainActivity) getActivity()).toWordFragment();
            }
        }else if (requestCode==14&&resultCode==-1) {
            //视频添加字幕返回逻辑处理
            LogUtils.log("Constans.REQUEST_CODE_VIDEO_EXTRACT");
            // Returning from subtitle extraction closes the video choice dialog if it is still
            // open.
            if (extractSelectDialog!=null&&extractSelectDialog.isShowing()) {
                extractSelectDialog.dismiss();
            }
        }else if (requestCode==1001&&resultCode==-1) {
            SPUtil.put(MyApplication.context,"isCreate",true);
            ((MainActivity) getActivity()).toWordFragment();

        }else if (requestCode==16&&resultCode==-1) {
            SPUtil.put(MyApplication.context,"isCreate",true);
            ((MainActivity) getActivity()).toWordFragment();

        }


    }

    /**
     * 释放内存
     */
    private void nuiRelease() {
        // Both engines are released when they exist; after this, neither can be used until doInit
        // runs again.
        if (nuiInstance != null) {
            nuiInstance.release();
        }
        if (nuiAudio != null) {
            nuiAudio.release();
        }
    }

    /**
     * Focus has to be made possible and requested before showSoftInput, or the input method has no
     * focused view to attach to.
     */
    public void showSoftInputFromWindow(EditText view) {
        //设置可获得焦点
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        //请求获得焦点
        view.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(view, 0);
    }


    /**
     * RxPermissionsUtils reports each requested permission separately. The selectType switch runs
     * only for a granted WRITE_EXTERNAL_STORAGE, and the recorder set-up only for a granted
     * RECORD_AUDIO. A denial always shows a toast and opens settings, whether or not a rationale
     * should be shown.
     */
    private void openPermission(String[] permissions) {
        RxPermissionsUtils.permiss(getActivity(), permissions, permission -> {
                LogUtils.i("权限申请requestEach--" + permission);
                if (permission.granted) {
                    if (permission.name.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        // The action chosen by the last click is carried out here, after the
                        // permission grant.
                        switch (selectType) {
                            case 5:
                                showLinkDialog();

                                break;
                            // Opens the video picker with request code 1, handled at the top of
                            // onActivityResult.
                            case 4:
                                PictureFileUtil.openVideoEasyPhotos(getActivity(), 1);
                                break;
                            case 1:
                                llAudio.setVisibility(View.GONE);
                                llAudioExtract.setBackgroundResource(R.drawable.shape_white_c5);
                                break;
                            // Opens the music list with request code 10001.
                            case 12:
                                startActivityForResult(new Intent(getContext(), MusicActivity.class), 10001);
                                break;

                            // Handwriting recognition needs a token and remaining VIP time.
                            // DateUtils.getExpireTime of 0 or less, or no stored VIP time at all,
                            // shows the purchase prompt instead of the album.
                            case 15:
                                if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                                    ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                                    return;
                                }else {
                                    String vipTime = AlterUsetInfoUtils.getVIPTime();
                                    int expireTime = 0;
                                    if (!TextUtils.isEmpty(vipTime)) {
                                        expireTime = DateUtils.getExpireTime(vipTime);
                                    }
                                    if(expireTime<=0){
                                        WarnDialog warnDialog = new WarnDialog(getActivity());
                                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "图文提取");
                                                ActivityUtils.startActivity(new WeakReference<>(getActivity()),VipActivity.class,"from","充值成功来源_图文提取");
                                            }
                                        });
                                        warnDialog.show();
                                        warnDialog.setTvContent("购买时长包开放图文提取功能，请前往购买");
                                        warnDialog.setTvSignin("立即前往");
                                        return;
                                    }
                                    // Single-image album pick; the chosen path goes to
                                    // RecognizeHandwriteActivity, and its RESULT_OK comes back as
                                    // request 16.
                                    EasyPhotos.createAlbum(getActivity(),false,true,1,Glide4Engine.getInstance())
                                            .setPuzzleMenu(false)
                                            .setCleanMenu(false)
                                            .start(new SelectCallback() {
                                                @Override
                                                public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                                    if (photos!=null&&photos.size()>0) {
                                                        Intent intent2 = new Intent(getContext(), RecognizeHandwriteActivity.class);
                                                        intent2.putExtra("path",photos.get(0).path);
                                                        startActivityForResult(intent2,16);
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                }


                                break;

                            // Image-to-text uses the same token and VIP-time checks as case 15,
                            // but opens the camera-or-album dialog.
                            case 0:
                                if(TextUtils.isEmpty(AlterUsetInfoUtils.getToken())){
                                    ActivityUtils.startActivity(new WeakReference<>(getContext()),LoginActivity.class);
                                    return;
                                }else {
                                    String vipTime = AlterUsetInfoUtils.getVIPTime();
                                    int expireTime = 0;
                                    if (!TextUtils.isEmpty(vipTime)) {
                                        expireTime = DateUtils.getExpireTime(vipTime);
                                    }
                                    if(expireTime<=0){
                                        WarnDialog warnDialog = new WarnDialog(getActivity());
                                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                                            @Override
                                            public void onClick() {
                                                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "图文提取");
                                                ActivityUtils.startActivity(new WeakReference<>(getActivity()),VipActivity.class,"from","充值成功来源_图文提取");
                                            }
                                        });
                                        warnDialog.show();
                                        warnDialog.setTvContent("购买时长包开放图文提取功能，请前往购买");
                                        warnDialog.setTvSignin("立即前往");
                                    }else {
                                        showImgDialog();
                                    }
                                }

                                break;
                        }
                    }
                    // Builds a fresh recorder only when storage is also granted, then shows the
                    // recording panel with its counters reset to zero.
                    if (selectType == 2) {
                        if (permission.name.equals("android.permission.RECORD_AUDIO")) {
                            boolean lacksPermission = RxPermissionsUtils.lacksPermission("android.permission.WRITE_EXTERNAL_STORAGE");
                            if(!lacksPermission){
                                // CAMCORDER source, mono 16-bit PCM at SAMPLE_RATE, with a
                                // 2560-byte buffer.
                                mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                                        SAMPLE_RATE,
                                        AudioFormat.CHANNEL_IN_MONO,
                                        AudioFormat.ENCODING_PCM_16BIT,
                                        WAVE_FRAM_SIZE * 4);
                                llAudio.setVisibility(View.VISIBLE);
                                tvAudioTime.setText("最近一次使用时长：0秒");
                                currentConsumeTime = 0;
                                aliTime =0;
                                audioTime = 0;
                                llAudioExtract.setBackgroundResource(R.drawable.shape_white_bg_ff4f69_stroke_c5);
                            }
                        }
                    }
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // Both denial branches act the same; only the logged marker differs.
                    LogUtils.log("11111");
                    showToast("该权限未授权，请前往设置页设置！");
                    RxPermissionsUtils.setPermission();

                } else {
                    LogUtils.log("2222");
                    showToast("该权限未授权，请前往设置页设置！");
                    RxPermissionsUtils.setPermission();
                }
        });
    }

    /**
     * Prepares both speech engines. If copying the SDK assets fails, it returns before initialize,
     * which leaves the engines and the recorder unset. It also runs again after each FFmpeg
     * conversion.
     */
    private void doInit() {
        if (CommonUtils.copyAssetsData(getContext())) {
            LogUtils.i("copy assets data done");
        } else {
            LogUtils.i("copy assets failed");
            return;
        }

        // 获取模型路径
        String modelPath = CommonUtils.getModelPath(getContext());
        LogUtils.i("use workspace " + modelPath);
        // Each run creates a new debug folder named with the current milliseconds under the
        // external cache directory, handed to the engines' init parameters.
        final String debugPath = MyApplication.context.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        FileUtils.createDir(debugPath);
        // A previous recorder is released before a new one is built, so repeated runs do not hold
        // two microphone handles.
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
        }
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                WAVE_FRAM_SIZE * 4);
        // The cast picks the initialize overload that takes the file-transcription callback; mode
        // 1 parameters configure this engine.
        int result = nuiInstance.initialize((INativeFileTransCallback) this, NuiParams.getmInstance().genInitParams(modelPath, debugPath, 1), Constants.LogLevel.LOG_LEVEL_VERBOSE);

        // nuiAudio.initialize runs inside this log expression, because the string is built before
        // logging. Removing the line would leave the live engine uninitialised. It receives the
        // INativeNuiCallback overload and mode 2 parameters.
        LogUtils.i("视频result = " + result+"   实时语音result = "+nuiAudio.initialize(this,NuiParams.getmInstance().genInitParams(modelPath, debugPath, 2), Constants.LogLevel.LOG_LEVEL_VERBOSE, true ));
        // Parameters are set only after both initialize calls above, one set per engine mode.
        nuiInstance.setParams(NuiParams.getmInstance().genParams(1));
        nuiAudio.setParams(NuiParams.getmInstance().genParams(2));


    }

    /**
     * Uploads the WAV written by FFmpeg, flagged as video so the source video path is stored under
     * the upload's returned message.
     */
    private void startTranscriber() {
        uploadAudio(fileName,true);
    }

    /**
     * Engine set up for file transcription; its events arrive in onFileTransEventCallback.
     */
    private NativeNui nuiInstance = new NativeNui();
    /**
     * 实时语音
     */
    private NativeNui nuiAudio = new NativeNui();


    /**
     * Starts a live session in TYPE_P2T mode with an empty JSON object, "{}", as options. Audio
     * then flows through onNuiNeedAudioData, and a non-zero return code is shown as a toast.
     */
    private void startAudio() {
        int ret = nuiAudio.startDialog(Constants.VadMode.TYPE_P2T, new JSONObject().toString());
        LogUtils.i("实时语音识别ret = " + ret);
        if (ret != 0) {
            showToast(ret + "");
        }
    }

    /**
     * 识别文字
     */
    private void initAccessTokenLicenseFile() {
        // Initialises the OCR SDK from the "aip.license" asset. Success and failure are only
        // logged; recognition is not blocked here.
        OCR.getInstance(getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(final AccessToken token) {
                LogUtils.i("自定义license的文件路径和文件名称，以license文件方式初始化" + token.getAccessToken());

            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                LogUtils.i("自定义文件路径licence方式获取token失败", error.getMessage());
            }
        }, "aip.license", MyApplication.context);
    }

    /**
     * 吧图片提取文字
     * */
    private void orcImg(String path,String imgPath) {
        // The callback deletes the file at path, rejects an empty result or one containing
        // "error:", and otherwise saves the text as a new entry.
        RecognizeService.recognizeWebimage(getContext(), path, new RecognizeService.ServiceListener() {
            @Override
            public void onResult(String result) {
                // The recognition file is deleted before the result is checked, so it is gone even
                // when recognition fails.
                new File(path).delete();
                LogUtils.i("图片识别结果++"+result);
                if(TextUtils.isEmpty(result)){
                    showToast("未识别到图中文字");
                    hideLoadingDialog();
                    return;
                }else {
                    if (result.contains("error:")){
                        showToast("识别失败"+result);
                        hideLoadingDialog();
                        return;
                    }
                }

                // Users with VIP flag 0 have the image usage counter raised on the server.
                if (AlterUsetInfoUtils.getIsVip()==0) {
                    editLocalVideoNum("editImageNum");

                }
                String title = "";
                // Newlines are removed before saving, and the title is the first 13 characters
                // plus "..." when the text is longer. For example, 20 characters give 13 + "...".
                String txt = result.replaceAll("\n","");
                if (!TextUtils.isEmpty(txt) && txt.length() > 13) {
                    title = txt.substring(0, 13) + "...";
                } else {
                    title = txt;
                }
                insertTeleprompter(title,txt,imgPath);
               }
        });
    }


    /**
     * Local path of the video being extracted, set by the picker or the download; uploadAudio
     * stores it under "video_check_path" plus the server message.
     */
    String spVideoPath;


    /**
     * Converts the video's audio track to a mono 16 kHz WAV in fileName, then starts the upload
     * through MyRxFFmpegSubscriber.onFinish.
     */
    private void runFFmpegRxJava(String videoPath) {
        // Above API 28 the WAV goes to the app's external cache; otherwise it goes to
        // Config.AUDIO_PATH. The name is a 5-character random string plus ".wav".
        if (Build.VERSION.SDK_INT > 28) {
            fileName = getContext().getExternalCacheDir()+"/"+StringUtils.getStringRandom(5)+".wav";

        }else {
            fileName = Config.AUDIO_PATH+"/"+StringUtils.getStringRandom(5)+".wav";
        }
        // The arguments ask for 16-bit little-endian PCM, one channel and 16000 Hz. The "videoUrl"
        // token is a placeholder that is replaced after splitting.
        String cmd = "ffmpeg -i videoUrl "+ "-acodec pcm_s16le -f s16le -ac 1 -ar 16000 -f wav " + fileName;

        // The template has no format specifiers, so String.format returns it unchanged.
        String newCmd = String.format(cmd,videoPath,fileName);
        // Splitting on spaces gives "ffmpeg", "-i", "videoUrl" and so on. Index 2 is then set to
        // the real path, so a video path containing spaces still stays one argument.
        String [] newCmds = newCmd.split(" ");
        newCmds[2] = videoPath;
        LogUtils.e("fileName---"+fileName);


        // A new subscriber holding only a weak reference to this fragment is created for each run.
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this);
        RxFFmpegInvoke.getInstance().runCommandRxJava(newCmds).subscribe(myRxFFmpegSubscriber);
    }

    /**
     * Static, with a WeakReference, so a running conversion does not keep a destroyed fragment in
     * memory; each callback gets the fragment and skips its work if it is gone.
     */
    public static class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<HomeFragment> mWeakReference;

        public MyRxFFmpegSubscriber(HomeFragment activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        /**
         * After a successful conversion, the engines and the recorder are re-initialised before
         * the WAV in fileName is uploaded.
         */
        @Override
        public void onFinish() {
            HomeFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            fragment.doInit();
            fragment.startTranscriber();
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            HomeFragment fragment = mWeakReference.get();
            LogUtils.i("rx onProgress"+progress);

        }

        @Override
        public void onCancel() {
            HomeFragment fragment = mWeakReference.get();

        }

        /**
         * A failed conversion only hides the loading dialog; no message is shown.
         */
        @Override
        public void onError(String message) {
            LogUtils.i("rx onError"+message);
            HomeFragment fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.hideLoadingDialog();
            }
        }
    }

    /**
     * Returns a copy of the array that is one longer, with data at the end. For example, ["a","b"]
     * and "c" give ["a","b","c"]. The input array is not changed.
     */
    private String[] insertDate(String[] newCmds, String data) {
        // 创建一个新数组，大小比原数组多1，元素为原数组元素加上一个新元素
        String[] newArray = new String[newCmds.length + 1];
        // 将原数组元素复制到新数组中
        for (int i = 0; i < newCmds.length; i++) {
            newArray[i] = newCmds[i];
        }
        // 在新数组的末尾添加新元素
        newArray[newCmds.length] = data;
        return newArray;
    }

    /**
     * Handles file-transcription events. A result is parsed, billed and shown; an error hides the
     * loading dialog and shows a toast on the UI thread.
     */
    @Override
    public void onFileTransEventCallback(Constants.NuiEvent nuiEvent, int i, int i1, AsrResult asrResult, String s) {
        LogUtils.i("event=" + nuiEvent+" task_id "+s);
        if (nuiEvent == Constants.NuiEvent.EVENT_FILE_TRANS_UPLOADED) {
        } else if (nuiEvent == Constants.NuiEvent.EVENT_FILE_TRANS_RESULT) {
          // The sentences under flash_result are joined without separators in their listed order,
          // so two sentences "Hi." and "Bye." become "Hi.Bye.".
          ExtractBean extractBean = JSON.parseObject(asrResult.asrResult, ExtractBean.class);
            String finalResult = "";
            for (ExtractBean.FlashResultBean.SentencesBean bean : extractBean.getFlash_result().getSentences()) {
                finalResult+=bean.getText();
            }

            LogUtils.log("timeDeduction(videoLenth)"+videoLenth);
            // The text is shown only after the server confirms the deduction of videoLenth; see
            // timeDeduction.
            timeDeduction(finalResult, videoLenth);
            // Users with VIP flag 0 have a counter raised, chosen by discernType:
            // "editLocalVideoNum" for 0 and "editUrlVideoNum" for any other value.
            if (AlterUsetInfoUtils.getIsVip()==0) {
                editLocalVideoNum(discernType==0?"editLocalVideoNum":"editUrlVideoNum");

            }
            LogUtils.i("识别最终结果=" + asrResult.asrResult);

        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            LogUtils.e("error happened: " + i);
            // This callback may come off the main thread, so the dialog and the toast are posted
            // to it.
            getActivity().runOnUiThread(()->{
                hideLoadingDialog();
                // Code 240075 shows the no-text message; any other code is appended to the failure
                // text.
                if(i == 240075){
                    showToast("未识别到文字");
                }else {
                    showToast("识别失败"+i);
                }
            });
        }
    }

    /**
     * Live recognition callback. Results are added to etContent, the time since the last billed
     * mark is deducted, and the 15-second no-result timer is re-armed.
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, int i, int i1, KwsResult kwsResult, AsrResult asrResult) {
        LogUtils.i("event=" + nuiEvent);
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            LogUtils.i("实时语音识别1"+asrResult);

            ExtractAudioBean extractAudioBean = JSON.parseObject(asrResult.asrResult, ExtractAudioBean.class);

            // A final result is appended to whatever the field already holds.
            setEtContent(etContent.getText().toString()+extractAudioBean.getPayload().getResult());

        }  else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT || nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {

            // Partial and sentence-end results fill an empty field, replace the whole field if it
            // still contains the homeStr2 placeholder, and otherwise are appended to it.
            ExtractAudioBean extractAudioBean = JSON.parseObject(asrResult.asrResult, ExtractAudioBean.class);
            if (TextUtils.isEmpty(etContent.getText().toString())) {
                setEtContent(extractAudioBean.getPayload().getResult());
            }else {
                if (etContent.getText().toString().contains(getString(R.string.homeStr2))) {
                    txt = extractAudioBean.getPayload().getResult();
                }else {
                    txt = etContent.getText().toString()+extractAudioBean.getPayload().getResult();

                }
            setEtContent(txt);
            }
            LogUtils.i("实时语音识别2" + JSON.toJSONString(extractAudioBean));
            // The payload time is in milliseconds; the total session is shown in whole seconds.
            currentConsumeTime = extractAudioBean.getPayload().getTime()/1000;
            // Only the time since the last billed result is charged. For example, aliTime 3000 and
            // a payload time of 7500 give 4500 ms, then 4 s. aliTime becomes 7500, so the 500 ms
            // remainder is not charged later.
            int tiem = extractAudioBean.getPayload().getTime()- aliTime;
            LogUtils.i("实时语音识别2 tiem" + tiem);
            int newtime = tiem / 1000;
            // If the new seconds exceed the user's free time, only the remaining free time is
            // deducted, recording stops, the timers are cleared and a purchase prompt is shown.
            if (newtime>userInfo.getData().getFreeVideoTime()) {
                timeDeduction(userInfo.getData().getFreeVideoTime());
                setDefaAudio();
                mHandler.removeCallbacksAndMessages(null);
                WarnDialog warnDialog = new WarnDialog(getActivity());
                warnDialog.setListener(new WarnDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        ActivityUtils.startActivity(new WeakReference<>(getActivity()),VipActivity.class,"from","录音提取");
                    }
                });
                warnDialog.show();
                warnDialog.setTvContent("剩余时长不足，请前往购买");
                warnDialog.setTvSignin("立即前往");
            }else {
                // Within the limit, just the new whole seconds are deducted, and each deduction
                // refreshes the user record through getConsumerInfo.
                timeDeduction(newtime);

            }
            // Moves the billing mark to this payload, so the next result is charged only from
            // here.
            aliTime = extractAudioBean.getPayload().getTime();
            // Any pending 15-second stop is cancelled and re-armed by sending 1002 again, so
            // recording stops only after 15 seconds without a result.
            mHandler.removeMessages(1002);
            mHandler.removeMessages(1003);
            mHandler.sendEmptyMessage(1002);
        }else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            LogUtils.i("实时语音识别3" + asrResult);

        }else if (nuiEvent == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            LogUtils.i("实时语音识别4" + asrResult);

        }

    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiVprEvent) {

    }


    /**
     * Hides the loading dialog and sets the text on the UI thread, so SDK and network callbacks
     * can call it from any thread; the TextWatcher then updates the count and the buttons.
     */
    public void setEtContent(String text) {
        getActivity().runOnUiThread(() -> {
            hideLoadingDialog();
            etContent.setText(text);
        });
    }

    /**
     * Empty; calling it has no effect.
     */
    public void setEtContentHeight(int h,int d) {

    }

    public void setAudioEtContentHeight(boolean isShow) {

    }

    /**
     * Posts the session-length label to the UI thread using currentConsumeTime.
     */
    public void setConsumeTime() {

        getActivity().runOnUiThread(()->{
            tvAudioTime.setText("最近一次使用时长："+TimeUtils.formatTime(currentConsumeTime));

        });

    }

    /**
     * The engine pulls microphone audio through this method, asking for i bytes. It returns -1
     * when the recorder is not initialised, and otherwise whatever AudioRecord.read returns.
     */
    @Override
    public int onNuiNeedAudioData(byte[] bytes, int i) {
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.i("audio recorder not init");
            return -1;
        }
        LogUtils.i("onNuiNeedAudioData"+i);
        return mAudioRecorder.read(bytes, 0, i);
    }

    /**
     * The engine drives the recorder's life cycle: open starts recording, pause stops it, and
     * close releases it. After a close, a new recorder must be built by doInit or openPermission.
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState audioState) {
        LogUtils.i("onNuiAudioStateChanged=" + audioState);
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
    public void onNuiAudioRMSChanged(float v) {
        if (waveView != null) {
            // The level is passed to the wave view, except a value of exactly -160 is replaced by
            // 80. The view may be null once it is unbound, hence the check.
            waveView.addData(v == -160.0f ? 80.0f : (float) v);
        }

    }


    /**
     * Downloads the resolved video into a timestamp-named .mp4, in the app's external cache above
     * API 28 or in Config.ROOT_PATH otherwise. On success it opens the extraction choice;
     * ClickUtil.isClick can skip repeated calls.
     */
    private void saveVideoFile(String videoPath) {
        if (!ClickUtil.isClick()) {
            return;
        }

        videoDownloadFileName = System.currentTimeMillis() + ".mp4";
        if (Build.VERSION.SDK_INT > 28) {
            videoDownloadFloder = getContext().getExternalCacheDir()+"/mp4";

        }else {
            videoDownloadFloder = Config.ROOT_PATH;
        }
        String path = videoDownloadFloder + File.separator + videoDownloadFileName;
        videoDownloadUrl = videoPath;
        // FileDownloader is set up on each call before getImpl is used; setForceReDownload
        // replaces any existing file at the path.
        FileDownloader.setup(getContext());
        FileDownloader.getImpl().create(videoPath)
                .setPath(path)
                .setForceReDownload(true)
                .setListener(fileDownloadListener).start();
    }

    /**
     * One listener shared by all downloads. On completion it records the path and opens the
     * extraction dialog; on an error it retries once with DownloadUtils into the same folder and
     * name.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.i("pending");

        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Percentage is soFarBytes / totalBytes * 100, cut to an int. For example, 512 of 2048
            // bytes logs 25.
            LogUtils.i("下载进度回调1" + soFarBytes + " --" + totalBytes + "  下载进度-" + (int) (((float) soFarBytes / (float) totalBytes) * 100f));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.i("完成下载+" + task.getPath());
            // Only at API 28 and below is the file handed to the media scanner client, matching
            // the public folder used there.
            if (Build.VERSION.SDK_INT <= 28) {
                MyMediaScannerConnectionClient client = new MyMediaScannerConnectionClient(getContext(), task.getPath(), "*/mp4");
            }
            showToast("视频已保存到手机相册");
            hideLoadingDialog();
            // The downloaded file becomes the video whose path is stored with a later upload.
            spVideoPath = task.getPath();
            showExtractSelectDialog(task.getPath());
        }


        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.i("暂停");

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.i("下载出错" + e.toString());
            // The FileDownloader task data is cleared and its service unbound before the fallback
            // downloader fetches the same URL again.
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloader.getImpl().unBindService();
            DownloadUtils.getInstance().setUrl(videoDownloadUrl)
                    .setDirPath(videoDownloadFloder).setFileName(videoDownloadFileName)
                    .setOnDownloadListener(new DownloadUtils.OnDownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(int progress, int total) {
                        }

                        @Override
                        public void onFinish(File file) {

                            if (Build.VERSION.SDK_INT <= 28) {
                                MyMediaScannerConnectionClient client = new MyMediaScannerConnectionClient(getContext(), file.getAbsolutePath(), "*/mp4");
                                showToast("已保存至相册");

                            }
                            hideLoadingDialog();
                            spVideoPath = file.getAbsolutePath();
                            showExtractSelectDialog(file.getAbsolutePath());
                        }

                        @Override
                        public void onError(String error) {
                            hideLoadingDialog();
                            showToast("保存失败,请重新保存!");
                        }
                    });
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtils.i("已存在相同下载");
        }
    };

    public void setCreateListener(OnCreateListener listener){
        this.listener = listener;
    }
    /**
     * Asks the server to resolve a pasted share link. A status of 200 downloads the returned video
     * path through saveVideoFile; anything else hides the loading dialog and shows the server
     * message.
     */
    private void realDyUrl(String url) {
        HttpEngine.realDyUrl(url, new Observer<WatemarkBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.i("视频解析onSubscribe-"+url);
                // The loading dialog opened here stays up through the download and closes only
                // when the download finishes or fails.
                showLoadingDialog("正在提取文案...");

            }

            @Override
            public void onNext(WatemarkBean bean) {
                LogUtils.i("视频解析onNext-"+JSON.toJSONString(bean));
                if (bean.getStatus()==200) {
                    if (linkDialog!=null) {
                        linkDialog.setTvContent("");
                    }
                    saveVideoFile(bean.getData().getVideoPath());
                }else {
                    hideLoadingDialog();
                    showToast(bean.getMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-"+e.getMessage());
                hideLoadingDialog();
                // Only a "timeout" message gets a toast; other errors just close the dialog.
                if (e.getMessage().equals("timeout")) {
                    showToast("连接超时");
                }


            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Creates a script entry on the server from title and text. On success it stores the OCR image
     * path under the returned id and calls the listener.
     */
    public void insertTeleprompter(String title,String content,String imgPath){
        JSONObject object = new JSONObject();
        object.put("title",title);
        object.put("context",content);
        // New entries are always sent with classificationId "0".
        object.put("classificationId","0");

        HttpEngine.insertTeleprompter(object, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("创建台词中...");

            }

            @Override
            public void onNext(BaseResponse bean) {
                LogUtils.e("onNext-"+JSON.toJSONString(bean));
                if (bean.getStatusCode()==200) {
                    showToast("字幕提取成功");
                    if(!TextUtils.isEmpty(imgPath)&&bean.getData()!=null){
                        List<String> oCrImg = new ArrayList<>();
                        oCrImg.add(imgPath);
                        // The returned id is read from its text form with ".0" removed. For
                        // example, a data value printed as "42.0" becomes "42", so the image list
                        // is stored under "img_orc_path42" as a JSON array.
                        SPUtil.put(MyApplication.context,"img_orc_path"+Integer.valueOf(bean.getData().toString().replace(".0","")),JSON.toJSONString(oCrImg));

                    }
                    // The listener is called on any status-200 response, with or without an image.
                    if(listener!=null){
                        listener.onOCR();
                    }

                }else {
                    showToast(bean.getMessage());
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-"+e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Tells the server to count one use of the named feature. On status 200 it raises the matching
     * local counter by one, chosen from discernType when the response arrives.
     */
    public void editLocalVideoNum(String type) {

        HttpEngine.editLocalVideoNum(type,AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一："+JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode()==200) {
                    // Only discernType 0, 1 and 2 change a local counter; any other value leaves
                    // them all unchanged.
                    switch (discernType) {
                        case 0:
                            AlterUsetInfoUtils.setLocalVideoNum(AlterUsetInfoUtils.getLocalVideoNum()+1);
                            break;
                        case 1:
                            AlterUsetInfoUtils.setUrlVidelNum(AlterUsetInfoUtils.getUrlVidelNum()+1);
                            break;
                        case 2:
                            AlterUsetInfoUtils.setImageNum(AlterUsetInfoUtils.getImageNum()+1);
                            break;
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-"+e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * A new preview dialog is made on each call, and the URL is set after show.
     */
    private void showVideoDialog(String videoUrl) {
        videoPreviewDialog = new VideoPreviewDialog(getContext());
        videoPreviewDialog.show();
        videoPreviewDialog.setPlayUrl(videoUrl);

    }

    /**
     * Fetches banner list 1. The first item's name is used as a tutorial video URL, cached under
     * "curseUrl" and previewed.
     */
    private void getBanner() {
        HttpEngine.getBanner(1, new Observer<CurseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("正在获取教程...");
            }

            @Override
            public void onNext(CurseBean bean) {
                LogUtils.i("视频解析onNext-"+JSON.toJSONString(bean));
                if (bean.getStatus()==200) {
                    if (bean.getData()!=null&&bean.getData().size()>0) {
                        // Only the first entry is used, and only when the list is not empty.
                        SPUtil.put(MyApplication.context,"curseUrl",bean.getData().get(0).getName());
                        showVideoDialog(bean.getData().get(0).getName());

                    }
                }else {
                    hideLoadingDialog();
                    showToast(bean.getMessage());
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-"+e.getMessage());
                hideLoadingDialog();
                if (e.getMessage().equals("timeout")) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }


    /**
     * Shows the choice between subtitle extraction (onExact) and fast speech-to-text (onFast) for
     * a local video. Without a stored user record, or when parsing it fails, the login screen
     * opens instead.
     */
    private void showExtractSelectDialog(String videoUrl) {
        if (extractSelectDialog==null) {
            extractSelectDialog = new ExtractSelectDialog(getActivity());
        }
        // Replaced on every call, because the callbacks capture this call's videoUrl.
        extractSelectDialog.setListener(new ExtractSelectDialog.OnSelectListener() {
            @Override
            public void onExact(int videoLenth) {
                HomeFragment.this.videoLenth = videoLenth;
                // A size above 200, in the unit that FileSizeUtil's code 3 selects, stops here
                // with a one-button dialog.
                double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(videoUrl, 3);
                if (fileOrFilesSize > 200) {
                    CommonSingleBtnDialog commonSingleBtnDialog = new CommonSingleBtnDialog(getActivity());
                    commonSingleBtnDialog.show();
                    return;
                }
                String userInfo2 = AlterUsetInfoUtils.getUserInfo();
                if (!TextUtils.isEmpty(userInfo2)) {
                    LoginBean userInfo = JSON.parseObject(userInfo2, LoginBean.class);
                    // The user's free time must cover the whole video length; otherwise the
                    // purchase prompt is shown and nothing starts.
                    if (userInfo.getData().getFreeVideoTime()<videoLenth) {
                        WarnDialog warnDialog = new WarnDialog(getActivity());
                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_时长不足引导");
                                ActivityUtils.startActivity(new WeakReference<>(getActivity()),VipActivity.class,"from","充值成功来源_本地视频提取");
                            }
                        });
                        warnDialog.show();
                        warnDialog.setTvContent("剩余时长不足，请前往购买");
                        warnDialog.setTvSignin("立即前往");
                        return;
                    }
                }
                // Subtitle extraction is chosen (8); the work continues in VideoExtractActivity,
                // whose RESULT_OK on request 14 closes this dialog.
                extractResultCode = 8;

                Intent intent = new Intent(getActivity(), VideoExtractActivity.class);
                intent.putExtra("Url",videoUrl);
                startActivityForResult(intent, 14);

                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_字幕提取");


            }

            // Fast path: videos over 1800 seconds are refused, free time must cover the length,
            // and then the dialog closes and the FFmpeg conversion starts with discernType 0.
            @Override
            public void onFast(int videoLenth) {
                extractResultCode = 7;
                HomeFragment.this.videoLenth = videoLenth;
                try {
                    if (videoLenth>1800) {
                        showToast("视频时长不得超过30分钟，请自行分段裁剪再上传");
                        return;
                    }
                    String userInfo2 = AlterUsetInfoUtils.getUserInfo();
                    if (!TextUtils.isEmpty(userInfo2)) {
                        LoginBean userInfo = JSON.parseObject(userInfo2, LoginBean.class);
                        if (userInfo.getData().getFreeVideoTime()<videoLenth) {
                            WarnDialog warnDialog = new WarnDialog(getActivity());
                            warnDialog.setListener(new WarnDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_时长不足引导");
                                    ActivityUtils.startActivity(new WeakReference<>(getActivity()),VipActivity.class,"from","充值成功来源_本地视频提取");
                                }
                            });
                            warnDialog.show();
                            warnDialog.setTvContent("剩余时长不足，请前往购买");
                            warnDialog.setTvSignin("立即前往");
                            return;
                        }
                    }
                    extractSelectDialog.dismiss();
                    discernType=0;
                    showLoadingDialog("正在提取文案...");
                    // The loading dialog is closed by the FFmpeg error callback or by the upload
                    // observer that follows.
                    runFFmpegRxJava(videoUrl);

                    }catch (Exception e){
                        // Any exception on this path shows a retry toast and closes the loading
                        // dialog.
                        showToast("获取视频失败，请重试！");
                    hideLoadingDialog();
                }

                //语音转文本
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_语音转文字");
            }

            @Override
            public void onBuy() {
                ActivityUtils.startActivity(new WeakReference<>(getActivity()), VipActivity.class,"from","充值成功来源_本地视频提取");
            }
        });
        // The user record is parsed again for setVideoInfo; a missing or bad record opens the
        // login screen.
        try {
            String userInfo2 = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(userInfo2)) {
                LoginBean userInfo = JSON.parseObject(userInfo2, LoginBean.class);
                extractSelectDialog.show();
                extractSelectDialog.setVideoInfo(videoUrl,userInfo);
            }else {
                ActivityUtils.startActivity(new WeakReference<>(getContext()), LoginActivity.class);
            }

        } catch (Exception e) {
            ActivityUtils.startActivity(new WeakReference<>(getContext()), LoginActivity.class);

        }
    }
    /**
     * Confirms a picked audio file. onGo checks the 1800-second limit and the user's free time,
     * then uploads fileName directly without FFmpeg; without a user record, the login screen
     * opens.
     */
    private void showMusicDialog(String path) {
        if (audioDialog==null) {
            audioDialog = new AudioDialog(getActivity());
        }
        audioDialog.setListener(new AudioDialog.OnSelectListener() {
            @Override
            public void onGo(int videoLenth) {

                HomeFragment.this.videoLenth = videoLenth;
                // The length from the dialog is stored first, so the upload sends it as
                // videoLenth.
                if (HomeFragment.this.videoLenth>1800) {
                    showToast("音频时长不得超过30分钟，请自行分段裁剪再上传");
                    return;
                }
                String userInfo1 = AlterUsetInfoUtils.getUserInfo();
                if (!TextUtils.isEmpty(userInfo1)) {
                    LoginBean userInfo = JSON.parseObject(userInfo1, LoginBean.class);
                    if (userInfo.getData().getFreeVideoTime()<HomeFragment.this.videoLenth) {
                        WarnDialog warnDialog = new WarnDialog(getActivity());
                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "音频提取_时长不足引导");
                                ActivityUtils.startActivity(new WeakReference<>(getActivity()),VipActivity.class,"from","充值成功来源_音频提取");
                            }
                        });
                        warnDialog.show();
                        warnDialog.setTvContent("剩余时长不足，请前往购买");
                        warnDialog.setTvSignin("立即前往");
                        return;
                    }
                }
                showLoadingDialog("正在提取文案...");
                // Uploads fileName (set from the picked track), not the path argument; the two are
                // the same when called from onActivityResult.
                uploadAudio(fileName,false);
            }
            @Override
            public void onBuy() {
                ActivityUtils.startActivity(new WeakReference<>(getActivity()), VipActivity.class,"from","充值成功来源_音频提取");
            }
        });
        try {
            String userInfo1 = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(userInfo1)) {
                LoginBean userInfo = JSON.parseObject(userInfo1, LoginBean.class);
                audioDialog.show();
                audioDialog.setVideoInfo(path,userInfo);
            }else {
                ActivityUtils.startActivity(new WeakReference<>(getContext()), LoginActivity.class);
            }

        } catch (Exception e) {
            ActivityUtils.startActivity(new WeakReference<>(getContext()), LoginActivity.class);

        }
    }
    /**
     * 温馨提示弹窗
     * */
    private void showClearDialog(String msg,String sign) {
        // The dialog is reused, and its listener is replaced on each call so it uses the current
        // sign.
        if(warnDialog ==null){
            warnDialog = new WarnDialog(getContext());
        }
        // Only a "确定" confirmation clears the field. setText("") runs the TextWatcher, which
        // writes a count ending in "1秒", and the next line then overwrites it with "共0字".
        warnDialog.setListener(() -> {
           if(sign.equals("确定")){
               //清除台词
               etContent.setHint("输入文本或者长按粘贴文本");
               etContent.setText("");
               tvNum.setText("共0字");
           }
        });
        warnDialog.show();
        warnDialog.setTvContent(msg);
        warnDialog.setTvSignin(sign);
    }

    /**
     * Reuses one trial dialog whose button always opens the VIP page.
     */
    private void showTrialDialog(String msg) {
        if(trialDialog ==null){
            trialDialog = new TrialDialog(getContext());
        }
        trialDialog.setListener(() -> {
            //跳转VIP
            ActivityUtils.startActivity(new WeakReference<>(getContext()), VipActivity.class);
        });
        trialDialog.show();
        trialDialog.setTvContent(msg);
    }

    /**
     * The listener is set after show, and the link is checked before use: an empty paste shows a
     * toast, and free time under 5 shows the purchase prompt.
     */
    private void showLinkDialog() {
        if(linkDialog==null){
            linkDialog = new LinkDialog(getContext());
        }
        linkDialog.show();
        linkDialog.setTvContentHint("粘贴视频链接至输入框中");
        linkDialog.setListener(new LinkDialog.OnLinkListener() {
            @Override
            public void onLinkTxtract(String txt) {
                if (TextUtils.isEmpty(txt)) {
                    showToast("请粘贴短视频链接地址");
                    return;
                }
                String userInfo1 = AlterUsetInfoUtils.getUserInfo();
                if (!TextUtils.isEmpty(userInfo1)) {

                    LoginBean userInfo = JSON.parseObject(userInfo1, LoginBean.class);
                    // A minimum of 5 free units is required before resolving a link, since the
                    // real length is unknown until download.
                    if (userInfo.getData().getFreeVideoTime()<5) {
                        WarnDialog warnDialog = new WarnDialog(getActivity());
                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                ActivityUtils.startActivity(new WeakReference<>(getActivity()),VipActivity.class,"from","视频链接提取");

                            }
                        });
                        warnDialog.show();
                        warnDialog.setTvContent("剩余时长不足，请前往购买");
                        warnDialog.setTvSignin("立即前往");
                        return;
                    }
                }
                // Marks the source as a link so the usage update raises the URL counter.
                discernType = 1;
                realDyUrl(txt);
            }
        });
    }

    /**
     * Offers camera or album. A camera shot goes straight to OrcImgActivity; an album pick returns
     * as request 0 in onActivityResult.
     */
    private void showImgDialog() {
        if (imgExtractDialog==null) {
            imgExtractDialog = new ImgExtractDialog(getContext());
        }
        imgExtractDialog.show();
        imgExtractDialog.setCameraListener(new ImgExtractDialog.OnCameraListener() {
            @Override
            public void onCamera() {

                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "图文提取——拍摄");
                // The FileProvider authority is passed so the camera can write into an app-owned
                // URI.
                EasyPhotos.createCamera(getActivity(),true)
                        .setFileProviderAuthority("com.ralraro.extractor.fileprovider")
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                Intent intent2 = new Intent(getContext(), OrcImgActivity.class);
                                intent2.putExtra("path",photos.get(0).path);
                                startActivityForResult(intent2,3);
                               }
                            @Override
                            public void onCancel() {
                            }
                        });
            }

            @Override
            public void onImg() {
                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "图文提取——相册选择图片");
                PictureFileUtil.openImgEasyPhotos(getActivity(), 0);

            }
        });
    }

    /**
     * Warns that one free trial is left. Cancel ("继续") carries on with the feature named by from,
     * and confirm opens the VIP page with from as its source.
     */
    private void showOnceDialog(String from) {
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(getContext());
        }

        logoutDialog.show();
        logoutDialog.setTvTitle("提示");
        logoutDialog.setTvContent("您的" + from + "免费试用次数剩余1次," + "购买时长包后,到期时间内无限使用!");
        logoutDialog.setTvCancel("继续");
        logoutDialog.setTvConfirm("去看看");
        logoutDialog.setListener(new LogoutDialog.OnClickListener() {
            @Override
            public void onClickCancel() {
                // An unknown from only closes the dialog.
                switch (from) {
                    default:
                        break;
                    case "本地视频提取":
                        PictureFileUtil.openVideoEasyPhotos(getActivity(), 1);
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
                ActivityUtils.startActivity(new WeakReference<>(getContext()), VipActivity.class,"from",from);

            }
        });
    }

    /**
     * Variant for the floating window: cancel opens it at the given location, and confirm opens
     * the VIP page.
     */
    private void showOnceDialog(String from,int location) {
        if (logoutDialog == null) {
            logoutDialog = new LogoutDialog(getContext());
        }

        logoutDialog.show();
        logoutDialog.setTvTitle("提示");
        logoutDialog.setTvContent("您的悬浮窗免费试用次数剩余1次,开通VIP可无限次数使用,并解锁更多功能!");
        logoutDialog.setTvCancel("取消");
        logoutDialog.setTvConfirm("去看看");
        logoutDialog.setListener(new LogoutDialog.OnClickListener() {
            @Override
            public void onClickCancel() {

                showFloatingWindow(from,location);
                logoutDialog.dismiss();
            }

            @Override
            public void onClick() {
                ActivityUtils.startActivity(new WeakReference<>(getContext()), VipActivity.class,"from","台词悬浮窗");

            }
        });
    }

    /**
     * Makes every "立即开通" in the string a touchable span that opens the VIP page. For example,
     * "ab立即开通c立即开通" gets spans at 2–6 and 7–11.
     */
    private SpannableString generateSp(String string) {
        SpannableString sp = new SpannableString(string);
        int start = 0;
        while (true) {
            start = string.indexOf("立即开通", start);
            if (start > -1) {
                int end = start + "立即开通".length();
                sp.setSpan(new QMUITouchableSpanUtils(highlightTextNormalColor, highlightTextPressedColor, highlightBgNormalColor, highlightBgPressedColor) {
                    @Override
                    public void onSpanClick(View widget) {
                        MobclickAgent.onEvent(MyApplication.context, "pay_entrance", "创作页面：立即开通");
                        ActivityUtils.startActivity(new WeakReference<>(getContext()), VipActivity.class,"from","创作页面立即开通");

                    }

                }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so spans never overlap and the loop ends
                // once indexOf returns -1.
                start = end;
            } else {
                break;
            }
        }
        return sp;
    }


    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. Messages 1001, 1002 and 1003 are the recording counter and the
     * no-result timeout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Adds one second to the estimate and re-posts itself, ticking until messages are
                // removed.
                case 1001:
                    audioTime = audioTime + 1;
                    tvAudioTime.setText("预估使用时长："+audioTime+"秒");
                    mHandler.sendEmptyMessageDelayed(1001, 1000);
                    break;

                // Runs 15 seconds after the last 1002 with no result in between; it clears all
                // messages, so the 1001 counter stops too.
                case 1003:
                    //连接超时自动停止
                    mHandler.removeCallbacksAndMessages(null);
                    tvAudioTime.setText("最近一次使用时长："+TimeUtils.formatTime(currentConsumeTime));
                    setDefaAudio();
                    break;
                // Only arms the timeout; onNuiEventCallback removes and re-sends it on each
                // result, which pushes the deadline back.
                case 1002:
                    mHandler.sendEmptyMessageDelayed(1003,15*1000);
                    break;
            }
        }
    };

    /**
     * Formats seconds as Chinese minutes and seconds. 0 gives "1秒" and 45 gives "45秒"; 125 gives
     * "2分5秒"; 3725 gives "1小时2分5秒". Integer division happens before Math.round, so nothing is
     * rounded.
     */
    private String getSpeakTime(int length) {
        String time = "";
        if (length == 0) {
            time = "1秒";
        } else if (length <= 60) {
            time = length + "秒";
        } else if (length <= 3600) {
            int r1 = 0;
            int r0 = 0;
            // For 61 to 3600 seconds r1 is at least 1, so the empty-seconds branch never applies
            // here.
            r1 = Math.round(length / 60);
            r0 = length - r1 * 60;
            time = r1 + "分" + (r1 == 0 ? "" : (r0 + "秒"));
        } else {
            int r2 = 0;
            int r1 = 0;
            int r0 = 0;
            // Hours come first, and the remainder is split into minutes and seconds. For example,
            // 3725 gives r2 = 1, res = 125, r1 = 2 and r0 = 5.
            r2 = Math.round(length / 3600);
            int res = length - r2 * 3600;
            r1 = Math.round(res / 60);
            r0 = Math.round(res - r1 * 60);
            time = r2 + "小时" + r1 + "分" + r0 + "秒";
        }
        return time;
    }


    /**
     * 弹出悬浮窗口
     */
    private void showFloatingWindow(String txt,int location) {
        // Nothing happens unless overlay permission is available; the true argument is passed
        // through to FloatingWindowHelper.
        if (FloatingWindowHelper.canDrawOverlays(getContext(), true)) {
            Log.e("lumo", "startService");
            // Location 999 skips the usage count; any other location counts a floating-window use
            // for users with VIP flag 0.
            if (location!=999) {
                if (AlterUsetInfoUtils.getIsVip()==0) {
                    editLocalVideoNum();
                }
            }
            Bundle bundle = new Bundle();
            // The bundle carries a null "content"; the real text goes in the "content" string
            // extra along with "location".
            bundle.putSerializable("content", null);
            Intent intent = new Intent(getContext(), FloatWindowService.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("content", txt);
            intent.putExtra("location", location);
            getContext().startService(intent);
        }
    }

    /**
     * Counts one floating-window use on the server and raises the local counter by one on status
     * 200.
     */
    public void editLocalVideoNum() {

        HttpEngine.editLocalVideoNum("editXuanfuNum",AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("试用次数减一："+JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode()==200) {
                    AlterUsetInfoUtils.setXuanfuNum(AlterUsetInfoUtils.getXuanfuNum()+1);
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-"+e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * When the field already has text, asks whether to append the result on a new line (onAdd) or
     * replace the field (onOver); both paths go through setEtContent.
     */
    private void showAddorOver(String text) {
        getActivity().runOnUiThread(()->{
            hideLoadingDialog();
            ExtractSuccDialog extractSuccDialog = new ExtractSuccDialog(getActivity());
            extractSuccDialog.setListener(new ExtractSuccDialog.OnSelectListener() {
                @Override
                public void onAdd() {
                    setEtContent(etContent.getText().toString()+"\n"+text);
                }

                @Override
                public void onOver() {
                    setEtContent(text);

                }
            });
            extractSuccDialog.show();
        });
    }


    /**
     * Deducts num from the user's time on the server; on a response it refreshes the user record
     * and only then shows text. Without a token it returns at once, and the text is not shown.
     */
    private void timeDeduction(String text, int num) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.timeDeduction(AlterUsetInfoUtils.getToken(), num, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.e("lumo onNext-"+JSON.toJSONString(baseResponse));
                hideLoadingDialog();
                // Any response counts as success here; the status code is not checked before
                // refreshing.
                getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()),false);
                // An empty field, or one holding a placeholder, is replaced directly; real content
                // makes the user choose append or replace.
                if (TextUtils.isEmpty(etContent.getText().toString())||
                        etContent.getText().toString().equals(getString(R.string.homeStr2))||
                        etContent.getText().toString().equals(getString(R.string.homeStr))) {
                    setEtContent(text);
                }else {
                    showAddorOver(text);
                }

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("lumo onError-"+e.getMessage());
                hideLoadingDialog();
                if (e.getMessage().equals("timeout")) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("lumo onComplete");
                hideLoadingDialog();
            }
        });

    }

    /**
     * Same deduction without showing text, used by live recording where the text is already in the
     * field.
     */
    private void timeDeduction(int num) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.timeDeduction(AlterUsetInfoUtils.getToken(), num, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()),false);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("lumo onError-"+e.getMessage());
                hideLoadingDialog();
                if (e.getMessage().equals("timeout")) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("lumo onComplete");
                hideLoadingDialog();
            }
        });

    }

    /**
     * Fetches the user record, stores it under "userInfo" and broadcasts the refresh action. With
     * isResult true it first prompts for notifications and switches to the word fragment.
     */
    private void getConsumerInfo(String localVideoNum,boolean isResult) {

        HttpEngine.getConsumerInfo(localVideoNum, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.i("更新用户信息++"+JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    // With isResult true, a disabled notification setting shows the hint dialog,
                    // the "isCreate" flag is set and the word fragment opens.
                    if(isResult){
                        if(!NotificationUtils.isNotificationEnabled()){
                            showHintDialog();
                        }
                        SPUtil.put(MyApplication.context,"isCreate",true);
                        ((MainActivity) getActivity()).toWordFragment();

                    }
                    // The whole response is converted to a LoginBean through JSON, so the response
                    // fields must match LoginBean's layout.
                    userInfo = JSON.parseObject(JSON.toJSONString(baseResponse),LoginBean.class);
                    SPUtil.put(MyApplication.context,"userInfo",JSON.toJSONString(baseResponse));
                    // This fragment's own receiver also gets this broadcast and re-reads userInfo
                    // from AlterUsetInfoUtils.
                    getActivity().sendBroadcast(new Intent("message_type_refresh_userinfo"));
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
     * Lets the host close the video choice dialog; it does nothing when the dialog is absent or
     * hidden.
     */
    public void dissmissExtractDialog() {
        if (extractSelectDialog!=null&&extractSelectDialog.isShowing()) {
            extractSelectDialog.dismiss();
        }
    }

    /**
     * Uploads the file at path with the token and videoLenth. On status 200 a video upload stores
     * the source path under the returned message, and then the user record is refreshed with
     * navigation.
     */
    private void uploadAudio(String path,boolean isVideo) {
        HttpEngine.uploadAudio(AlterUsetInfoUtils.getToken(), path,videoLenth, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("提交中...");

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.i("onNext-"+JSON.toJSONString(baseResponse));
                hideLoadingDialog();
                if (baseResponse.getStatusCode()==200) {
                    if (isVideo) {
                        LogUtils.log(baseResponse.getMessage()+"bean.getMessage()"+spVideoPath);
                        // The key is "video_check_path" plus the server's message, so the message
                        // identifies the upload here.
                        SPUtil.put(getContext(),"video_check_path"+baseResponse.getMessage(),spVideoPath);
                    }
                    // Passing true makes getConsumerInfo open the word fragment once the refreshed
                    // record arrives.
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()),true);
                }else {
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-"+e.getMessage());
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Re-reads the stored user record on refresh or login broadcasts, so the free-time checks in
     * this fragment use current data; parse errors are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_refresh_userinfo") || intent.getAction().equals("message_type_login")) {
                try {
                    String userInfo1 = AlterUsetInfoUtils.getUserInfo();
                    if (!TextUtils.isEmpty(userInfo1)) {
                        userInfo = JSON.parseObject(userInfo1, LoginBean.class);
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Listens for the two actions that getConsumerInfo and the login flow broadcast; registered on
     * the host activity, so onDestroy unregisters it there.
     */
    private void registReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_type_refresh_userinfo");
        filter.addAction("message_type_login");
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Reuses one dialog whose confirm button opens the system notification settings.
     */
    private void showHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(getActivity());
        }
        hintDialog.show();
        hintDialog.setAlterListener(new HintDialog.OnAlterListener() {
            @Override
            public void onOK() {
                NotificationUtils.gotoNotificationSetting(getActivity());
            }
        });
    }

    /**
     * Callback for the host, fired by insertTeleprompter after a successful save.
     */
    public interface OnCreateListener{
        void onOCR();
    }

}
