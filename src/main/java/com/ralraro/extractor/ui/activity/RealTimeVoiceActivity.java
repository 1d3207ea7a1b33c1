/*
 * Lets the user dictate text into an editor through a streaming speech engine, edit or paste it,
 * and save it to the server as a script. A recording run goes from the record button through a
 * permission request, a check of the user's remaining time balance and NativeNui.startDialog; the
 * engine then pulls PCM through onNuiNeedAudioData and delivers text to onNuiEventCallback, which
 * writes it into the editor and charges the elapsed speech time to the server. A Handler drives a
 * one-second usage counter and a 15-second idle stop, and setDefaAudio is the shared stop path
 * that resets the button and ends the dialog. userInfo, loaded from local storage and refreshed by
 * broadcast or after each charge, supplies the balance both checks read.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.aliyun.nui.NuiParams;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.ExtractAudioBean;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.TimeUtils;
import com.ralraro.extractor.view.WaveView;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 文件名： RealTimeVoiceActivity
 * 作用：实时语音识别
 */
public class RealTimeVoiceActivity extends BaseActivity implements INativeNuiCallback {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.tv_audio)
    TextView tvAudio;
    @BindView(R.id.iv_change)
    TextView ivChange;
    @BindView(R.id.iv_copy)
    TextView ivCopy;
    @BindView(R.id.iv_clear)
    TextView ivClear;
    @BindView(R.id.tv_audio_time)
    TextView tvAudioTime;
    /**
     * Set to true once recording starts; from then on the text watcher moves the cursor to the end
     * after every change to the editor.
     */
    private boolean isSelection;
    /**
     * Created on first use by showPermisssTipDialog and reused; the permission callback dismisses
     * it once a result arrives.
     */
    PermissionTipDialog permissionTipDialog;
    /**
     * Replaced in doInit and again before each run in openPermission, because the engine's
     * STATE_CLOSE event releases the previous instance.
     */
    private AudioRecord mAudioRecorder;
    public static final int SAMPLE_RATE = 16000;
    /**
     * Bytes in 20 ms of 16-bit mono audio at 16 kHz: 20 * 2 * 1 * 16000 / 1000 = 640; the
     * recorders below use a 2560-byte buffer (four frames).
     */
    static final int WAVE_FRAM_SIZE = 20 * 2 * 1 * SAMPLE_RATE / 1000;  //20ms audio for 16k/16bit/mono
    private NativeNui nuiAudio = new NativeNui();
    /**
     * Created on the main thread during construction, so the no-argument Handler posts to the UI
     * looper and handleMessage may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Three message codes: 1001 is a self-reposting one-second tick, 1002 arms the idle
            // stop, and 1003 is the stop itself; removeCallbacksAndMessages(null) cancels all of
            // them at once.
            switch (msg.what) {
                case 1001:
                    // 每秒刷新预估使用时长
                    audioTime++;
                    tvAudioTime.setText("预估使用时长：" + audioTime + "秒");
                    // Reposting here keeps the tick going until a stop path clears the queue.
                    mHandler.sendEmptyMessageDelayed(1001, 1000);
                    break;
                case 1002:
                    // 15秒内无新识别结果则自动停止录音
                    mHandler.sendEmptyMessageDelayed(1003, 15 * 1000);
                    break;
                case 1003:
                    // Clears the tick and any other pending message before showing the final
                    // duration from currentConsumeTime.
                    mHandler.removeCallbacksAndMessages(null);
                    tvAudioTime.setText("最近一次使用时长：" + TimeUtils.formatTime(currentConsumeTime));
                    setDefaAudio();
                    break;
            }
        }
    };
    /**
     * Parsed user record; the balance used by starRecord and onNuiEventCallback is the sum of its
     * videoTime, flowVideoTime and freeVideoTime.
     */
    LoginBean userInfo;
    /**
     * Seconds counted by the 1001 tick since the current run started, shown as the estimated
     * usage.
     */
    int audioTime;
    /**
     * Engine-reported audio time of the latest result divided by 1000, shown as the last usage
     * when recording stops.
     */
    int currentConsumeTime;
    /**
     * Payload time in milliseconds of the last result already charged; the next charge is the
     * difference from this value.
     */
    int aliTime;

    /**
     * 返回一个layout的id，通过它绑定布局界面
     *
     * @return 布局的id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_time_voice;
    }

    /**
     * 读取本地保存的用户信息
     */
    @Override
    protected void getDatas() {
        String userInfoStr = AlterUsetInfoUtils.getUserInfo();
        if (!TextUtils.isEmpty(userInfoStr)) {
            // If nothing is stored, userInfo stays null and starRecord goes to its
            // insufficient-balance branch.
            userInfo = JSON.parseObject(userInfoStr, LoginBean.class);
        }
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Grey is used while the text equals either placeholder string, dark text for
                // anything else.
                if (!etContent.getText().toString().equals(getString(R.string.homeStr2)) && !etContent.getText().toString().equals(getString(R.string.homeStr))) {
                    etContent.setTextColor(getResources().getColor(R.color.color_1A1A1A));
                } else {
                    etContent.setTextColor(getResources().getColor(R.color.color_c1c1c1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The estimate assumes four characters per second; getSpeakTime receives length /
                // 4 seconds.
                tvNum.setText("共" + etContent.length() + "字，预计" + getSpeakTime(etContent.length() / 4) + "读完");
                if (isSelection) {
                    etContent.setSelection(etContent.length());
                }
            }
        });
        // Sets the label once up front because the watcher only runs after the first change.
        tvNum.setText("共" + etContent.length() + "字，预计" + getSpeakTime(etContent.length() / 4) + "读完");
        /**
         *  注册广播
         */
        registReciver();
    }

    @Override
    protected void initData() {
        // Prepares the speech engine and recorder once per screen; a failed asset copy leaves the
        // engine uninitialized.
        doInit();
    }

    @OnClick({R.id.img_close, R.id.tv_paste, R.id.iv_change, R.id.iv_copy, R.id.tv_ok, R.id.tv_audio, R.id.iv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.iv_clear:
                MobclickAgent.onEvent(MyApplication.context, "sound_recording", "清空");
                showClearDialog("确定清空全部文字？", "确定");
                break;
            case R.id.tv_paste:
                MobclickAgent.onEvent(MyApplication.context, "sound_recording", "粘贴");
                // ClickUtil.isClick gates repeated taps; when it returns false the paste is
                // skipped.
                if (ClickUtil.isClick()) {
                    if (TextUtils.isEmpty(ClipboardUitls.getCopy())) {
                        showToast("暂无内容粘贴");
                        break;
                    }
                    etContent.setText(ClipboardUitls.getCopy());
                }
                break;
            case R.id.iv_change:
                MobclickAgent.onEvent(MyApplication.context, "sound_recording", "放大");
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
                    return;
                }
                String editContent = etContent.getText().toString();
                if (TextUtils.isEmpty(editContent)) {
                    showToast("请输入内容");
                    return;
                }
                // Recording is stopped before leaving for the editor, the same way as a manual
                // stop.
                mHandler.removeCallbacksAndMessages(null);
                tvAudioTime.setText("最近一次使用时长：" + TimeUtils.formatTime(currentConsumeTime));
                setDefaAudio();
                Intent intent = new Intent(mActivity, WordEditActivity.class);
                intent.putExtra("content", editContent);
                // Request code 13 is matched in onActivityResult to take back the edited text.
                startActivityForResult(intent, 13);
                overridePendingTransition(0, 0);
                break;
            case R.id.iv_copy:
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    showToast("暂无内容复制");
                    return;
                }
                if (ClipboardUitls.setClipboard(etContent.getText().toString())) {
                    showToast("复制成功");
                }
                MobclickAgent.onEvent(MyApplication.context, "sound_recording", "复制");
                break;
            case R.id.tv_audio:
                // The button's label is the recording state: 开始录音 means idle, so a tap starts the
                // permission-to-recording path; any other label means a run is active and this
                // branch stops it.
                if (tvAudio.getText().toString().equals("开始录音")) {
                    openPermission(RxPermissionsUtils.PERMISSIONS_ALL);
                    MobclickAgent.onEvent(MyApplication.context, "sound_recording", "停止录音");
                } else {
                    mHandler.removeCallbacksAndMessages(null);
                    tvAudioTime.setText("最近一次使用时长：" + TimeUtils.formatTime(currentConsumeTime));
                    setDefaAudio();
                    MobclickAgent.onEvent(MyApplication.context, "sound_recording", "开始录音");
                }

                break;
            case R.id.tv_ok:
                MobclickAgent.onEvent(MyApplication.context, "sound_recording", "保存");
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
                    return;
                }
                String content = etContent.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    // An empty editor is saved only when its hint is still the hintStr resource,
                    // in which case the hint text becomes the content.
                    if (!etContent.getHint().toString().equals(getString(R.string.hintStr))) {
                        showToast("请输入内容");
                        return;
                    }
                    content = getString(R.string.hintStr);
                }
                String title;
                // Titles keep the first 13 characters; a 20-character text becomes its first 13
                // characters plus "...", while 13 or fewer are used whole.
                if (content.length() > 13) {
                    title = content.substring(0, 13) + "...";
                } else {
                    title = content;
                }
                // Saving is refused while the button reads 停止录音, so a running dialog must be
                // stopped first.
                if (tvAudio.getText().toString().equals("停止录音")) {
                    showToast("请先停止录制语音");
                    return;
                }
                insertTeleprompter(title, content);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // An absent or empty result becomes an empty string so the editor is cleared rather
            // than receiving null.
            String content = data.getStringExtra("intent_data");
            boolean showSave = data.getBooleanExtra("from", false);
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            etContent.setText(content);
            // When the editor reports no further save is wanted via the "from" flag, this screen
            // also closes with RESULT_OK.
            if (!showSave) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Formats a whole-second count; inputs are already integers, so each division truncates. 0
     * gives "1秒", 45 gives "45秒", 75 gives min 1 and second 15, "1分15秒", and 3725 gives hour 1,
     * remainder 125, min 2, "1小时2分5秒".
     */
    private String getSpeakTime(int time) {
        if (time == 0) {
            return "1秒";
        } else {//不足1分钟
            if (time <= 60) {
                return time + "秒";
            } else if (time <= 60 * 60) { // 大于1分钟小于1小时
                int min = Math.round(time / 60);//1分钟  60秒
                int second = Math.round((time - min * 60));
                return min + "分" + (min == 0 ? "" : second + "秒");
            } else { // 大于1小时
                int hour = Math.round(time / (60 * 60));//1小时60分钟
                int minus = time - hour * 60 * 60;
                int min = Math.round(minus / 60);
                int second = Math.round((minus - min * 60));
                return hour + "小时" + min + "分" + second + "秒";
            }
        }
    }

    /**
     * Runs only after openPermission has built a fresh recorder; it checks the permission again,
     * then requires a positive balance before starting the engine dialog.
     */
    private void starRecord() {
        MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "录制语音");
        //  判断语音权限
        if (RxPermissionsUtils.lacksPermission(Manifest.permission.RECORD_AUDIO)) {
            showToast("权限未开启");
            RxPermissionsUtils.setPermission();
        } else if (userInfo != null && (userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime()) > 0) {
            // From here every text change moves the cursor to the end, since recognised text is
            // written into the editor.
            isSelection = true;
            startAudio();
            tvAudio.setText("停止录音");
            Drawable topDrawable1 = getResources().getDrawable(R.mipmap.ic_record_pause);
            tvAudio.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable1, null, null);
            tvAudioTime.setText("预估使用时长：0秒");
            audioTime = 0;
            currentConsumeTime = 0;
            aliTime = 0;
            // Pending messages from a previous run are cleared before the tick (first fire after
            // one second) and the idle timer are started.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1001, 1000);
            mHandler.sendEmptyMessage(1002);
        } else {
            WarnDialog warnDialog = new WarnDialog(mActivity);
            warnDialog.setListener(new WarnDialog.OnClickListener() {
                @Override
                public void onClick() {
                    MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "录音提取_时长不足引导");
                    // A user with isVip 0 is sent to VipHighActivity, any other value to
                    // VipActivity.
                    if (userInfo.getData().getIsVip() == 0) {
                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_录音提取");
                    } else {
                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_录音提取");
                    }
                }
            });
            warnDialog.show();
            // Text is set after show(), so the dialog's views exist when the setters run.
            warnDialog.setTvContent("剩余时长不足，升级会员可解除限制");
            warnDialog.setTvSignin("立即前往");
        }
    }

    private void showPermisssTipDialog(String tip) {
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(mActivity);
        }
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(tip);
    }

    private void openPermission(String[] permissions) {
        // Picks the explanation text: both permissions missing gives the combined text, only
        // recording missing gives the recording text, and every other case, including both
        // granted, gives the storage text.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("储存权限使用说明:\n用于保存音频、视频等场景;\n录音权限使用说明:\n用于录制音频等场景。");
        } else if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("录音权限使用说明:\n用于录制音频等场景");
        } else {
            showPermisssTipDialog("储存权限使用说明:\n用于保存音频、视频等场景");
        }
        // The callback runs once for each permission in the array, so only the RECORD_AUDIO result
        // with storage already granted starts a run; the storage result alone only dismisses
        // nothing and returns.
        RxPermissionsUtils.permiss(mActivity, permissions, permission -> {
            LogUtils.i("权限申请requestEach--" + permission);
            if (permission.granted) {
                if (permission.name.equals(Manifest.permission.RECORD_AUDIO) && !RxPermissionsUtils.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//读写权限 只需要判断录音权限就行了
                    if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                        permissionTipDialog.dismiss();
                    }
                    // A new recorder is needed here because the engine's STATE_CLOSE at the end of
                    // a previous run released the old one.
                    mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                            SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                            WAVE_FRAM_SIZE * 4);
                    tvAudioTime.setText("最近一次使用时长：0秒");
                    currentConsumeTime = 0;
                    aliTime = 0;
                    audioTime = 0;
                    starRecord();
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                LogUtils.log("11111");
                showToast("该权限未授权，请前往设置页设置！");
                RxPermissionsUtils.setPermission();
                if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                    permissionTipDialog.dismiss();
                }
            } else {
                LogUtils.log("2222");
                showToast("该权限未授权，请前往设置页设置！");
                RxPermissionsUtils.setPermission();
                if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                    permissionTipDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shared stop path for the manual stop, the idle timeout, the editor hand-off and the balance
     * cut-off; stopDialog ends the engine session, which is expected to report STATE_CLOSE and
     * release the recorder.
     */
    private void setDefaAudio() {
        tvAudio.setText("开始录音");
        Drawable topDrawable = getResources().getDrawable(R.mipmap.ic_record_star);
        tvAudio.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        if (nuiAudio != null) {
            nuiAudio.stopDialog();
        }
    }

    private void doInit() {
        /*
         * Step1. 拷贝assets资源
         */
        boolean ret = CommonUtils.copyAssetsData(mActivity);
        // Without the copied assets the engine cannot be given a model path, so initialization is
        // abandoned and nuiAudio stays uninitialised.
        if (ret) {
            LogUtils.i("copy assets data done");
        } else {
            LogUtils.i("copy assets failed");
            return;
        }

        /*
         * Step2. SDK初始化
         */
        String asset_path = CommonUtils.getModelPath(mActivity);
        LogUtils.i("use workspace " + asset_path);

        // debug 日志目录
        String debug_path = MyApplication.context.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
        FileUtils.createDir(debug_path);
        // Built before initialize so the recorder exists if the engine asks for audio right after
        // setup.
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER,
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                WAVE_FRAM_SIZE * 4);
        // The result is only logged; setParams below runs whether or not initialization succeeded.
        int result = nuiAudio.initialize(this, NuiParams.getmInstance().genInitParams(asset_path, debug_path, 2), Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        LogUtils.i("   实时语音result = " + result);
        nuiAudio.setParams(NuiParams.getmInstance().genParams(2));
    }

    private void startAudio() {
        // Starts a push-to-talk dialog with empty JSON options; a non-zero code is shown raw as a
        // toast while the button still switches to the stop label in starRecord.
        int ret = nuiAudio.startDialog(Constants.VadMode.TYPE_P2T, new JSONObject().toString());
        LogUtils.i("实时语音识别ret = " + ret);
        if (ret != 0) {
            showToast("" + ret);
        }
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, final int i, int i1, KwsResult kwsResult, final AsrResult asrResult) {
        LogUtils.i("event=" + nuiEvent);
        // A final result is appended to whatever the editor already holds; it does not touch the
        // billing or the idle timer.
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            LogUtils.i("实时语音识别1" + asrResult);
            ExtractAudioBean jsonObject = JSON.parseObject(asrResult.asrResult, ExtractAudioBean.class);
            setEtContent(etContent.getText().toString() + jsonObject.getPayload().getResult());
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT || nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
            ExtractAudioBean jsonObject = JSON.parseObject(asrResult.asrResult, ExtractAudioBean.class);
            if (TextUtils.isEmpty(etContent.getText().toString())) {
                setEtContent(jsonObject.getPayload().getResult());
            } else {
                // If the editor still contains the homeStr2 placeholder, the result replaces the
                // whole text; otherwise it is appended.
                setEtContent(etContent.getText().toString().contains(getString(R.string.homeStr2)) ? jsonObject.getPayload().getResult() : etContent.getText().toString() + jsonObject.getPayload().getResult());
            }
            LogUtils.i("实时语音识别2" + JSON.toJSONString(jsonObject));
            // Payload time is in milliseconds; for example 6500 shows as 6 seconds on stop.
            currentConsumeTime = jsonObject.getPayload().getTime() / 1000;
            // Charges only the audio since the last charged result: with aliTime 4000 and a
            // payload time of 6500, tiem is 2500 and trueTime is 2 after integer division.
            int tiem = jsonObject.getPayload().getTime() - aliTime;
            LogUtils.i("实时语音识别2 tiem" + tiem);
            int trueTime = tiem / 1000;
            // When the charge would exceed the remaining balance, the whole balance is charged
            // instead and the run is stopped on the UI thread with the upgrade prompt.
            if (trueTime > (userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime())) {
                runOnUiThread(() -> {
                    timeDeduction(userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime());
                    setDefaAudio();
                    mHandler.removeCallbacksAndMessages(null);
                    WarnDialog warnDialog = new WarnDialog(mActivity);
                    warnDialog.setListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            if (userInfo.getData().getIsVip() == 0) {
                                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_录音提取");
                            } else {
                                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_录音提取");
                            }
                        }
                    });
                    warnDialog.show();
                    warnDialog.setTvContent("剩余时长不足，升级会员可解除限制");
                    warnDialog.setTvSignin("立即前往");
                });
            } else {
                timeDeduction(trueTime);
            }

            // Advances the billing mark to the full payload time, after the charge above has been
            // computed.
            aliTime = jsonObject.getPayload().getTime();
            // Restarts the 15-second idle window because a result just arrived.
            mHandler.removeMessages(1002);
            mHandler.removeMessages(1003);
            mHandler.sendEmptyMessage(1002);


        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            LogUtils.i("实时语音识别3" + asrResult);
        } else if (nuiEvent == Constants.NuiEvent.EVENT_TRANSCRIBER_COMPLETE) {
            LogUtils.i("实时语音识别4" + asrResult);
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Returning -1 tells the engine no audio is available; otherwise read fills up to len
        // bytes and returns its count.
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            LogUtils.i("audio recorder not init");
            return -1;
        }
        LogUtils.i("onNuiNeedAudioData" + len);
        return mAudioRecorder.read(buffer, 0, len);
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        LogUtils.i("onNuiAudioStateChanged=" + state);
        // The engine drives the recorder's lifecycle: OPEN starts capture, PAUSE stops it, and
        // CLOSE releases it, after which a new AudioRecord must be built.
        if (state == Constants.AudioState.STATE_OPEN) {
            LogUtils.i("audio recorder start");
            mAudioRecorder.startRecording();
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            LogUtils.i("audio recorder close");
            mAudioRecorder.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            LogUtils.i("audio recorder pause");
            mAudioRecorder.stop();
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float vol) {
        if (waveView != null) {
            // A reading of -160 is drawn as 80; every other value is passed to the wave view
            // unchanged.
            if (vol == -160) {
                vol = 80;
            }
            waveView.addData((float) vol);
        }
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent vprEvent) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        unregisterReceiver(broadcastReceiver);
        // The self-reposting tick and the recording session end with the screen.
        mHandler.removeCallbacksAndMessages(null);
        // Frees the engine after the handler is cleared, so no tick or idle stop runs after
        // teardown.
        nuiAudio.release();
    }

    /**
     * Posts to the UI thread so engine callbacks can update the editor; it also hides any loading
     * dialog still showing.
     */
    public void setEtContent(String content) {
        runOnUiThread(() -> {
            hideLoadingDialog();
            etContent.setText(content);
        });
    }

    public void insertTeleprompter(String title, String context) {
        // Request body with the title, the full text under the key "context", and classificationId
        // "0".
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("context", context);
        jsonObject.put("classificationId", "0");
        HttpEngine.insertTeleprompter(jsonObject, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog shown on subscribe is hidden in onError or onComplete.
                showLoadingDialog("创建台词中...");
            }

            @Override
            public void onNext(BaseResponse t) {
                LogUtils.e("onNext-" + JSON.toJSONString(t));
                // Only status 200 counts as created; the screen then closes with RESULT_OK, and
                // any other status shows the server's message.
                if (t.getStatusCode() == 200) {
                    showToast("创建成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(t.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                showToast(e.getMessage());
                // The raw message is always shown first; a "timeout" message adds a second toast.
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
     * Charges consume seconds to the logged-in account; without a token no request is made and the
     * balance is left as it was.
     */
    private void timeDeduction(int consume) {
        if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
            return;
        }
        HttpEngine.timeDeduction(AlterUsetInfoUtils.getToken(), consume, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse t) {
                // 更新用户信息
                getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("rao onError-" + e.getMessage());
                hideLoadingDialog();
                if ("timeout".equals(e.getMessage())) {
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

    private void getConsumerInfo(String accountId, boolean flag) {
        HttpEngine.getConsumerInfo(accountId, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse loginBaseBen) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(loginBaseBen));
                if (loginBaseBen.getStatusCode() == 200) {
                    // The whole response is re-parsed as a LoginBean, stored under "userInfo", and
                    // announced by broadcast, which this screen's own receiver also picks up.
                    userInfo = JSON.parseObject(JSON.toJSONString(loginBaseBen), LoginBean.class);
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(loginBaseBen));
                    sendBroadcast(new Intent("message_type_refresh_userinfo"));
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

    private WarnDialog warnDialog;

    /**
     * The dialog is reused across calls, but its listener is replaced each time so it captures the
     * current confirm text.
     */
    private void showClearDialog(String tip, String confirm) {
        if (warnDialog == null) {
            warnDialog = new WarnDialog(mActivity);
        }
        warnDialog.setListener(() -> {
            if ("确定".equals(confirm)) {
                //清空数据回归默认
                etContent.setHint("输入文本或者长按粘贴文本");
                // setText fires the watcher, which writes its own count label; the next line then
                // overwrites it with the shorter "共0字".
                etContent.setText("");
                tvNum.setText("共0字");
            }
        });
        warnDialog.show();
        warnDialog.setTvContent(tip);
        warnDialog.setTvSignin(confirm);
    }

    /**
     * 注册广播
     */
    private void registReciver() {
        // Listens for both the user-info refresh sent by getConsumerInfo and a login event, so the
        // balance check sees fresh data.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_type_refresh_userinfo");
        intentFilter.addAction("message_type_login");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 广播接收器
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload userInfo from local storage; an empty store or any exception
            // while parsing leaves the previous userInfo in place.
            if (intent.getAction().equals("message_type_refresh_userinfo") || intent.getAction().equals("message_type_login")) {
                try {
                    String userInfoStr = AlterUsetInfoUtils.getUserInfo();
                    if (!TextUtils.isEmpty(userInfoStr)) {
                        userInfo = JSON.parseObject(userInfoStr, LoginBean.class);
                    }
                } catch (Exception e) {

                }
            }
        }
    };
}
