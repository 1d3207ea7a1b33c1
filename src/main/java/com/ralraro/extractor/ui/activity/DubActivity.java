/*
 * Lets a user type, paste or import text, mark pauses in it, voice it with one of two speech back
 * ends, preview the audio and save it as an MP3- or WAV-named file. A play or download click goes
 * through openPermission(content, isDownload). Anchors whose type is "阿里" then run startDub,
 * processPOSTRequest and waitLoop4Complete against an async REST task; any other type runs
 * textToSpeech or textToSpeechLong on the Microsoft Speech SDK, followed by addVolume for short
 * text. Both routes end in initPlayer for preview, or in dowloadFile or saveFile, which charge the
 * audio's length through timeDeduction. The fields lastDubText, dubSettings and filePath act as a
 * cache, so unchanged text and voice settings reuse the last audio instead of synthesizing again.
 * Imports return through onActivityResult: images go to OCR, and videos go through ffmpeg into the
 * NUI file transcriber, whose result reaches onFileTransEventCallback.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeFileTransCallback;
import com.alibaba.idst.nui.NativeNui;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisEventArgs;
import com.microsoft.cognitiveservices.speech.SpeechSynthesisResult;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.util.EventHandler;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.aliyun.nui.NuiParams;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.image.ImageLoader;
import com.ralraro.extractor.mvp.model.bean.AnchorBean;
import com.ralraro.extractor.mvp.model.bean.ExtractBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.ocr.RecognizeService;
import com.ralraro.extractor.token.Auth;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.PictureFileUtil;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.TimeUtils;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.dialog.DubDownloadDialog;
import com.ralraro.extractor.view.dialog.DubPauseDialog;
import com.ralraro.extractor.view.dialog.DubSpeedDialog;
import com.ralraro.extractor.view.dialog.ImportDialog;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;
import com.ralraro.extractor.view.dialog.ShareFileDialog;
import com.ralraro.extractor.view.dialog.SinggleBtnDialog2;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implementing INativeFileTransCallback lets doInit pass this activity to nuiInstance.initialize,
 * so file-transcription results and errors for imported videos arrive in onFileTransEventCallback.
 */
public class DubActivity extends BaseActivity implements INativeFileTransCallback {
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_anchor_name)
    TextView tvAnchorName;
    @BindView(R.id.tv_anchor_desc)
    TextView tvAnchorDesc;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_intonation)
    TextView tvIntonation;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_play)
    TextView tvPlay;
    @BindView(R.id.seekbar)
    SeekBar seekBar;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    /**
     * Rebuilt from scratch by setPauseList on every pause insertion. It holds each "[停顿…ms]"
     * marker found in the text in order, repeats included, and addTimePause colors text for every
     * entry.
     */
    List<String> pauseList = new ArrayList<>();
    /**
     * Voice identifier sent as "voice" in the REST request and as the voice name in SDK SSML. It
     * also starts the dubSettings key, so switching anchors forces a new synthesis. It changes
     * only together with anchorData, in onActivityResult for request 1001.
     */
    String anchorName = "maoxiaomei";

    private String appkey;

    /**
     * Text captured by the play click, either the typed text or the hint. playAudio and its
     * 100-character trial dialog read it later, so it must be set before openPermission(content,
     * false) runs.
     */
    private String contentStr;


    /**
     * Formats a millisecond position as minutes and seconds for the player labels, e.g. 83,500 ms
     * gives "01:23". Hours are not in the pattern, so 3,661,000 ms (1 h 1 min 1 s) also shows
     * "01:01".
     */
    protected String time(long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return format.format(calendar.getTime());
    }

    /**
     * Sets up state that does not touch views. speechConfig is shared by every SpeechSynthesizer
     * built later and is closed in onDestroy. The default anchorData has type "阿里", so until
     * another anchor is picked every play and download goes through the REST task route. The voice
     * name set here is overridden by the voice element that textToSpeech writes into its SSML.
     */
    @Override
    protected void initData() {
        speechConfig = SpeechConfig.fromSubscription("YOUR_SPEECH_SUBSCRIPTION_KEY", "chinaeast2");
        speechConfig.setSpeechSynthesisVoiceName("zh-CN-YunxiNeural");
        anchorData = new AnchorBean.DataBean();
        anchorData.setVoice("maoxiaomei");
        anchorData.setTitle("猫小美");
        anchorData.setType("阿里");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dub;
    }

    /**
     * The watcher keeps tvNum equal to the raw character count after every edit, including
     * programmatic setText calls from paste, OCR, transcription and pause insertion.
     */
    @Override
    protected void initView() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tvNum.setText("" + etContent.getText().toString().length());
            }
        });
        // Blanking the hint while focused matters to the play click. That click reads the hint as
        // content only when the empty box is unfocused; a focused empty box yields a "please enter
        // content" toast instead.
        etContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    etContent.setHint("");
                } else {
                    etContent.setHint(getString(R.string.str_dub_hint));
                }
            }
        });
        // Text handed in by the launching screen is shown with the cursor at its end, so the first
        // pause inserted lands after it.
        if (getIntent() != null) {
            String content = getIntent().getStringExtra("content");
            if (!TextUtils.isEmpty(content)) {
                etContent.setText(content);
                etContent.setSelection(etContent.getText().toString().length());
                tvNum.setText("" + etContent.getText().toString().length());

            }
        }
    }

    /**
     * The appkey and accessToken set here go into the header of every REST submit and into every
     * poll query in waitLoop4Complete. The log records only whether a token came back, not its
     * value.
     */
    @Override
    protected void getDatas() {
        appkey = "YOUR_NLS_APPKEY";
        accessToken = Auth.getAliYunTicket().getString("token");
        LogUtils.log("accessToken" + !TextUtils.isEmpty(accessToken));
    }

    /**
     * One handler serves every clickable view. Most branches also log a Umeng event, and the play,
     * download, import and save branches require a login token or user info before doing anything
     * else.
     */
    @OnClick({R.id.iv_back, R.id.lay_intonation, R.id.lay_speed, R.id.lay_volume, R.id.tv_pause_second, R.id.tv_paste,
            R.id.tv_save, R.id.tv_clear, R.id.tv_load_in, R.id.tv_course, R.id.tv_download,
            R.id.lay_play, R.id.ctl_switch})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The current anchorName is passed to the picker; the choice comes back through
            // onActivityResult with request code 1001.
            case R.id.ctl_switch:
                Intent switchIntent = new Intent(mActivity, DubAnchorActivity.class);
                switchIntent.putExtra("anchor_name", anchorName);
                startActivityForResult(switchIntent, 1001);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "切换音色");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.lay_intonation:
                showDubDialog(1);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "语调");
                break;
            case R.id.lay_play:
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "试听配音");
                // An empty token from AlterUsetInfoUtils means the user is not logged in, so the
                // login screen opens and nothing is synthesized.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference(mActivity), LoginActivity.class);
                    return;
                }

                contentStr = etContent.getText().toString();
                if (TextUtils.isEmpty(contentStr)) {
                    // Because the hint is blank while focused, this branch reads the hint only
                    // when the box is unfocused, which makes the placeholder text the sample to
                    // voice.
                    if (etContent.hasFocus()) {
                        showToast("请输入内容");
                        return;
                    } else {
                        contentStr = etContent.getHint().toString();
                    }
                }
                // false selects preview: after the permission checks, openPermission calls
                // playAudio, which reads contentStr.
                openPermission(contentStr,false);
                break;
            case R.id.lay_speed:
                showDubDialog(0);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "语速");
                break;
            case R.id.lay_volume:
                showDubDialog(2);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "音量");
                break;
            case R.id.tv_clear:
                WarnDialog warnDialog = new WarnDialog(mActivity);
                warnDialog.setListener(new WarnDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        etContent.setText("");
                    }
                });
                warnDialog.show();
                warnDialog.setTvContent("确定清空文字？");
                warnDialog.setTvSignin("确定");
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_清空");
                break;
            case R.id.tv_course:
                startActivity(new Intent(mActivity, ReportActivity.class));
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "举报");
                break;
            case R.id.tv_download:
                String content = etContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入文字");
                    return;
                }

                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "下载配音");
                if (UserManager.getInstance().getUserInfo() == null) {
                    ActivityUtils.startActivity(new WeakReference(mActivity), LoginActivity.class);
                    return;
                }
                // The three time balances are summed and must reach 5 before a download starts.
                // For example, 2 + 1 + 1 = 4 shows the upgrade dialog, while 3 + 1 + 1 = 5
                // proceeds. The dialog's button opens VipHighActivity for users with isVip 0 and
                // VipActivity otherwise.
                if (UserManager.getInstance().getUserInfo().getData().getVideoTime() + UserManager.getInstance().getUserInfo().getData().getFreeVideoTime()
                        + UserManager.getInstance().getUserInfo().getData().getFlowVideoTime() < 5) {
                    WarnDialog dialog = new WarnDialog(mActivity);
                    dialog.setListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "下载配音_时长不足_去开通");

                            if (UserManager.getInstance().getUserInfo().getData().getIsVip() == 0) {
                                ActivityUtils.startActivity(new WeakReference(mActivity), VipHighActivity.class, "from", "充值成功来源_AI配音");
                            } else {
                                ActivityUtils.startActivity(new WeakReference(mActivity), VipActivity.class, "from", "充值成功来源_AI配音");
                            }
                        }
                    });
                    dialog.show();
                    dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                    dialog.setTvSignin("立即前往");
                } else {
                    // true selects download, so openPermission shows the MP3/WAV choice instead of
                    // playing.
                    openPermission(content,true);
                }
                break;
            case R.id.tv_load_in:
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference(mActivity), LoginActivity.class);
                    return;
                }
                ImportDialog importDialog = new ImportDialog(mActivity);
                importDialog.setOnClickListener(new ImportDialog.OnClickListener() {
                    @Override
                    public void onVideo() {
                        MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_导入_从视频提取文案");

                        LoginBean userInfo = UserManager.getInstance().getUserInfo();
                        // This import uses <= 5, so a combined balance of exactly 5 is refused
                        // here although it passes the download check. Otherwise the video picker
                        // opens with request code 1, which onActivityResult handles.
                        if (userInfo.getData().getFreeVideoTime() + userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() <= 5) {
                            WarnDialog dialog = new WarnDialog(mActivity);
                            dialog.setListener(() -> {
                                if (userInfo.getData().getIsVip() == 0) {
                                    ActivityUtils.startActivity(new WeakReference(mActivity), VipHighActivity.class, "from", "视频提取_AI配音");
                                } else {
                                    ActivityUtils.startActivity(new WeakReference(mActivity), VipActivity.class, "from", "视频提取_AI配音");
                                }
                            });
                            dialog.show();
                            dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                            dialog.setTvSignin("立即前往");
                        } else {
                            PictureFileUtil.openVideoEasyPhotos(mActivity, 1);
                        }
                    }

                    @Override
                    public void onImage() {
                        MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_导入_从图片提取文字");
                        LoginBean userInfo = UserManager.getInstance().getUserInfo();
                        // Only non-VIP users are limited: with 3 or more recorded picture uses the
                        // upgrade dialog appears. Anyone else gets the image picker with request
                        // code 0.
                        if (userInfo.getData().getIsVip() == 0 && userInfo.getData().getPictuNum() >= 3) {
                            WarnDialog dialog = new WarnDialog(mActivity);
                            dialog.setListener(new WarnDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(MyApplication.context, "picture_recognition", "拍图识字_试用完后_去开通");

                                    ActivityUtils.startActivity(new WeakReference(mActivity), VipHighActivity.class, "from", "图片提取_AI配音");

                                }
                            });
                            dialog.show();
                            dialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                            dialog.setTvSignin("去开通");

                        } else {
                            PictureFileUtil.openImgEasyPhotos(mActivity, 0);
                        }
                    }
                });
                importDialog.show();
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_导入");
                break;
            case R.id.tv_paste:
                // Pasting runs only when ClickUtil.isClick() returns true; the analytics event
                // below is logged either way.
                if (ClickUtil.isClick()) {
                    String copyContent = ClipboardUitls.getCopy();
                    if (TextUtils.isEmpty(copyContent)) {
                        showToast("暂无内容粘贴");
                        return;
                    }
                    // Clipboard text longer than 3000 characters is cut to its first 3000 and the
                    // user is told of the limit. After this step copyContent is never longer than
                    // 3000, and the cursor lands at its end.
                    if (copyContent.length() > 3000) {
                        copyContent = copyContent.substring(0, 3000);
                        WarnDialog dialog = new WarnDialog(mActivity);
                        dialog.show();
                        dialog.setTvContent("最高上限3000字");
                        dialog.setTvSignin("知道了");
                    }
                    etContent.setText(copyContent);
                    if (copyContent.length() > 3000)
                        etContent.setSelection(3000);
                    else
                        etContent.setSelection(copyContent.length());
                    tvNum.setText("" + etContent.getText().toString().length());
                }
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_粘贴");
                break;
            case R.id.tv_pause_second:
                showTimePauseDialog();
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_停顿");

                break;
            case R.id.tv_save:
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference(mActivity), LoginActivity.class);
                    return;
                }
                String titlename = etContent.getText().toString();
                String title = "";
                // title starts empty, so this branch always runs. Text of 25 characters gives its
                // first 10 as the title, and text of 10 or fewer is used whole. The empty-text
                // check after it stops the save.
                if (TextUtils.isEmpty(title)) {
                    if (!TextUtils.isEmpty(titlename) && titlename.length() > 10) {
                        title = titlename.substring(0, 10);
                    } else {
                        title = titlename;
                    }
                }
                if (TextUtils.isEmpty(titlename)) {
                    showToast("请输入内容");
                    return;
                }
                // A line break directly after one of the listed punctuation marks is dropped
                // before saving, e.g. "你好。\n再见" becomes "你好。再见". Breaks after other characters are
                // kept. In replaceAll the replacement "\\." yields a plain dot.
                insertTeleprompter(title, titlename
                        .replaceAll("。\n", "。")
                        .replaceAll("？\n", "？")
                        .replaceAll("!\n", "!")
                        .replaceAll("，\n", "，")
                        .replaceAll("\\.\n", "\\.")
                        .replaceAll(",\n", ","));
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_保存");
                break;
        }
    }

    /**
     * This one-argument variant asks for the storage permissions. Once WRITE_EXTERNAL_STORAGE is
     * granted, it shows the download choice on the REST route with getSSMLText, whatever the
     * anchor type. A refusal with "don't ask again" set sends the user toward settings through
     * RxPermissionsUtils.setPermission.
     */
    private void openPermission(String content) {
        RxPermissionsUtils.permiss(mActivity, RxPermissionsUtils.PERMISSIONS_STORAGE, permission -> {
            if (permission.granted) {
                // 用户已经同意该权限
                if (permission.name.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String ssmlText = getSSMLText(content);

                    DubDownloadDialog dialog = new DubDownloadDialog(mActivity);
                    dialog.setOnClickListener(new DubDownloadDialog.OnClickListener() {
                        @Override
                        public void onMp3() {
                            MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "下载配音_MP3文件");
                            String dubSettingsNow = anchorName + speed + pitch + volume;
                            if (TextUtils.isEmpty(lastDubText) || !ssmlText.equals(lastDubText) || !dubSettingsNow.equals(dubSettings)) {

                                showLoadingDialog("下载中...");
                                startDub(ssmlText, true, true);
                                // lastDubText is written as soon as the worker thread starts. If
                                // the request fails, onDubRequestFailed empties it so the next
                                // click synthesizes again.
                                lastDubText = ssmlText;
                            } else {
                                dowloadFile(filePath, true);
                            }
                        }

                        @Override
                        public void onWav() {
                            MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "下载配音_WAV文件");


                            String dubSettingsNow = anchorName + speed + pitch + volume;
                            if (TextUtils.isEmpty(lastDubText) || !ssmlText.equals(lastDubText) || !dubSettingsNow.equals(dubSettings)) {

                                showLoadingDialog("下载中...");
                                startDub(ssmlText, true, false);
                                lastDubText = ssmlText;
                            } else {
                                dowloadFile(filePath, false);

                            }
                        }
                    });
                    dialog.show();
                }
            } else {
                // 用户拒绝了该权限

                if (!permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    ToastUtil.showLongToast("该权限未授权，请前往设置页设置");
                    RxPermissionsUtils.setPermission();
                }
            }
        });
    }

    private MediaPlayer mediaPlayer;

    /**
     * Leaving the screen pauses preview playback and stops the progress ticker through pause().
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Shows the count as "n/10000字" with only the digits colored, e.g. 42 characters gives
     * "42/10000字" with a span over indexes 0 to 2.
     */
    private void setTvNumText() {
        String num = etContent.getText().toString().length() + "";
        String text = num + "/10000字";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_656565)), 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNum.setText(spannableString);
    }

    /**
     * The five dialog options map to 200, 500, 1000, 2000 and 2500 ms markers, each inserted at
     * the cursor by addTimePause.
     */
    private void showTimePauseDialog() {
        DubPauseDialog dialog = new DubPauseDialog(mActivity);
        dialog.setOnClickListener(new DubPauseDialog.OnClickListener() {
            @Override
            public void onSec1() {
                addTimePause(200);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_停顿_0.2秒");
            }

            @Override
            public void onSec2() {
                addTimePause(500);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_停顿_0.5秒");

            }

            @Override
            public void onSec3() {
                addTimePause(1000);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_停顿_1.0秒");
            }

            @Override
            public void onSec4() {
                addTimePause(2000);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_停顿_2.0秒");
            }

            @Override
            public void onSec5() {
                addTimePause(2500);
                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "输入框_停顿_2.5秒");

            }
        });
        dialog.show();

    }

    /**
     * The pattern matches "[停顿", then any run of characters other than "]", then "ms]". So
     * "[停顿500ms]" matches while "[停顿500]" does not. groupCount reports the pattern's single
     * capture group, not the number of hits; find() supplies those.
     */
    private void setPauseList(String sequence) {

        pauseList.clear();

        // 匹配形如“[停顿500ms]”的停顿标记
        String patternString = "(\\[停顿[^\\]]*ms])";

        // create a pattern and matcher to apply the pattern
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(sequence);

        LogUtils.log("match.groupCount:" + matcher.groupCount());
        // Every time you call .find() you move forward in the corpus until you
        // either hit the end or get a hit. So, this style is a typical while loop.
        while (matcher.find()) {
            pauseList.add(matcher.group());
            LogUtils.log("match.group:" + matcher.group());
        }

    }


    /**
     * Turns marked text into the REST route's SSML by wrapping it in a speak element and rewriting
     * markers into break tags. For example, "你好[停顿500ms]世界" becomes "<speak>你好<break
     * time=\"500ms\"/>世界</speak>".
     */
    private String getSSMLText(String contentStr) {
        String final_str = "<speak>" + contentStr.replaceAll("\\[停顿", "<break time=\"")
                .replaceAll("ms]", "ms\"/>") + "</speak>";
        return final_str;
    }
    /**
     * Last SSML built by playAudio. In the non-VIP trial it is replaced by the 100-character
     * version after lastDubText has recorded the full one.
     */
    String ssmlText;
    /**
     * Inserts a pause marker at the cursor and rebuilds the whole text as a SpannableString, so
     * every marker, old or new, is colored again. For example, "你好世界" with the cursor at 2 and
     * time 500 becomes "你好[停顿500ms]世界", and the cursor moves to 11, just after the 9-character
     * marker. Replacing the text also fires the count watcher.
     */
    private void addTimePause(int time) {
        String str = etContent.getText().toString();
        int startIndex = etContent.getSelectionStart();  // 获取光标所在位置
        StringBuilder builder = new StringBuilder(str);
        String insertStr = getPauseStr(time);
        builder.insert(startIndex, insertStr); // 在光标所在位置插入停顿文本
        String str2 = builder.toString();
        setPauseList(str2);

        SpannableString spannableString = new SpannableString(str2);
        int fromNum = 0;
        // fromNum is reset per marker, so each search covers the whole text. A repeated marker is
        // colored again for each of its entries.
        for (String s : pauseList) {
            LogUtils.log("s1:" + s);
            fromNum = 0;

            int start = 0;
            // Each hit moves fromNum to the end of the match so the search continues after it;
            // indexOf returning -1 ends the scan for that marker.
            do {
                start = str2.indexOf(s, fromNum);
                if (start > -1) {
                    int end = start + s.length();
                    fromNum = end;
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_4775FF)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
            } while (start > -1);
        }
        etContent.setText(spannableString);

        // The cursor goes just past the inserted marker but is held at 3000 when it would pass
        // that. For example, cursor 2995 plus a 9-character marker gives 3000, not 3004.
        if (insertStr.length() + startIndex > 3000)
            etContent.setSelection(3000);
        else
            etContent.setSelection(startIndex + insertStr.length());
    }

    /**
     * Builds an HTML-colored label in seconds, e.g. 0.5f gives "<font
     * color='#4775FF'>[停顿0.5秒]</font>", in the same color as the spans in addTimePause.
     */
    private String getPauseString(float time) {
        StringBuilder builder = new StringBuilder();
        builder.append("<font color='#4775FF'>");
        builder.append("[停顿" + time + "秒]");
        builder.append("</font>");
        return builder.toString();
    }

    /**
     * Builds the plain marker from milliseconds, e.g. 1000 gives "[停顿1000ms]". This is the form
     * setPauseList matches and both SSML builders turn into break tags.
     */
    private String getPauseStr(int time) {
        StringBuilder builder = new StringBuilder();
        builder.append("[停顿");
        builder.append(time + "ms");
        builder.append("]");
        return builder.toString();
    }


    /**
     * Path of the 16 kHz WAV extracted from an imported video. runFFmpegRxJava sets it, the
     * transcriber reads it, and onFileTransEventCallback measures its length for the time charge.
     */
    String fileName;


    /**
     * Runs the REST route on a new thread because processPOSTRequest and the polling loop block on
     * network calls and sleeps. The UI values are mapped onto the request's integer ranges. Speed
     * 1.0 gives speech_rate 0, 1.5 gives 250 and 0.5 gives -250. Pitch 1 gives pitch_rate 50.
     * Volume 1.0 gives 50 and 2.0 gives 100. The request always asks for 16 kHz wav; isMp3 only
     * travels on to dowloadFile.
     */
    private void startDub(final String text, boolean isDownload, boolean isMp3) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Recorded here, on the worker thread, so the cache check compares the next click
                // against the settings this synthesis actually used.
                dubSettings = anchorName + speed + pitch + volume;
                LogUtils.log("speed:" + (int) (speed * 500 - 500) + "pitch:" + (int) (pitch * 50) + "volume:" + (int) (volume * 50));
                processPOSTRequest(text, "wav", 16000, anchorName, (int) (speed * 500 - 500), (int) (pitch * 50), (int) (volume * 50), isDownload, isMp3);

            }
        }).start();
    }

    /**
     * Submits one async synthesis task and, once it is accepted, polls it on the same thread. The
     * body nests three objects: context with a device id, header with appkey and token, and
     * payload with enable_notify off plus the tts_request fields, subtitles included. Any
     * exception while sending or parsing, or any reply other than the accepted code, ends in
     * onDubRequestFailed.
     */
    public void processPOSTRequest(String text, String format, int sample_rate, String voice, int speech_rate,
                                   int pitch_rate, int volume, boolean isDownload, boolean isMp3) {

        JSONObject contextObject = new JSONObject(); //context对象

        contextObject.put("device_id", "my_device_id");

        JSONObject headerObject = new JSONObject();
        headerObject.put("appkey", appkey);
        headerObject.put("token", accessToken);

        JSONObject requestObject = new JSONObject();

        requestObject.put("text", text);
        requestObject.put("voice", voice);
        requestObject.put("speech_rate", speech_rate);
        requestObject.put("volume", volume);
        requestObject.put("pitch_rate", pitch_rate);
        requestObject.put("format", format);
        requestObject.put("sample_rate", sample_rate);
        requestObject.put("enable_subtitle", true);

        JSONObject payloadObject = new JSONObject();
        payloadObject.put("enable_notify", false);
        payloadObject.put("tts_request", requestObject);

        JSONObject rootObject = new JSONObject();
        rootObject.put("context", contextObject);
        rootObject.put("header", headerObject);
        rootObject.put("payload", payloadObject);

        String messageBody = rootObject.toJSONString();
        LogUtils.log("POST Body Content: " + payloadObject.toJSONString());

        MediaType jsonType = MediaType.parse("application/json");
        RequestBody requestBody = null;
        requestBody = RequestBody.create(jsonType, messageBody);
            // The same gateway address, passed through Config.url, is used with POST here and with
            // GET plus query parameters in waitLoop4Complete.
            Request postRequest = new Request.Builder().url(Config.url("https://nls-gateway.cn-shanghai.aliyuncs.com/rest/v1/tts/async")).header("Content-Type", "application/json").
                post(requestBody).
                build();
        try {
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(postRequest).execute();
            LogUtils.log("contentType = " + response.header("Content-Type"));
            // The body is read in full before the response is closed, since it cannot be read
            // after close.
            String result = response.body().string();
            response.close();
            LogUtils.log("result = " + result);

            JSONObject resultObject = JSON.parseObject(result);
            // Only error_code 20000000 counts as an accepted task. Any other reply is logged and
            // reported as a failure.
            if ((resultObject.containsKey("error_code") && resultObject.getIntValue("error_code") == 20000000)) {
                // 提交请求成功,waitLoop4Complete方法使用轮询来查询异步请求是否完成
                LogUtils.log("Request Success! task_id = " + resultObject.getJSONObject("data").getString("task_id"));
                // task_id and request_id from the accepted reply identify the task in every poll.
                String task_id = resultObject.getJSONObject("data").getString("task_id");
                String request_id = resultObject.getString("request_id");
                waitLoop4Complete(Config.url("https://nls-gateway.cn-shanghai.aliyuncs.com/rest/v1/tts/async"), appkey, accessToken, task_id, request_id, isDownload, isMp3);
            } else {
                // 提交请求失败
                LogUtils.log("Request Error: status=" + resultObject.getIntValue("status")
                        + ", error_code=" + resultObject.getIntValue("error_code")
                        + ", error_message=" + resultObject.getString("error_message"));
                onDubRequestFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log("Exception = " + e.toString());
            onDubRequestFailed();
        }
    }

    // 根据task_id轮询异步请求是否完成
    private void waitLoop4Complete(String url, String appkey, String token, String task_id, String request_id, boolean isDownload, boolean isMp3) {
        {
            // Every poll carries appkey, task_id, token and request_id as query parameters; the
            // logged copy leaves the token out.
            String queryURL = url + "?appkey=" + appkey +
                    "&task_id=" + task_id +
            "&token=" + token +
                    "&request_id=" + request_id;
            LogUtils.log("query url = " + url + "?appkey=" + appkey + "&task_id=" + task_id + "&request_id=" + request_id);
            // There is no attempt limit. The loop ends only on error_code 40000000, on a reply
            // whose data carries audio_address, or on an exception.
            while (true) {
                Request getRequest = new Request.Builder().
                        url(queryURL).
                        get().
                        build();
                try {
                    OkHttpClient client = new OkHttpClient();
                    Response response = client.newCall(getRequest).execute();
                    String result = response.body().string();
                    response.close();
                    LogUtils.log("waitLoop4Complete = " + result);

                    JSONObject resultObject = JSON.parseObject(result);
                    // A reply without the success code is either final or treated as waiting. Code
                    // 40000000 stops polling; any other code, or no code at all, sleeps 2 seconds
                    // and asks again.
                    if (!resultObject.containsKey("error_code") || resultObject.getIntValue("error_code") != 20000000) {
                        if ((resultObject.containsKey("error_code")) && (resultObject.getIntValue("error_code") == 40000000)) {
                            LogUtils.log("error_message" + resultObject.getString("error_message"));
                            // Only the "Illegal ssml text" message gets its own toast, pointing
                            // the user at the pause settings. Every 40000000 reply then hides the
                            // loading dialog and leaves the loop.
                            if (resultObject.getString("error_message").equals("Illegal ssml text")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("停顿时间有误，请重新设置");
                                    }
                                });
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                }
                            });
                            break;
                        }
                        LogUtils.log("Tts Queuing...");
                        Thread.sleep(2000);
                        continue;
                    }
                    // 任务结束
                    if (resultObject.containsKey("data") && resultObject.getJSONObject("data").getString("audio_address") != null) {
                        LogUtils.log("Tts Finished! task_id = " + resultObject.getJSONObject("data").getString("task_id"));
                        LogUtils.log("Tts Finished! audio_address = " + resultObject.getJSONObject("data").getString("audio_address"));
                        filePath = resultObject.getJSONObject("data").getString("audio_address");
                        // Preview hides the loading dialog on the UI thread and calls initPlayer
                        // from the polling thread. Download hands the address to dowloadFile on
                        // the UI thread with the chosen extension.
                        if (!isDownload) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                }
                            });
                            initPlayer();
                        } else {
                            runOnUiThread(() -> dowloadFile(filePath, isMp3));
                        }
                        break;
                    } else {
                        // The success code without an audio address means the task is still
                        // running, so the loop waits 2 seconds before the next poll.
                        LogUtils.log("Tts Queuing...");
                        Thread.sleep(2000);
                    }

                } catch (Exception e) {
                    // An exception ends polling and reports the failure.
                    e.printStackTrace();
                    onDubRequestFailed();
                    break;
                }
            }
        }
    }


    /**
     * Can be called from any thread. Clearing lastDubText makes the next play or download miss the
     * cache and submit again instead of reusing earlier audio.
     */
    private void onDubRequestFailed() {
        runOnUiThread(() -> {
            lastDubText = "";
            hideLoadingDialog();
            showToast("配音失败，请检查输入内容或稍后再试");
        });
    }

    /**
     * Set to true once the player has prepared, and no line sets it back. pause() acts only when
     * it is true, playAudio uses it to choose play() over initPlayer(), and onDestroy releases the
     * player only when it is true.
     */
    boolean isInitPlayer;

    /**
     * Replaces any previous player with a fresh one for filePath. That path is a remote address on
     * the REST route and a local WAV on the SDK route. prepare() is synchronous, and an
     * IOException is only logged, leaving isInitPlayer unchanged.
     */
    private void initPlayer() {
        if (mediaPlayer != null)
            mediaPlayer.release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // The prepared listener makes the seek bar span the duration in milliseconds,
                    // shows the total with time(), and starts playback at once.
                    isInitPlayer = true;
                    // Whole seconds, e.g. 12,480 ms gives 12.
                    time = mediaPlayer.getDuration() / 1000;
                    seekBar.setMax(mediaPlayer.getDuration());
                    tvDuration.setText(time(mediaPlayer.getDuration()));
                    play();
                }
            });

            // On completion the ticker is stopped and the controls return to "试听配音" with the bar
            // at 0. The player stays prepared, so play() can start it again.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    handler.removeCallbacksAndMessages(null);
                    ivPlay.setSelected(false);
                    tvPlay.setText("试听配音");
                    seekBar.setProgress(0);

                }
            });
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.log("IOException:" + e.getMessage());
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens only when the user lets go of the bar. The bar's max is the duration
            // in ms, so progress maps straight to a playback position.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();//拖动后的进度
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                }
            }
        });
    }

    /**
     * Duration in whole seconds, written by onPrepared and by saveFile before the time charge.
     */
    int time;
    /**
     * Created with the activity on the main thread, so the runnable's view updates run there.
     */
    private Handler handler = new Handler();
    /**
     * Ticks every 200 ms: while playing it updates the bar and current-time label, and it always
     * posts itself again. It stops only through handler.removeCallbacksAndMessages(null) in
     * completion, pause, play or onDestroy.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                tvCurrentTime.setText(time(mediaPlayer.getCurrentPosition()));
            }
            handler.postDelayed(runnable, 200);
        }
    };

    /**
     * Starts only an idle player. Pending callbacks are cleared before the runnable is posted, so
     * just one 200 ms ticker loop runs.
     */
    private void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            ivPlay.setSelected(true);
            tvPlay.setText("暂停播放");
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(runnable, 0);
        }
    }

    /**
     * Acts only on a prepared player that is playing; pausing stops the ticker and resets the play
     * button label.
     */
    public void pause() {
        LogUtils.i("播放状态：" + ivPlay.isSelected() + "    isInitPlayer:" + isInitPlayer);
        if (mediaPlayer != null && isInitPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ivPlay.setSelected(false);
            tvPlay.setText("试听配音");
            LogUtils.i("试听配音停止播放：");
            handler.removeCallbacksAndMessages(null);
        }
    }

    private String accessToken;

    // 语速、语调、音量
    // 0:语速    1:语调   2:音量
    private void showDubDialog(int type) {

        // One dialog is kept and reused, but its listener is replaced on each call, so slider
        // changes write to the field chosen by the latest type: 0 speed, 1 pitch, 2 volume. The
        // labels show speed as is, pitch as an int, and volume times 50, e.g. 1.0 shows "音量50".
        if (dubSpeedDialog == null)
            dubSpeedDialog = new DubSpeedDialog(mActivity);
        dubSpeedDialog.setClickListener(new DubSpeedDialog.OnClickListener() {
            @Override
            public void onProgress(float progress) {
                switch (type) {
                    case 0:
                        speed = progress;
                        tvSpeed.setText("语速" + speed);
                        break;
                    case 1:
                        pitch = progress;
                        tvIntonation.setText("语调" + (int) pitch);
                        break;
                    case 2:
                        volume = progress;
                        tvVolume.setText("音量" + (int) (volume * 50));

                        break;
                }
                LogUtils.log("progress" + progress);
            }
        });
        dubSpeedDialog.show();
        // Each title call passes the current value of that setting, so the dialog opens at the
        // value in use.
        switch (type) {
            case 0:
                LogUtils.log("speed" + speed);
                dubSpeedDialog.setTitle("主播语速", speed, type);
                break;
            case 1:
                dubSpeedDialog.setTitle("主播语调", pitch, type);
                LogUtils.log("pitch" + pitch);
                break;
            case 2:
                dubSpeedDialog.setTitle("主播音量", volume, type);
                LogUtils.log("volume" + volume);
                break;
        }
    }

    DubSpeedDialog dubSpeedDialog;
    /**
     * Saves the text as a teleprompter script with classificationId "0". The loading dialog
     * appears on subscribe and is hidden on completion or error. A 200 status sets the "isCreate"
     * preference to true; any other status shows the server message.
     */
    public void insertTeleprompter(String title, String content) {
        JSONObject object = new JSONObject();
        object.put("title", title);
        object.put("context", content);
        object.put("classificationId", "0");
        HttpEngine.insertTeleprompter(object, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("保存台词中...");
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("onNext" + "-" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    showToast("创建成功，已保存至字幕管理");
                    SPUtil.put(MyApplication.context, "isCreate", true);
                } else {
                    showToast(response.getMessage());
                }


            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError" + "-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                // A message equal to "timeout" gets an extra toast after the raw message.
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
     * Name of the file written by dowloadFile; it holds either extension despite the field name.
     */
    String fileWavName;

    String fileMp3Name;
    String saveWavpath;

    String savemp3Path;

    /**
     * Latest synthesized audio: a remote address after waitLoop4Complete, or a local WAV after
     * textToSpeech, replaced by the louder copy in addVolume. onDestroy and textToSpeech delete it
     * only when it exists as a local file.
     */
    String filePath;

    /**
     * Downloads the REST route's audio into Config.ROOT_PATH under "字幕提取器" plus a yyyyMMddHHmmss
     * timestamp and the extension picked by isMp3. Only the name changes, not the bytes. Forced
     * re-download replaces any earlier file at that path. On completion the file is measured,
     * charged, added to the media store and offered through the share dialog.
     */
    private void dowloadFile(String url, boolean isMp3) {
        showLoadingDialog("下载中...");

        if (!isMp3)
            fileWavName = "字幕提取器" + TimeUtils.milliseconds2String(System.currentTimeMillis(), new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) + ".wav";
        else
            fileWavName = "字幕提取器" + TimeUtils.milliseconds2String(System.currentTimeMillis(), new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) + ".mp3";

        saveWavpath = Config.ROOT_PATH + fileWavName;

        FileDownloader.setup(mActivity);
        FileDownloader.getImpl().create(url).setPath(saveWavpath).setForceReDownload(true).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                LogUtils.log("完成下载+" + task.getPath());
                MediaPlayer mediaPlayer = new MediaPlayer();

                try {
                    mediaPlayer.setDataSource(saveWavpath);
                    mediaPlayer.prepare();
                    // The saved file's length sets the charge. For example, 75,400 ms becomes 75
                    // seconds; if the three balances add up to only 60, the charge is cut to 60 so
                    // it never exceeds what the user has.
                    long duration = mediaPlayer.getDuration();
                    LogUtils.log("duration" + duration);
                    int time = (int) (duration / 1000);
                    if (UserManager.getInstance().getUserInfo().getData().getVideoTime() + UserManager.getInstance().getUserInfo().getData().getFreeVideoTime()
                            + UserManager.getInstance().getUserInfo().getData().getFlowVideoTime() < time) {
                        time = UserManager.getInstance().getUserInfo().getData().getVideoTime() + UserManager.getInstance().getUserInfo().getData().getFreeVideoTime()
                                + UserManager.getInstance().getUserInfo().getData().getFlowVideoTime();
                    }
                    timeDeduction(time);
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.log("IOException" + e.getMessage());
                } finally {
                    // The probe player is released whether or not measuring threw.
                    mediaPlayer.release();
                }
                hideLoadingDialog();
                // Scanning makes the new file visible to other apps through the media store; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(mActivity,
                        new String[]{ saveWavpath }, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                ToastUtil.showShortToastCenter("下载成功");
                ShareFileDialog shareFileDialog = new ShareFileDialog(mActivity);
                shareFileDialog.show();
                shareFileDialog.setFilePath(saveWavpath);
                shareFileDialog.setFileName(fileWavName);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            // On failure the loading dialog is hidden, and the downloader's task data and service
            // binding are dropped.
            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                hideLoadingDialog();
                LogUtils.log("下载出错" + e.toString());
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().unBindService();
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }


        }).start();
    }

    /**
     * Routes results by request code. Code 0 is the image picker, whose first item goes to
     * OrcImgActivity under code 3. Code 3 with result 3 returns the image path for OCR. Code 1 is
     * the video picker, whose file goes to ffmpeg. Code 1001 is the anchor picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && data != null) {
                //图片、视频、音频文件集合
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && resultPhotos.size() > 0) {
                    Intent intent = new Intent(mActivity, OrcImgActivity.class);
                    intent.putExtra("path", resultPhotos.get(0).path);
                    intent.putExtra("from", true);
                    startActivityForResult(intent, 3);
                }
        } else if (requestCode == 3 && resultCode == 3) {
            // The path checked here came back from OrcImgActivity; an empty one stops before OCR
            // starts.
            String path = data.getStringExtra("path");
            if (TextUtils.isEmpty(path)) {
                showToast("获取图片路径失败，请重试");
                return;
            }
            showLoadingDialog("提取中...");
            orcImg(path);
        } else if (requestCode == 1) {
            if (data != null) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                try {
                    String videoPath = "";
                    // Paths containing ".mp4" or ".MP4" are used as given; any other pick is
                    // resolved from its content uri. Any exception, such as an empty result list,
                    // ends in a "try again" toast.
                    if (resultPhotos.get(0).path.contains(".mp4") || resultPhotos.get(0).path.contains(".MP4")) {
                        videoPath = resultPhotos.get(0).path;
                    } else {
                        videoPath = FileUtils.getPath(MyApplication.context, resultPhotos.get(0).uri);
                    }

                    showLoadingDialog("提取中...");
                    runFFmpegRxJava(videoPath);

                } catch (Exception e) {
                    showToast("获取视频失败，请重试！");
                }
            }
        } else if (requestCode == 1001 && resultCode == RESULT_OK) {
            String _anchorName = data.getStringExtra("anchor_name");
            AnchorBean.DataBean _anchorData = (AnchorBean.DataBean) data.getSerializableExtra("anchor_data");
            LogUtils.log("anchor_name"+anchorName);
            // anchorName and anchorData are replaced only together, when anchor_data is present.
            // This keeps the type checks that pick REST or SDK matched to the voice name in use.
            if (_anchorData != null) {
                anchorName = _anchorName;
                anchorData = _anchorData;
                ImageLoader.getInstance().loadRoundImage(mActivity, anchorData.getUrl(), UIUtils.dp2Px(26), ivHead);
                tvAnchorName.setText(anchorData.getTitle());
                tvAnchorDesc.setText(anchorData.getRemark());
            }

        }
    }

    /**
     * Recognizes text in the image at file and replaces the whole text box with it. The image file
     * is deleted once a result arrives. An empty result, or one containing "error:", leaves the
     * text as it was.
     */
    private void orcImg(String file) {
        RecognizeService.recognizeWebimage(mActivity, file, new RecognizeService.ServiceListener() {

            @Override
            public void onResult(String result) {
                new File(file).delete();
                LogUtils.i("图片识别结果++" + result);
                hideLoadingDialog();
                if (TextUtils.isEmpty(result)) {
                    showToast("未识别到图中文字");
                } else {
                    if (result.contains("error:")) {
                        showToast("识别失败" + result);
                    } else {
                        AlterUsetInfoUtils.getIsVip();

                        etContent.setText(result);
                        // The recognized text is not cut; for longer results only the cursor is
                        // held at 3000.
                        if (result.length() > 3000) {
                            etContent.setSelection(3000);
                        } else {
                            etContent.setSelection(result.length());
                        }
                    }
                }
            }
        });
    }

    /**
     * Converts the picked video's audio track into a mono 16 kHz 16-bit PCM WAV for the
     * transcriber. Above Android 9 the file goes into the app's external cache dir, otherwise into
     * Config.AUDIO_PATH. Either way its name is 5 random characters plus ".wav".
     */
    private void runFFmpegRxJava(String filePath) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            fileName = getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".wav";
        else
            fileName = Config.AUDIO_PATH + "/" + StringUtils.getStringRandom(5) + ".wav";
        // The format string has no specifiers, so it comes back unchanged. Splitting on spaces
        // puts the "videoUrl" token at index 2 and the output path last.
        String command2 = String.format("ffmpeg -i videoUrl -acodec pcm_s16le -f s16le -ac 1 -ar 16000 -f wav " + fileName, filePath, fileName);

        String[] cmd = command2.split(" ");
        // 用实际视频路径替换占位的输入参数
        cmd[2] = filePath;
        LogUtils.e("fileName---" + fileName);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmd).subscribe(new ResourceSubscriber<RxFFmpegProgress>() {
            @Override
            public void onError(Throwable t) {
                hideLoadingDialog();
                showToast("提取失败");
            }

            @Override
            public void onComplete() {

                // doInit prepares the transcriber first; if assets fail to copy it returns early
                // and initialize is never called.
                doInit();
                if (nuiInstance == null) {
                    LogUtils.i("nui_instance null");
                    return;
                }
                // The 32-byte buffer receives the id of the started task; the transcription result
                // itself arrives asynchronously in onFileTransEventCallback.
                byte[] task_id = new byte[32];

                nuiInstance.startFileTranscriber(NuiParams.getmInstance()
                        .genDialogParams(fileName), task_id);
            }

            @Override
            public void onNext(RxFFmpegProgress progress) {
            }

        });

    }

    /**
     * Readies the NUI engine for one file transcription. It copies the engine's assets, picks the
     * model workspace, makes a fresh timestamped debug directory, then initializes the engine and
     * sets its parameters. It runs for every imported video, so an engine left from an earlier
     * import is released first.
     */
    private void doInit() {
        if (CommonUtils.copyAssetsData(mActivity)) {
            LogUtils.i("copy assets data done");
        } else {
            LogUtils.i("copy assets failed");
            return;
        }

        final String modelPath = CommonUtils.getModelPath(mActivity);
        LogUtils.i("use workspace " + modelPath);
        String debugPath = MyApplication.context.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        FileUtils.createDir(debugPath);
        // A non-null recorder marks an earlier initialization, so both the recorder and the engine
        // are released before initializing again. onDestroy releases the same pair.
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            nuiInstance.release();
        }
        // By Android's constant values this is a 16 kHz mono 16-bit PCM recorder with a 2560-byte
        // buffer. Its presence is also the marker checked above.
        mAudioRecorder = new AudioRecord(5, 16000, 16, 2, 2560);

        nuiInstance.initialize(this, NuiParams.getmInstance().genInitParams(modelPath, debugPath, 1), Constants.LogLevel.LOG_LEVEL_VERBOSE);
        nuiInstance.setParams(NuiParams.getmInstance().genParams(1));

    }

    /**
     * One engine for the activity's lifetime, reinitialized by doInit for each import and released
     * in onDestroy.
     */
    private NativeNui nuiInstance = new NativeNui();

    private AudioRecord mAudioRecorder;

    /**
     * 文件转写事件回调
     */
    @Override
    public void onFileTransEventCallback(Constants.NuiEvent event, int resultCode, int arg2, AsrResult asrResult, String arg4) {
        // A result event carries JSON whose flash_result sentences are joined with no separator,
        // e.g. "你好" and "世界" give "你好世界". The text box is replaced with this on the UI thread, and
        // the WAV's length in whole seconds is charged through timeDeduction. An error event hides
        // the loading dialog, and code 240075 is reported as no text found.
        if (event == Constants.NuiEvent.EVENT_FILE_TRANS_RESULT) {
            // 识别结果事件
            ExtractBean extractBean = JSON.parseObject(asrResult.asrResult, ExtractBean.class);
            String text = "";
            for (ExtractBean.FlashResultBean.SentencesBean bean : extractBean.getFlash_result().getSentences()) {
                text = text+bean.getText();
            }
            LogUtils.i("识别最终结果=" + asrResult.asrResult);
            String finalText = text;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                    etContent.setText(finalText);
                    etContent.setSelection(finalText.length());


                    // The probe player reads the extracted WAV at fileName. If that throws, the
                    // text is still shown but no time is charged.
                    try {
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fileName);
                        mediaPlayer.prepare();
                        long duration = mediaPlayer.getDuration();
                        mediaPlayer.release();
                        LogUtils.log("duration"+duration);
                        int time = (int) (duration/1000);
                        timeDeduction(time);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            });


        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            LogUtils.e("error happened: " + resultCode);
            runOnUiThread(() -> {
                hideLoadingDialog();
                if (resultCode == 240075) {
                    showToast("未识别到文字");
                } else {
                    showToast("识别失败" + resultCode);
                }

            });

        }
    }



    /**
     * Stops the ticker, closes the SDK synthesizer and config, and deletes filePath when it is an
     * existing local file. The player is released only if it ever prepared, and the recorder and
     * NUI engine are released as a pair.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (synthesizer != null)
            synthesizer.close();
        if (speechConfig != null)
            speechConfig.close();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

        }
        if (mediaPlayer != null && isInitPlayer)
            mediaPlayer.release();
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            nuiInstance.release();
        }
    }

    /**
     * Reports one dubbing use to the server under "editDubNum". On any reply the cached user's
     * dubNum goes up by one and the updated user is written back through UserManager. Errors are
     * only logged.
     */
    public void TtyNumSubtract() {
        HttpEngine.editLocalVideoNum("editDubNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(response));
                LoginBean userInfo = UserManager.getInstance().getUserInfo();
                userInfo.getData().setDubNum(userInfo.getData().getDubNum() + 1);
                UserManager.getInstance().setUserInfo(JSON.toJSONString(userInfo));

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError" + "-" + e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Charges time seconds to the logged-in user and, when the server replies, refreshes the
     * cached user info. Without a token nothing is sent. The loading dialog is hidden when the
     * call completes or fails.
     */
    private void timeDeduction(int time) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.timeDeduction(AlterUsetInfoUtils.getToken(), time, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse response) {
                getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()));

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("rao onError" + "-" + e.getMessage());
                hideLoadingDialog();
                if (e.getMessage().equals("timeout")) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {
                LogUtils.e("rao onComplete");
                hideLoadingDialog();

            }
        });
    }

    /**
     * On status 200 the whole reply is stored as JSON under "userInfo", and a
     * "message_type_refresh_userinfo" broadcast tells other screens to reload it. Other statuses
     * and errors change nothing.
     */
    private void getConsumerInfo(String id) {
        HttpEngine.getConsumerInfo(id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse result) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(result));
                if (result.getStatusCode() == 200) {
                    LoginBean loginBean = JSON.parseObject(JSON.toJSONString(result), LoginBean.class);
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(result));
                    sendBroadcast(new Intent("message_type_refresh_userinfo"));


                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError" + "-" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Its type decides the route: "阿里" uses the REST task and any other type uses the SDK. It
     * starts as the default set in initData.
     */
    AnchorBean.DataBean anchorData;
    PermissionTipDialog permissionTipDialog;
    DubDownloadDialog dubDownloadDialog;
    /**
     * The tip dialog is made once and reused; openPermission dismisses it when the permission
     * result arrives.
     */
    private void showPermisssTipDialog(String content){
        if (permissionTipDialog==null)
            permissionTipDialog= new PermissionTipDialog(mActivity);
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(content);
    }
    /**
     * Gatekeeper for play and download. On Android 11 and later without all-files access, it only
     * shows a dialog that opens the system setting, then returns, so the user must tap again
     * afterwards. Otherwise it shows a storage-usage tip if write permission is not yet granted
     * and requests the storage permissions. When WRITE_EXTERNAL_STORAGE is granted, it creates
     * Config.AUDIO_PATH and either shows the MP3/WAV choice (isDownload) or calls playAudio.
     */
    private void openPermission(String content,boolean isDownload) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //判断是否具有所有文件访问权限
            if (!Environment.isExternalStorageManager()) {
                SinggleBtnDialog2 dialog = new SinggleBtnDialog2(mActivity, "1","请授予管理所有文件权限，用于保存文件");
                dialog.show();
                dialog.setTitleShow(8);

                dialog.setTvContent();
                dialog.setBtnText("前往");
                dialog.setListener(new SinggleBtnDialog2.OnClickListener() {
                    @Override
                    public void onOk() {
                        //若没有，去获取所有文件访问权限
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + MyApplication.getInstance().getPackageName()));
                        startActivity(intent);
                    }
                });
                return;
            }
        }
        //向用户获取申请读写权限
        int permissionCheck = 0;
        permissionCheck = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");

        // A nonzero result from checkSelfPermission means not granted, since PERMISSION_GRANTED is
        // 0, so the usage explanation is shown alongside the system request.
        if (permissionCheck != 0) {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }

        RxPermissionsUtils.permiss(mActivity, RxPermissionsUtils.PERMISSIONS_STORAGE, permission -> {
            if (permissionTipDialog != null && permissionTipDialog.isShowing())
                permissionTipDialog.dismiss();
            if (permission.granted) {
                // 用户已经同意该权限
                if (permission.name.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    FileUtils.createOrExistsDir(Config.AUDIO_PATH);

                    if (isDownload) {
                        // The SSML form follows the anchor type: getSSMLText for "阿里" and
                        // getMicrosoftSSMLText otherwise. The cache comparison below therefore
                        // uses the same form that playAudio stores.
                        String ssmlText = anchorData.getType().equals("阿里") ? getSSMLText(content) : getMicrosoftSSMLText(content);

                        // The dialog is reused, but its listener is set on each call, so the
                        // buttons use this call's ssmlText.
                        if (dubDownloadDialog == null)
                            dubDownloadDialog = new DubDownloadDialog(mActivity);
                        dubDownloadDialog.setOnClickListener(new DubDownloadDialog.OnClickListener() {
                            @Override
                            public void onMp3() {
                                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "下载配音_MP3文件");

                                String dubSettingsNow = anchorName + speed + pitch + volume;
                                if (TextUtils.isEmpty(lastDubText) || !ssmlText.equals(lastDubText) || !dubSettingsNow.equals(dubSettings)) {
                                    showLoadingDialog("下载中...");
                                    lastDubText = ssmlText;
                                    if (anchorData.getType().equals("阿里"))
                                        startDub(ssmlText, true, true);
                                    else
                                        textToSpeech(ssmlText, true, ".mp3");
                                } else {
                                    // On a cache hit the REST route downloads the remote filePath
                                    // again, while the SDK route copies the local file through
                                    // saveFile.
                                    if (anchorData.getType().equals("阿里"))
                                        dowloadFile(filePath, true);
                                    else
                                        saveFile(".mp3");
                                }
                            }

                            @Override
                            public void onWav() {
                                MobclickAgent.onEvent(MyApplication.context, "ai_dubbing", "下载配音_wav文件");

                                String dubSettingsNow = anchorName + speed + pitch + volume;
                                if (TextUtils.isEmpty(lastDubText) || !ssmlText.equals(lastDubText) || !dubSettingsNow.equals(dubSettings)) {
                                    showLoadingDialog("下载中...");
                                    lastDubText = ssmlText;
                                    if (anchorData.getType().equals("阿里"))
                                        startDub(ssmlText, true, false);
                                    else
                                        textToSpeech(ssmlText, true, ".wav");
                                } else {
                                    if (anchorData.getType().equals("阿里"))
                                        dowloadFile(filePath, false);
                                    else
                                        saveFile(".wav");
                                }
                            }
                        });
                        dubDownloadDialog.show();
                    } else
                        playAudio();
                }
            } else {
                // 用户拒绝了该权限

                if (!permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，并且选中『不再询问』
                    ToastUtil.showLongToast("该权限未授权，请前往设置页设置");
                    RxPermissionsUtils.setPermission();
                }
            }
        });
    }

    /**
     * Escapes &, < and > before inserting break tags. The order matters, because escaping
     * afterwards would turn the tags into text. For example, "a&b[停顿200ms]" becomes "a&amp;b<break
     * time=\"200ms\"/>". The result has no speak element; the SDK methods wrap it.
     */
    private String getMicrosoftSSMLText(String text) {
        String final_str = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replaceAll("\\[停顿", "<break time=\"")
                .replaceAll("ms]", "ms\"/>");
        return final_str;
    }

    private SpeechConfig speechConfig;
    private SpeechSynthesizer synthesizer;

    /**
     * Defaults for the dialog sliders: speed 1, pitch 0, volume 1.9. The SDK route writes them as
     * rate "1.0", pitch "+0st" and volume (int)(volume*50); the REST route maps them in startDub.
     */
    float speed = 1;
    float pitch = 0;
    float volume = 1.9f;
    /**
     * The last synthesized SSML and the settings key used for it. Together they decide whether a
     * click reuses filePath or synthesizes again.
     */
    String lastDubText = "";
    String dubSettings = "";

    /**
     * Deletes the previous local file, then synthesizes with the SDK into a new random WAV in
     * Config.AUDIO_PATH. Text over 2500 characters is split in two and handed to textToSpeechLong.
     * Shorter text is spoken in one SpeakSsml call, whose completion runs addVolume and leads on
     * to preview or saveFile.
     */
    private void textToSpeech(String text, boolean isDownload, String audio_file_extension) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }

        }
        dubSettings = anchorName + speed + pitch + volume;
        LogUtils.i("试听音色：" + dubSettings);

        filePath = Config.AUDIO_PATH + StringUtils.getStringRandom(5) + ".wav";

        String substring = "";
        String substring2 = "";
        // The length tested is that of the escaped SSML passed in, which can exceed the raw text.
        // The split itself works on the raw box text and escapes each part afterwards.
        if (text.length() > 2500) {
            // 文本过长时分两段合成，优先在2400~2600字之间的标点处断开
            text = etContent.getText().toString();
            int length = text.length();
            substring = text.substring(0, Math.min(2400, length));

            // The raw text is cut into the first 2400 characters, a window from 2400 to 2600, and
            // the rest; the split point is sought inside the window.
            substring2 = text.substring(Math.min(2400, length), Math.min(2600, length));
            String substring3 = text.substring(Math.min(2600, length));
            String substring4="",substring5="";
            // Marks are tried in a fixed order (，then , then 。 and so on), not by position, and
            // the first occurrence of the first mark found decides. Text before it joins part one,
            // and the mark with what follows joins part two. For example, with "，" at window
            // offset 50, part one is characters 0 to 2449 and part two starts with that comma at
            // 2450.
            if (substring2.contains("，") || substring2.contains(",")
                    || substring2.contains("。") || substring2.contains(".")
                    || substring2.contains("？") || substring2.contains("?")
                    || substring2.contains("！") || substring2.contains("!")
                    || substring2.contains("：") || substring2.contains(":")) {
                if (substring2.contains("，")) {
                    int index = substring2.indexOf("，");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains(",")) {
                    int index = substring2.indexOf(",");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains("。")) {
                    int index = substring2.indexOf("。");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains(".")) {
                    int index = substring2.indexOf(".");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains("？")) {
                    int index = substring2.indexOf("？");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains("?")) {
                    int index = substring2.indexOf("?");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains("！")) {
                    int index = substring2.indexOf("！");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains("!")) {
                    int index = substring2.indexOf("!");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains("：")) {
                    int index = substring2.indexOf("：");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                } else if (substring2.contains(":")) {
                    int index = substring2.indexOf(":");
                    substring4 = substring2.substring(0, index);
                    substring5 = substring2.substring(index);
                }
                substring+=substring4;
                substring2 = "";
                substring3 = substring5+substring3;
            }else {
                // A window with none of the marks splits the text at exactly character 2500.
                substring = text.substring(0, Math.min(2500, length));
                substring2 ="";
                substring3=text.substring(Math.min(2500, length));
            }
            LogUtils.log("substring:" + substring);
            LogUtils.log("substring3:" + substring3);
            String final_str = getMicrosoftSSMLText(substring);
            String final_str2 = getMicrosoftSSMLText(substring3);
            textToSpeechLong(final_str, final_str2, isDownload, audio_file_extension);
        } else {
            // The output WAV is written to filePath. Completion boosts it into another random
            // file, and cancellation hides the loading dialog and shows the failure toast.
            AudioConfig audioConfig = AudioConfig.fromWavFileOutput(filePath);
            synthesizer = new SpeechSynthesizer(speechConfig, audioConfig);
            synthesizer.SynthesisCompleted.addEventListener(new EventHandler<SpeechSynthesisEventArgs>() {
                @Override
                public void onEvent(Object o, SpeechSynthesisEventArgs speechSynthesisEventArgs) {
                    SpeechSynthesisResult result = speechSynthesisEventArgs.getResult();
                    LogUtils.log("Speech synthesis succeeded.");
                    result.close();

                    // 合成完成后用ffmpeg提高音量
                    addVolume(Config.AUDIO_PATH + StringUtils.getStringRandom(5) + ".wav", isDownload, audio_file_extension);


                }
            });

            synthesizer.SynthesisStarted.addEventListener(new EventHandler<SpeechSynthesisEventArgs>() {
                @Override
                public void onEvent(Object o, SpeechSynthesisEventArgs speechSynthesisEventArgs) {
                    LogUtils.log(" SynthesisStarted");
                }
            });

            synthesizer.SynthesisCanceled.addEventListener(new EventHandler<SpeechSynthesisEventArgs>() {
                @Override
                public void onEvent(Object o, SpeechSynthesisEventArgs speechSynthesisEventArgs) {
                    LogUtils.log(" SynthesisCanceled" + speechSynthesisEventArgs.getResult().toString() + o.toString());
                    hideLoadingDialog();
                    showToast("配音失败，请检查输入内容或稍后再试");
                }
            });

            // Zero or positive pitch gets an explicit plus sign in semitones: 2 gives "+2st", -3
            // gives "-3st". For example, pitch 2, speed 1.2 and volume 1.0 produce pitch="+2st"
            // rate="1.2" volume="50".
            String pitch_str = pitch >= 0 ? "+" + (int) pitch : (int) pitch + "";
            String final_str = "<speak version='1.0' xml:lang='zh-CN' xmlns='http://www.w3.org/2001/10/synthesis'>"
                    + String.format("<voice name='%s'>", anchorName)
                    + String.format("<prosody pitch=\"%sst\" rate=\"%s\" volume=\"%s\">", pitch_str, speed + "", (int) (volume * 50) + "")
                    + text
                    + "</prosody>"
                    + "</voice>"
                    + "</speak>";
            LogUtils.log("ssml:" + final_str);

            String finalFinal_str = final_str;
            // SpeakSsml blocks until synthesis finishes, so it runs on its own thread; results
            // come back through the listeners above.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synthesizer.SpeakSsml(finalFinal_str);
                }
            }).start();
        }


    }

    /**
     * Tells the shared completion listener in textToSpeechLong whether the first or the second
     * part just finished.
     */
    boolean isPart1;

    /**
     * Speaks two SSML parts one after the other through one synthesizer writing to filePath.
     * Completion of part one flips isPart1 and starts part two on a new thread. Completion of part
     * two goes straight to preview or saveFile, without the addVolume step used for short text.
     */
    private void textToSpeechLong(String text, String text2, boolean isDownload, String extension) {
        AudioConfig audioConfig = AudioConfig.fromWavFileOutput(filePath);
        synthesizer = new SpeechSynthesizer(speechConfig, audioConfig);
        isPart1 = true;
        synthesizer.SynthesisCompleted.addEventListener(new EventHandler<SpeechSynthesisEventArgs>() {
            @Override
            public void onEvent(Object o, SpeechSynthesisEventArgs speechSynthesisEventArgs) {
                SpeechSynthesisResult result = speechSynthesisEventArgs.getResult();
                LogUtils.log("Speech synthesis succeeded.");
                result.close();

                if (!isPart1) {
                    if (!isDownload) {
                        hideLoadingDialog();
                        initPlayer();
                    } else {
                        LogUtils.log("isMp3");
                        saveFile(extension);
                    }
                } else {
                    // 第一段合成完成，继续合成第二段
                    isPart1 = false;
                    String pitch_str = pitch >= 0 ? "+" + (int) pitch : (int) pitch + "";
                    String final_str = "<speak version='1.0' xml:lang='zh-CN' xmlns='http://www.w3.org/2001/10/synthesis'>"
                            + String.format("<voice name='%s'>", anchorName)
                            + String.format("<prosody pitch=\"%sst\" rate=\"%s\" volume=\"%s\">", pitch_str, speed + "", (int) (volume * 50) + "")
                            + text2
                            + "</prosody>"
                            + "</voice>"
                            + "</speak>";

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            synthesizer.SpeakSsml(final_str);
                        }
                    }).start();
                }
            }
        });


        synthesizer.SynthesisStarted.addEventListener(new EventHandler<SpeechSynthesisEventArgs>() {
            @Override
            public void onEvent(Object o, SpeechSynthesisEventArgs speechSynthesisEventArgs) {
                LogUtils.log(" SynthesisStarted");
            }
        });

        synthesizer.SynthesisCanceled.addEventListener(new EventHandler<SpeechSynthesisEventArgs>() {
            @Override
            public void onEvent(Object o, SpeechSynthesisEventArgs speechSynthesisEventArgs) {
                LogUtils.log(" SynthesisCanceled" + speechSynthesisEventArgs.getResult().toString());
                // The failure toast and dialog change are posted to the UI thread from the SDK's
                // cancel event.
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    showToast("配音失败，请检查输入内容或稍后再试");
                });
            }
        });

        String pitch_str = pitch >= 0 ? "+" + (int) pitch : (int) pitch + "";
        // The first part is sent from here; the second part is built in the completion listener
        // with the settings current at that moment.
        String final_str = "<speak version='1.0' xml:lang='zh-CN' xmlns='http://www.w3.org/2001/10/synthesis'>"
                + String.format("<voice name='%s'>", "zh-CN-YunxiNeural")
                + String.format("<prosody pitch=\"%sst\" rate=\"%s\" volume=\"%s\">", pitch_str, speed + "", (int) (volume * 50) + "")
                + text
                + "</prosody>"
                + "</voice>"
                + "</speak>";
        new Thread(new Runnable() {
            @Override
            public void run() {
                synthesizer.SpeakSsml(final_str);
            }
        }).start();


    }

    /**
     * Play button handler: a selected button means audio is playing, so it pauses. Otherwise it
     * builds SSML for the anchor type. On a cache miss it synthesizes; on a hit it plays the
     * prepared player or prepares one from filePath.
     */
    private void playAudio() {
        if (ivPlay.isSelected()) {
            pause();
        } else {
            if (anchorData.getType().equals("阿里")) {

                String dubSettingsNow = anchorName + speed + pitch + volume;
                ssmlText = getSSMLText(contentStr);
                if (TextUtils.isEmpty(lastDubText) || !ssmlText.equals(lastDubText) || !dubSettingsNow.equals(dubSettings)) {
                    // Non-VIP users with more than 100 characters must confirm a trial, and only
                    // the first 100 characters are synthesized. lastDubText still records the full
                    // text's SSML, so a second tap with unchanged text and settings counts as a
                    // hit and replays the 100-character audio.
                    if (UserManager.getInstance().getUserInfo().getData().getIsVip() == 0 && contentStr.length() > 100) {
                        WarnDialog dialog = new WarnDialog(mActivity);
                        dialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                showLoadingDialog("配音中...");

                                //非会员仅可试听前100字
                                String substring = contentStr.substring(0, 100);
                                lastDubText = ssmlText;
                                ssmlText = getSSMLText(substring);
                                startDub(ssmlText, false, false);
                            }
                        });
                        dialog.show();
                        dialog.setTvContent("由于您还不是会员，当前只能试听前100个字哦~");
                        dialog.setTvSignin("知道了");
                        return;
                    }
                    lastDubText = ssmlText;
                    showLoadingDialog("配音中...");

                    startDub(ssmlText, false, false);
                } else {
                    // On a hit with a prepared player, playback resumes; otherwise initPlayer
                    // prepares filePath and starts it.
                    if (isInitPlayer) {
                        play();
                    } else
                        initPlayer();
                }
            } else {
                String dubSettingsNow = anchorName + speed + pitch + volume;
                ssmlText = getMicrosoftSSMLText(contentStr);

                if (TextUtils.isEmpty(lastDubText) || !ssmlText.equals(lastDubText) || !dubSettingsNow.equals(dubSettings)) {
                    if (UserManager.getInstance().getUserInfo().getData().getIsVip() == 0 && contentStr.length() > 100) {
                        WarnDialog dialog = new WarnDialog(mActivity);
                        dialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                showLoadingDialog("配音中...");
                                //非会员仅可试听前100字
                                String substring = contentStr.substring(0, 100);
                                lastDubText = ssmlText;
                                ssmlText = getMicrosoftSSMLText(substring);
                                textToSpeech(ssmlText, false, ".wav");
                            }
                        });
                        dialog.show();
                        dialog.setTvContent("由于您还不是会员，当前只能试听前100个字哦~");
                        dialog.setTvSignin("知道了");
                        return;
                    }
                    lastDubText = ssmlText;

                    showLoadingDialog("配音中...");
                    textToSpeech(ssmlText, false, ".wav");
                } else {
                    if (isInitPlayer) {
                        play();
                    } else
                        initPlayer();
                }
            }
        }
    }

    String audioFileName;

    /**
     * Copies the local WAV at filePath into Config.ROOT_PATH under "字幕提取器" plus a yyyyMMddHHmmss
     * timestamp and the extension, so the ".mp3" choice only renames the WAV bytes. It then
     * charges the copy's length, registers it with the media store and shows the share dialog on
     * the UI thread. If the source file is not found, a failure toast appears.
     */
    private void saveFile(String extension) {
        audioFileName = "字幕提取器" + TimeUtils.milliseconds2String(System.currentTimeMillis(), new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())) + extension;
        audioFilePath = Config.ROOT_PATH + audioFileName;
        try {
            FileUtils.copyFile(filePath, audioFilePath);
            MediaPlayer mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(audioFilePath);
                mediaPlayer.prepare();
                long duration = mediaPlayer.getDuration();
                LogUtils.log("duration" + duration);
                // Same charge rule as dowloadFile: whole seconds, cut to the sum of the three
                // balances when larger.
                time = (int) (duration / 1000);
                if (UserManager.getInstance().getUserInfo().getData().getVideoTime() + UserManager.getInstance().getUserInfo().getData().getFreeVideoTime()
                        + UserManager.getInstance().getUserInfo().getData().getFlowVideoTime() < time) {
                    time = UserManager.getInstance().getUserInfo().getData().getVideoTime() + UserManager.getInstance().getUserInfo().getData().getFreeVideoTime()
                            + UserManager.getInstance().getUserInfo().getData().getFlowVideoTime();
                }
                timeDeduction(time);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
            hideLoadingDialog();
            MediaScannerConnection.scanFile(mActivity,
                    new String[]{audioFilePath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            ToastUtil.showShortToastCenter("下载成功");
            // saveFile can be reached from the SDK's completion listener, so the share dialog is
            // built inside runOnUiThread.
            runOnUiThread(() -> {
                ShareFileDialog shareFileDialog = new ShareFileDialog(mActivity);
                shareFileDialog.show();
                shareFileDialog.setFilePath(audioFilePath);
                shareFileDialog.setFileName(audioFileName);
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            LogUtils.log("FileNotFoundException" + e.toString());
            runOnUiThread(() -> {
                hideLoadingDialog();
                showToast("下载失败");
            });
        }
    }


    String audioFilePath;

    /**
     * Runs ffmpeg with "-af volume=2", doubling the sample amplitude of filePath into
     * destFilePath. On success filePath points at the boosted copy, so later preview, saveFile and
     * cache hits use it. Errors hide the loading dialog and show ffmpeg's message.
     */
    private void addVolume(String destFilePath, boolean isDownload, String extension) {
        // The command is split on spaces, so each path must be a single token.
        String command = "ffmpeg -i " + filePath + " -af volume=2 " + destFilePath;
        String[] cmd = command.split(" ");
        LogUtils.log("rx cmd:" + command);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmd).subscribe(new ResourceSubscriber<RxFFmpegProgress>() {
            @Override
            public void onNext(RxFFmpegProgress progress) {
                LogUtils.log("rx onProgress" + progress.progress);
            }

            @Override
            public void onError(Throwable t) {

                hideLoadingDialog();
                showToast("出错了 onError：" + t.getMessage());
            }

            @Override
            public void onComplete() {
                LogUtils.log("rx onComplete");
                filePath = destFilePath;

                hideLoadingDialog();
                if (!isDownload) {
                    initPlayer();
                } else {
                    LogUtils.log("isMp3");
                    saveFile(extension);
                }
            }
        });
    }

}
