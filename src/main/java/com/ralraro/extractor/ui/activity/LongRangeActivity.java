/*
 * Takes a video link pasted from the clipboard and has the server resolve it to a downloadable
 * video URL. It downloads the file, reads its duration, and then either turns the audio into text
 * or opens a subtitle-extraction screen, chosen by the "from" intent extra. Control runs from
 * onViewClicked to openPermission, getVideo, realDyUrl and saveVideoFile, then to the download
 * listener, which falls back to a second downloader on error, and on to voice2Text or frame2Text.
 * The voice path converts the video to a WAV file with FFmpeg, uploads it, refreshes the user
 * record and finishes the screen. Fields such as userInfo, videoLenth, spVideoPath and fileName
 * carry state between these asynchronous steps, and a broadcast receiver keeps userInfo current.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.WatemarkBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.DownloadUtils;
import com.ralraro.extractor.utils.FileSizeUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.CommonSingleBtnDialog;
import com.ralraro.extractor.view.dialog.ExtractSelectDialog;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;
import com.ralraro.extractor.view.dialog.SinggleBtnDialog2;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.MyMediaScannerConnectionClient;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * mActivity, the loading-dialog helpers and showToast used throughout are inherited from
 * BaseActivity, which also calls the getLayoutId, initData, initView and getDatas overrides below.
 */
public class LongRangeActivity extends BaseActivity {
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    /**
     * Created on first use in showExtractSelectDialog and then reused; onActivityResult and the
     * broadcast receiver act on it only when it is non-null and currently showing.
     */
    ExtractSelectDialog extractSelectDialog;
    /**
     * Built lazily in showPermisssTipDialog and dismissed inside the permission result callback.
     */
    PermissionTipDialog permissionTipDialog;
    /**
     * Absolute path of the downloaded video, set by whichever download path finishes; uploadAudio
     * later stores it in preferences.
     */
    String spVideoPath;

    /**
     * 1 (the default) sends a finished download to voice2Text; any other value sends it to
     * frame2Text.
     */
    int type;
    /**
     * Video length in whole seconds, from millisecond metadata by integer division, so 125900 ms
     * becomes 125; compared against remaining time and sent with the audio upload.
     */
    int videoLenth;
    /**
     * Parsed logged-in user; stays null when no user info is stored, and then every remaining-time
     * check is skipped.
     */
    LoginBean userInfo;
    /**
     * These three values are saved by saveVideoFile so the listener's error callback can retry the
     * same URL into the same folder and file name.
     */
    String videoDownloadUrl;
    String videoDownloadFloder;
    String videoDownloadFileName;

    @Override
    protected int getLayoutId() {

        return R.layout.activity_long_range;
    }

    @Override
    protected void initData() {
        // Missing extra defaults to 1, the voice-to-text path.
        type = getIntent().getIntExtra("from", 1);
        LogUtils.log("type:" + type);
    }

    @Override
    protected void initView() {
        // The left top-bar button closes the screen; the right button has no action.
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
        // Paired with unregisterReceiver in onDestroy, so the receiver is registered once per
        // activity instance.
        registReciver();
    }

    @Override
    protected void getDatas() {
        // An empty stored string leaves userInfo null.
        String userInfo = AlterUsetInfoUtils.getUserInfo();
        if (!TextUtils.isEmpty(userInfo)) {
            this.userInfo = JSON.parseObject(userInfo, LoginBean.class);
        }
    }

    @OnClick({R.id.btn_copy, R.id.btn_extract, R.id.tv_content, R.id.iv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_copy:
                // The pasted text is shown unchanged; the delete icon becomes visible only for
                // non-empty text, and an empty paste does not hide an icon already shown.
                String copy = ClipboardUitls.getCopy();
                tvContent.setText(copy);
                if (!TextUtils.isEmpty(copy)) {
                    ivDelete.setVisibility(View.VISIBLE);
                }
                MobclickAgent.onEvent(mActivity, "short_video", "远程视频_粘贴");


                break;
            case R.id.btn_extract:
                // Extraction needs text in tvContent, which only the paste button fills, since
                // tapping the field just shows a hint.
                if (TextUtils.isEmpty(tvContent.getText().toString())) {
                    ToastUtil.showShortToastCenter("请点击粘贴按钮");
                    return;
                }

                // Only a granted result continues to getVideo; the analytics event below is sent
                // whether or not permission is granted.
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                MobclickAgent.onEvent(mActivity, "short_video", "远程视频_一键提取字幕");

                break;
            case R.id.tv_content:
                ToastUtil.showShortToastCenter("请点击粘贴按钮");
                break;
            case R.id.iv_delete:
                // Hides the icon and clears the text, returning the screen to its empty state.
                ivDelete.setVisibility(View.GONE);
                tvContent.setText("");
                MobclickAgent.onEvent(mActivity, "short_video", "远程视频_删除");

                break;

        }
    }

    private void showPermisssTipDialog(String tipContent) {
        // One dialog instance is reused across requests; the tip text is set after show() on each
        // call.
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(mActivity);
        }

        permissionTipDialog.show();
        permissionTipDialog.setTvTip(tipContent);
    }


    /**
     * From API 30, missing all-files access opens a dialog whose button leads to this package's
     * system settings page, and the method returns; nothing resumes afterwards, so the user taps
     * extract again once access is granted.
     */
    private void openPermission(String[] permissions) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                SinggleBtnDialog2 dialog = new SinggleBtnDialog2(mActivity, "1", "请授予管理所有文件权限，用于保存文件");
                dialog.show();
                dialog.setTitleShow(8);
                dialog.setTvContent();
                dialog.setBtnText("前往");
                dialog.setListener(new SinggleBtnDialog2.OnClickListener() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        Uri uri = Uri.parse("package:" + MyApplication.getInstance().getPackageName());
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                return;
            }

        }
        // The explanation dialog is shown only while write permission is missing, and the request
        // callback dismisses it.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }

        RxPermissionsUtils.permiss(mActivity, permissions, permission -> {
            if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                permissionTipDialog.dismiss();
            }
            LogUtils.i("权限申请requestEach--" + permission);
            // Granted leads to getVideo; both denial branches show the same toast and open
            // settings through RxPermissionsUtils.setPermission.
            if (permission.granted) {
                getVideo();
            } else {
                if (permission.shouldShowRequestPermissionRationale) {
                    LogUtils.log("11111");
                    showToast("该权限未授权，请前往设置页设置！");
                    RxPermissionsUtils.setPermission();
                } else {
                    LogUtils.log("2222");
                    showToast("该权限未授权，请前往设置页设置！");
                    RxPermissionsUtils.setPermission();
                }
            }
        });


    }

    private void getVideo() {
        if (userInfo != null) {
            // Remaining time is the sum of three balances, for example 2 + 1 + 1 = 4, which is
            // below 5 and blocks the request before the video length is known.
            int realSurplus = userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime();
            if (realSurplus < 5) {
                WarnDialog dialog = new WarnDialog(mActivity);
                dialog.setListener(new WarnDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        // Users with isVip 0 go to VipHighActivity and all others to VipActivity;
                        // every remaining-time dialog in this class makes the same choice.
                        if (userInfo.getData().getIsVip() == 0) {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), VipHighActivity.class, "from", "充值成功来源_远程视频提取");
                        } else {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), VipActivity.class, "from", "充值成功来源_远程视频提取");
                        }
                    }
                });
                dialog.show();
                dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                dialog.setTvSignin("立即前往");


                return;
            }
        }


        // Reached when userInfo is null or the remaining total is at least 5.
        realDyUrl(tvContent.getText().toString());

    }

    /**
     * Sends the pasted text to the server; a status of 200 passes the returned video path to
     * saveVideoFile, and any other status hides the loading dialog and shows the server message.
     */
    private void realDyUrl(String videoUrl) {
        HttpEngine.realDyUrl(videoUrl, new Observer<WatemarkBean>() {


            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.i("视频解析onSubscribe-" + videoUrl);
                // This loading dialog stays open through the download and is hidden by the
                // download callbacks or the error paths.
                showLoadingDialog("正在提取文案...");
            }

            @Override
            public void onNext(WatemarkBean watemarkBean) {
                LogUtils.i("视频解析onNext-" + JSON.toJSONString(watemarkBean));
                if (watemarkBean.getStatus() == 200) {
                    // The loading dialog is not hidden here; download completion hides it.
                    saveVideoFile(watemarkBean.getData().getVideoPath());
                } else {
                    hideLoadingDialog();
                    showToast(watemarkBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
                hideLoadingDialog();
                // Only an error whose message is exactly "timeout" shows a toast; other failures
                // just close the loading dialog.
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void saveVideoFile(String url) {

        // When ClickUtil.isClick() returns false, no download is started.
        if (!ClickUtil.isClick()) {
            return;
        }


        // A millisecond-timestamp file name, so consecutive downloads normally get different
        // names.
        videoDownloadFileName = System.currentTimeMillis() + ".mp4";

        // Above API 28 the file goes to an "mp4" folder in the app's external cache directory; at
        // 28 or lower it goes under Config.ROOT_PATH.
        if (android.os.Build.VERSION.SDK_INT > 28) {
            videoDownloadFloder = getExternalCacheDir() + "/mp4";
        } else {
            videoDownloadFloder = Config.ROOT_PATH;
        }

        String path = videoDownloadFloder + File.separator + videoDownloadFileName;
        // Stored for the fallback downloader in fileDownloadListener.error.
        videoDownloadUrl = url;

        FileDownloader.setup(mActivity);

        // setForceReDownload(true) downloads again even if a file already exists at the path;
        // progress and result go to the shared fileDownloadListener.
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setForceReDownload(true)
                .setListener(fileDownloadListener)
                .start();
    }


    /**
     * Shared by every saveVideoFile call; completed and the fallback's onFinish run the same
     * measure-and-dispatch steps.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {
            LogUtils.i("pending");
        }

        @Override
        protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {
            // Progress as a whole percentage, for example 512 of 2048 bytes gives 25; it is only
            // logged.
            int baifenbi = (int) ((i / (float) i1) * 100);
            LogUtils.i("下载进度回调1" + i + " --" + i1 + "  下载进度-" + baifenbi);

        }

        @Override
        protected void completed(BaseDownloadTask baseDownloadTask) {
            LogUtils.i("完成下载+" + baseDownloadTask.getPath());
            // At API 28 or lower, where the file lives under Config.ROOT_PATH, a media scanner
            // client is created for the new file; above 28 the cache file is not scanned.
            if (Build.VERSION.SDK_INT <= 28) {
                MyMediaScannerConnectionClient myMediaScannerConnectionClient = new MyMediaScannerConnectionClient(mActivity,
                        baseDownloadTask.getPath(), "*/mp4");
            }
            hideLoadingDialog();
            spVideoPath = baseDownloadTask.getPath();


            // The duration metadata is a millisecond string; the retriever is released before
            // parsing, and any exception from release is ignored.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(spVideoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (Exception e) {
            }
            videoLenth = (int) (Long.parseLong(duration) / 1000L);

            // The mode from initData decides between audio transcription and subtitle extraction.
            if (type == 1) {
                LogUtils.log("11111");

                voice2Text(spVideoPath, videoLenth);
            } else {
                LogUtils.log("2222");
                frame2Text(spVideoPath, videoLenth);
            }
        }

        @Override
        protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {
            LogUtils.i("暂停");
        }

        @Override
        protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
            LogUtils.i("下载出错" + throwable.toString());
            // The FileDownloader task data is cleared and its service unbound before retrying the
            // same URL, folder and file name with DownloadUtils.
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloader.getImpl().unBindService();
            DownloadUtils.getInstance().setUrl(videoDownloadUrl)
                    .setDirPath(videoDownloadFloder)
                    .setFileName(videoDownloadFileName)
                    .setOnDownloadListener(new DownloadUtils.OnDownloadListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onFinish(File file) {
                            if (android.os.Build.VERSION.SDK_INT <= 28) {
                                MyMediaScannerConnectionClient myMediaScannerConnectionClient = new MyMediaScannerConnectionClient(mActivity,
                                        file.getAbsolutePath(), "*/mp4");
                            }
                            // Unlike the primary path, the fallback also shows a saved-to-gallery
                            // toast before measuring the file.
                            ToastUtil.showShortToastCenter("视频已保存到手机相册");
                            hideLoadingDialog();
                            spVideoPath = file.getAbsolutePath();


                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(spVideoPath);
                            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            try {
                                retriever.release();
                            } catch (Exception e) {
                            }
                            videoLenth = (int) (Long.parseLong(duration) / 1000L);

                            if (type == 1) {
                                LogUtils.log("11111");
                                voice2Text(spVideoPath, videoLenth);
                            } else {
                                LogUtils.log("2222");
                                frame2Text(spVideoPath, videoLenth);
                            }
                        }

                        @Override
                        public void onProgress(int howManyPercent, int total) {

                        }

                        @Override
                        public void onError(String eMsg) {
                            // If the fallback also fails, the user is told to save again and the
                            // flow stops here.
                            hideLoadingDialog();
                            showToast("保存失败,请重新保存!");

                        }
                    });
        }

        @Override
        protected void warn(BaseDownloadTask baseDownloadTask) {
            LogUtils.i("已存在相同下载");
        }
    };

    /**
     * Sets a fresh listener on the reused dialog at each call. The dialog is shown only when
     * stored user info exists and parses; otherwise, or on any exception, LoginActivity opens
     * instead.
     */
    private void showExtractSelectDialog(String realPath) {
        if (extractSelectDialog == null) {
            extractSelectDialog = new ExtractSelectDialog(mActivity);
        }
        extractSelectDialog.setListener(new ExtractSelectDialog.OnSelectListener() {
            @Override
            public void onFast(int videoLenth) {
                // Records the length chosen in the dialog and rejects anything over 1800 seconds
                // (30 minutes), so 1801 is refused. The analytics line after the try runs only
                // when the try completes or throws, not after its early returns.
                LongRangeActivity.this.videoLenth = videoLenth;
                try {
                    if (videoLenth > 1800) {
                        showToast("视频时长不得超过30分钟，请自行分段裁剪再上传");
                        return;
                    }
                    if (userInfo != null) {
                        int realSurplus = userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime();
                        if (realSurplus < videoLenth) {
                            WarnDialog dialog = new WarnDialog(mActivity);
                            dialog.setListener(new WarnDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    if (userInfo.getData().getIsVip() == 0) {
                                        ActivityUtils.startActivity(new WeakReference<>(mActivity), VipHighActivity.class, "from", "充值成功来源_远程视频提取");
                                    } else {
                                        ActivityUtils.startActivity(new WeakReference<>(mActivity), VipActivity.class, "from", "充值成功来源_远程视频提取");
                                    }
                                }
                            });
                            dialog.show();
                            dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                            dialog.setTvSignin("立即前往");

                            return;
                        }
                    }
                    extractSelectDialog.dismiss();
                    showLoadingDialog("正在提取文案...");
                    runFFmpegRxJava(realPath);
                } catch (Exception e) {
                    showToast("获取视频失败，请重试！");
                    hideLoadingDialog();
                }

                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_语音转文字");
            }

            @Override
            public void onExact(int videoLength) {
                LongRangeActivity.this.videoLenth = videoLength;
                // A size above 500, as reported by FileSizeUtil for unit code 3, shows a
                // single-button dialog and stops.
                if (FileSizeUtil.getFileOrFilesSize(realPath, 3) > 500) {
                    CommonSingleBtnDialog dialog = new CommonSingleBtnDialog(mActivity);
                    dialog.show();
                    return;
                }

                if (userInfo != null) {
                    int realSurplus = userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime();
                    if (realSurplus < videoLength) {
                        WarnDialog dialog = new WarnDialog(mActivity);
                        dialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                if (userInfo.getData().getIsVip() == 0) {
                                    ActivityUtils.startActivity(new WeakReference<>(mActivity), VipHighActivity.class, "from", "充值成功来源_远程视频提取");
                                } else {
                                    ActivityUtils.startActivity(new WeakReference<>(mActivity), VipActivity.class, "from", "充值成功来源_远程视频提取");
                                }
                            }
                        });
                        dialog.show();
                        dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                        dialog.setTvSignin("立即前往");


                        return;
                    }
                }

                // Request code 14 is the one onActivityResult checks.
                Intent intent = new Intent(mActivity, VideoExtractActivity.class);
                intent.putExtra("Url", realPath);
                startActivityForResult(intent, 14);

                MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_字幕提取");
            }

            @Override
            public void onBuy() {
                // Reads userInfo without a null check, so it relies on the dialog being shown only
                // after stored user info was found.
                if (userInfo.getData().getIsVip() == 0) {
                    ActivityUtils.startActivity(new WeakReference<>(mActivity), VipHighActivity.class, "from", "充值成功来源_远程视频提取");
                } else {
                    ActivityUtils.startActivity(new WeakReference<>(mActivity), VipActivity.class, "from", "充值成功来源_远程视频提取");
                }
            }
        });

        try {
            String userInfo = AlterUsetInfoUtils.getUserInfo();

            if (!TextUtils.isEmpty(userInfo)) {
                LoginBean loginBean = JSON.parseObject(userInfo, LoginBean.class);

                extractSelectDialog.show();
                // Video info is set after show(), using a LoginBean parsed fresh from storage
                // rather than the userInfo field.
                extractSelectDialog.setVideoInfo(realPath, loginBean);
            } else {
                ActivityUtils.startActivity(new WeakReference<>(mActivity), LoginActivity.class);
            }
        } catch (Exception e) {

            ActivityUtils.startActivity(new WeakReference<>(mActivity), LoginActivity.class);
        }
    }

    /**
     * Latest conversion subscriber, replaced by each runFFmpegRxJava call.
     */
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;
    /**
     * Output WAV path set in runFFmpegRxJava and read by uploadAudio; each run overwrites it, so
     * only the latest conversion is uploaded.
     */
    private String fileName;

    private void runFFmpegRxJava(String filePath) {

        // rxjava实现
        if (android.os.Build.VERSION.SDK_INT > 28) {
            // Five random characters plus ".wav", in the same API-dependent folder split as the
            // video download but under Config.AUDIO_PATH on older devices.
            fileName = getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".wav";
        } else {
            fileName = Config.AUDIO_PATH + "/" + StringUtils.getStringRandom(5) + ".wav";
        }
        // Asks for 16-bit little-endian PCM, one channel, 16000 Hz; the second -f wav comes later
        // on the command line, so the output is written as a WAV file.
        String command = String.format("ffmpeg -i " + filePath + " -acodec pcm_s16le -f s16le -ac 1 -ar 16000 -f wav " + fileName, filePath, fileName);

        // The string is split on single spaces into the argument array that the FFmpeg runner
        // expects.
        String[] commands = command.split(" ");

        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this);

        // When conversion succeeds, MyRxFFmpegSubscriber.onFinish calls uploadAudio.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(myRxFFmpegSubscriber);
    }

    /**
     * 上传音频文件
     */
    private void uploadAudio() {

        // Sends the token, the WAV path and the duration in seconds. The loading dialog is hidden
        // in onNext, onError and onComplete, so it closes whichever way the call ends.
        HttpEngine.uploadAudio(AlterUsetInfoUtils.getToken(), fileName, videoLenth, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("提交中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.i("onNext-" + JSON.toJSONString(baseResponse));
                hideLoadingDialog();
                if (baseResponse.getStatusCode() == 200) {
                    // The key joins a fixed prefix with the returned message, so a message "abc"
                    // stores the video path under "video_check_path" followed by "abc".
                    SPUtil.put(mActivity, "video_check_path" + baseResponse.getMessage(), spVideoPath);
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()));
                } else {
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();

            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Refreshes the stored user record after an upload. Only a status of 200 acts, and errors are
     * only logged, which leaves the screen open.
     */
    private void getConsumerInfo(String user_id) {
        HttpEngine.getConsumerInfo(user_id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    // The whole response is re-serialised and parsed as a LoginBean, then saved
                    // under "userInfo" for AlterUsetInfoUtils to read.
                    userInfo = JSON.parseObject(JSON.toJSONString(baseResponse), LoginBean.class);
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(baseResponse));
                    // Announces the refresh with the same action this activity's own receiver
                    // listens for, then opens an in-app deep link and closes this screen.
                    sendBroadcast(new Intent("message_type_refresh_userinfo"));
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://extractormain/inform?informId=1")));

                    finish();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 14 while the select dialog is showing closes the
        // screen; a result from frame2Text, which never shows that dialog, leaves it open.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            if (extractSelectDialog != null && extractSelectDialog.isShowing()) {
                extractSelectDialog.dismiss();
                finish();
            }
        }
    }


    /**
     * Holds the activity only through a WeakReference, so callbacks that arrive after the activity
     * has been collected do nothing.
     */
    public static class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {

        private WeakReference<LongRangeActivity> mWeakReference;

        public MyRxFFmpegSubscriber(LongRangeActivity longRangeActivity) {
            mWeakReference = new WeakReference<>(longRangeActivity);
        }

        @Override
        public void onFinish() {
            //上传音频文件
            LongRangeActivity longRangeActivity = mWeakReference.get();
            if (longRangeActivity != null) {
                // The FFmpeg loading dialog stays up until uploadAudio replaces it with its own.
                longRangeActivity.uploadAudio();
            }
        }


        @Override
        public void onProgress(int progress, long l) {
            LongRangeActivity longRangeActivity = mWeakReference.get();
            LogUtils.i("rx onProgress" + progress);

        }

        @Override
        public void onCancel() {
            LongRangeActivity longRangeActivity = mWeakReference.get();
        }

        /**
         * A conversion error only hides the loading dialog; no message is shown and no upload
         * follows.
         */
        @Override
        public void onError(String message) {
            LogUtils.i("rx onError" + message);
            LongRangeActivity longRangeActivity = mWeakReference.get();
            if (longRangeActivity != null) {
                longRangeActivity.hideLoadingDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must stay paired with the single registration in registReciver.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Either action re-reads stored user info and, if it is non-empty, replaces userInfo and
     * refreshes the select dialog when it is showing; empty info keeps the old userInfo, and parse
     * errors are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_refresh_userinfo") || intent.getAction().equals("message_type_login")) {
                try {
                    String userInfo = AlterUsetInfoUtils.getUserInfo();

                    if (!TextUtils.isEmpty(userInfo)) {
                        LongRangeActivity.this.userInfo = JSON.parseObject(userInfo, LoginBean.class);

                        if (extractSelectDialog != null && extractSelectDialog.isShowing()) {
                            extractSelectDialog.updateUi(LongRangeActivity.this.userInfo);
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    };

    private void registReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_type_refresh_userinfo");
        filter.addAction("message_type_login");
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Limits the video to 1800 seconds and needs a remaining time of at least its length, so 600
     * seconds remaining against a 700-second video opens the upgrade dialog. Only then does it
     * show the loading dialog and start FFmpeg.
     */
    private void voice2Text(String spVideoPath, int videoLenth) {
        if (videoLenth > 1800) {
            showToast("视频时长不得超过30分钟，请自行分段裁剪再上传");
            return;
        }
        if (userInfo != null) {
            int realSurplus = userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime();
            if (realSurplus < videoLenth) {
                WarnDialog dialog = new WarnDialog(mActivity);
                dialog.setListener(new WarnDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (userInfo.getData().getIsVip() == 0) {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), VipHighActivity.class, "from", "充值成功来源_远程视频提取");
                        } else {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), VipActivity.class, "from", "充值成功来源_远程视频提取");
                        }
                    }
                });
                dialog.show();
                dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                dialog.setTvSignin("立即前往");


                return;
            }
        }

        showLoadingDialog("正在提取文案...");
        runFFmpegRxJava(spVideoPath);

        MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_语音转文字");
    }

    /**
     * Stores the length, rejects files above the FileSizeUtil limit of 500 for unit code 3, checks
     * remaining time, then opens VideoExtractActivity with the path under "Url" and request code
     * 14.
     */
    private void frame2Text(String spVideoPath, int videoLenth) {
        this.videoLenth = videoLenth;
        if (FileSizeUtil.getFileOrFilesSize(spVideoPath, 3) > 500) {
            CommonSingleBtnDialog dialog = new CommonSingleBtnDialog(mActivity);
            dialog.show();
            return;
        }

        if (userInfo != null) {
            int realSurplus = userInfo.getData().getVideoTime() + userInfo.getData().getFlowVideoTime() + userInfo.getData().getFreeVideoTime();
            if (realSurplus < videoLenth) {
                WarnDialog dialog = new WarnDialog(mActivity);
                dialog.setListener(new WarnDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        if (userInfo.getData().getIsVip() == 0) {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), VipHighActivity.class, "from", "充值成功来源_远程视频提取");
                        } else {
                            ActivityUtils.startActivity(new WeakReference<>(mActivity), VipActivity.class, "from", "充值成功来源_远程视频提取");
                        }
                    }
                });
                dialog.show();
                dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                dialog.setTvSignin("立即前往");


                return;
            }
        }

        Intent intent = new Intent(mActivity, VideoExtractActivity.class);
        intent.putExtra("Url", spVideoPath);
        startActivityForResult(intent, 14);

        MobclickAgent.onEvent(MyApplication.context, "text_extract_home", "视频提取_字幕提取");
    }
}
