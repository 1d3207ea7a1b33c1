/*
 * Lists the video clips saved in the transform directory and lets the user preview, share or
 * delete them, or send one through audio extraction and upload. On start, a worker thread scans
 * the directory and posts the result to the main thread through the handler. Adding a video runs a
 * storage-permission check, then the picker (request 1), then the cut screen (request 10001), and
 * the trimmed clip is put at the top of the list. Playback uses one MediaPlayer plus per-item
 * playState and prepare flags, which pause, play and stopMusic reset before refreshing the
 * adapter. Extraction checks the clip's duration and the user's remaining time, converts the clip
 * to WAV with FFmpeg, uploads it, refreshes the user info and closes the screen.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.tbruyelle.rxpermissions2.Permission;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.TransformAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.MusicInfoBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.MusicUtils;
import com.ralraro.extractor.utils.PictureFileUtil;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;
import com.ralraro.extractor.view.dialog.ShareMusicDialog;
import com.ralraro.extractor.view.dialog.SinggleBtnDialog2;
import com.ralraro.extractor.view.dialog.TransformDeleteDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频转文字
 */
public class VideoTransformActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.rv_music)
    RecyclerView rvMusic;
    @BindView(R.id.tv_upload)
    TextView tvUpload;

    /**
     * Created lazily by showPermisssTipDialog and reused; the permission callback dismisses it if
     * it is still showing.
     */
    PermissionTipDialog permissionTipDialog;

    TransformAdapter transformAdapter;
    /**
     * Backing list handed to the adapter. getMusicList replaces its contents on the main thread,
     * and onActivityResult inserts new clips at index 0.
     */
    private List<MusicInfoBean> musicInfoBeanList = new ArrayList<>();

    /**
     * Item last tapped in the list; play and its prepared and completion listeners all act on this
     * item.
     */
    private MusicInfoBean musicInfo;
    /**
     * Adapter position of the last tap. It starts at -1, so the first tap on any row always counts
     * as a new row and starts playback.
     */
    private int clickPosition = -1;

    /**
     * The item click returns early while this is true; in the code here it is only ever set to
     * false.
     */
    private boolean isRunning;

    /**
     * Null whenever nothing is loaded; every stop path releases the player and sets this back to
     * null.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Created with the activity, so its posts run on the main thread; getMusicList uses it to hand
     * scan results back to the UI, and onDestroy clears pending posts.
     */
    private Handler mHanlder = new Handler();

    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;
    /**
     * WAV output path written by runFFmpegRxJava and read later by uploadAudio, so an upload
     * always sends the most recently converted file.
     */
    private String fileName;
    /**
     * Clip duration in whole seconds, set in extractText; for example, 95,500 ms becomes 95.
     */
    int audioLenth;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_transform;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The left button closes the screen; the right button has no action.
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        transformAdapter = new TransformAdapter(mActivity, musicInfoBeanList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rvMusic.setLayoutManager(layoutManager);
        rvMusic.setNestedScrollingEnabled(false);
        rvMusic.setAdapter(transformAdapter);
        //更新, 不闪动
        ((SimpleItemAnimator) rvMusic.getItemAnimator()).setSupportsChangeAnimations(false);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so the adapter
        // must be bound first.
        transformAdapter.bindToRecyclerView(rvMusic);
        transformAdapter.setEmptyView(R.layout.layout_empty_transform);

        // Tapping a different row stops the current clip and plays the new one. Tapping the same
        // row stops it if it is playing and replays it if not. Trace: clickPosition -1, tap row 2,
        // play; tap row 2 again with playState 1, stop.
        transformAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                musicInfo = (MusicInfoBean) adapter.getData().get(position);
                // playState is read before pause() because pause resets every item to 0. Reading
                // it afterwards would always give 0, and the stop branch could never run.
                int playState = musicInfo.getPlayState();
                if (isRunning) {
                    //正在暂停试听，防止再点击
                    return;
                }
                pause();

                if (clickPosition != position) {
                    //播放
                    play();
                } else {
                    // playState 1 is set only by onPrepared and means this row is currently
                    // playing.
                    if (playState == 1) {
                        // 停止
                        musicInfo.setPrepare(false);
                        musicInfo.setPlayState(0);
                        transformAdapter.notifyDataSetChanged();
                    } else {
                        // 播放
                        play();
                    }
                }
                // The position is recorded even after a stop, so the next tap on the same row
                // replays it.
                clickPosition = position;
            }
        });
        // Two child views are handled: the menu icon opens a transform-or-delete dialog, and the
        // share icon opens a share dialog for the item's file path.
        transformAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_operation:
                        TransformDeleteDialog transformDeleteDialog = new TransformDeleteDialog(mActivity);
                        transformDeleteDialog.setClickListener(new TransformDeleteDialog.OnClickListener() {
                            @Override
                            public void transform() {
                                // Uses the position captured when the menu icon was tapped.
                                extractText(transformAdapter.getData().get(position));
                            }

                            @Override
                            public void delete() {
                                //删除
                                WarnDialog warnDialog = new WarnDialog(mActivity);
                                warnDialog.show();
                                warnDialog.setTvContent("删除后将无法恢复，确定删除吗？");
                                warnDialog.setTvSignin("确定");
                                warnDialog.setListener(new WarnDialog.OnClickListener() {
                                    @Override
                                    public void onClick() {
                                        // Deletes the file on disk first, then removes the row at
                                        // the captured position.
                                        File file = new File(transformAdapter.getData().get(position).getmPath());
                                        file.delete();
                                        transformAdapter.remove(position);
                                        transformAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        transformDeleteDialog.show();
                        // Records an analytics event for opening the menu.
                        MobclickAgent.onEvent(MyApplication.context, "video_audio", "三个点");
                        break;
                    case R.id.iv_share:
                        //分享音频
                        ShareMusicDialog shareMusicDialog = new ShareMusicDialog(mActivity);
                        shareMusicDialog.show();
                        shareMusicDialog.setFilePath(transformAdapter.getData().get(position).getmPath());
                        MobclickAgent.onEvent(mActivity, "video_audio", "分享");
                        break;
                }
            }
        });
    }

    @Override
    protected void getDatas() {
        getMusicList();
    }

    @OnClick({R.id.tv_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_upload:
                //上传视频
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                MobclickAgent.onEvent(mActivity, "video_audio", "上传视频");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending scan-result post so it does not run after the activity is destroyed.
        mHanlder.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback whenever the screen leaves the foreground.
        stopMusic();
    }

    /**
     * Acts only while the player is playing; if nothing is playing, the item flags and the adapter
     * are left unchanged.
     */
    public void stopMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            for (MusicInfoBean musicBean : transformAdapter.getData()) {
                musicBean.setPlayState(0);
                musicBean.setPrepare(false);
            }
            transformAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the flags on every item every time it is called, but refreshes the adapter only when
     * a clip was actually playing. Item-click callers refresh through play's onPrepared or through
     * their own notify.
     */
    public void pause() {
        isRunning = false;
        //初始化所有状态
        if (transformAdapter != null) {
            for (MusicInfoBean musicBean : transformAdapter.getData()) {
                musicBean.setPlayState(0);
                musicBean.setPrepare(false);
            }
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            transformAdapter.notifyDataSetChanged();
        }
        // Logs a pause event on every call, and every item tap makes one such call.
        MobclickAgent.onEvent(mActivity, "video_audio", "暂停");
    }

    /**
     * Creates a new player for musicInfo and prepares it synchronously on the main thread before
     * starting; onPrepared then marks only this item as playing.
     */
    private void play() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(musicInfo.getmPath());
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 初始化UI状态
                    for (MusicInfoBean musicBean : transformAdapter.getData()) {
                        musicBean.setPlayState(0);
                        musicBean.setPrepare(false);
                    }
                    musicInfo.setPrepare(false);
                    musicInfo.setPlayState(1);
                    transformAdapter.notifyDataSetChanged();
                    isRunning = false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the clip ends, the player is released and only the current item's flags
                    // are cleared.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    musicInfo.setPlayState(0);
                    musicInfo.setPrepare(false);
                    transformAdapter.notifyDataSetChanged();
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch (IOException e) {
            // After a load failure the player is released and set to null, so later stop checks
            // skip it.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        MobclickAgent.onEvent(mActivity, "video_audio", "播放");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the picker opened by PictureFileUtil.openVideoEasyPhotos with code 1;
        // request 10001 is the cut screen started below.
        if (requestCode == 1) {
            //拿到视频
            if (data != null) {
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                try {
                    String pathFrom28;
                    // A path containing .mp4 or .MP4 is used as a file path directly; anything
                    // else is parsed as a URI and resolved through FileUtils.getPath.
                    if (resultPhotos.get(0).path.contains(".mp4") || resultPhotos.get(0).path.contains(".MP4")) {
                        pathFrom28 = resultPhotos.get(0).path;
                    } else {
                        pathFrom28 = FileUtils.getPath(MyApplication.context, Uri.parse(resultPhotos.get(0).path));
                    }
                    Intent intent = new Intent(mActivity, VideoCutActivity.class);
                    intent.putExtra("videoUrl", pathFrom28);
                    startActivityForResult(intent, 10001);

                } catch (Exception e) {
                    // This also covers an empty or missing result list, where get(0) throws.
                    showToast("获取视频失败，请重试！");
                }
            }

        } else if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                //裁剪完成回调
                MusicInfoBean musicInfoBean = MusicUtils.getLocalVideoData(data.getStringExtra("path"));
                // Uses the same filter as the directory scan: null entries and zero-duration
                // entries are skipped.
                if (musicInfoBean != null && musicInfoBean.getDuration() != 0L) {
                    // Prepended, so the newest clip appears first; the upload button text is not
                    // updated here.
                    musicInfoBeanList.add(0, musicInfoBean);
                    transformAdapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * Makes sure the transform directory exists before the picker opens.
     */
    private void createRootFilePath() {
        //创建目录文件
        FileUtils.createOrExistsDir(Config.TRANSFORM_PATH);
    }

    /**
     * 显示权限说明
     *
     * @param permissions
     */
    private void showPermisssTipDialog(String permissions) {
        if (permissionTipDialog == null) permissionTipDialog = new PermissionTipDialog(mActivity);
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(permissions);
    }

    private void openPermission(String[] permissions) {
        // On Android 11 and later without all-files access, the code shows a dialog that leads to
        // the system settings page and returns. The user must tap upload again after granting
        // access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //安卓11
            if (!Environment.isExternalStorageManager()) {
                SinggleBtnDialog2 singgleBtnDialog2 = new SinggleBtnDialog2(mActivity, "1", "请授予管理所有文件权限，用于保存文件");
                singgleBtnDialog2.show();
                singgleBtnDialog2.setTitleShow(android.view.View.GONE);
                singgleBtnDialog2.setTvContent();
                singgleBtnDialog2.setBtnText("前往");
                singgleBtnDialog2.setListener(new SinggleBtnDialog2.OnClickListener() {
                    @Override
                    public void onOk() {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + MyApplication.getInstance().getPackageName()));
                        startActivity(intent);
                    }
                });
                return;
            }
        }
        // The explanation is shown only when the permission is not yet granted; the callback
        // dismisses it once the request is answered.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }
        // The consumer runs once for each requested permission. If access is granted, it creates
        // the directory and opens the picker with request code 1. Both denial branches show the
        // same toast and call setPermission.
        RxPermissionsUtils.permiss(mActivity, permissions, new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                if (permissionTipDialog != null && permissionTipDialog.isShowing())
                    permissionTipDialog.dismiss();
                LogUtils.i("权限申请requestEach--" + permission);
                if (permission.granted) {
                    // 用户已经同意该权限
                    //开启权限
                    createRootFilePath();
                    PictureFileUtil.openVideoEasyPhotos(mActivity, 1);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                    LogUtils.log("11111");
                    showToast("该权限未授权，请前往设置页设置！");
                    RxPermissionsUtils.setPermission();
                } else {
                    LogUtils.log("2222");
                    // 用户拒绝了该权限，并且选中『不再询问』
                    showToast("该权限未授权，请前往设置页设置！");
                    RxPermissionsUtils.setPermission();
                }
            }
        });

    }

    /**
     * 读取转换目录下的视频文件
     */
    private void getMusicList() {
        // Shows a loading dialog, scans the directory on a new thread, and hands the list to the
        // main thread; the dialog is hidden only inside the posted runnable.
        showLoadingDialog("加载中...");
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtils.log("AUDIO_PATH");
                final List<MusicInfoBean> scannedList = new ArrayList<>();

                List<File> files = FileUtils.listFilesInDir(Config.TRANSFORM_PATH);
                if (files != null && files.size() > 0) {
                    // Files are ordered by MusicUtils.FileComparator before they are read, so the
                    // list follows that order.
                    Collections.sort(files, new MusicUtils.FileComparator());
                    for (int i = 0; i < files.size(); ++i) {
                        MusicInfoBean musicInfoBean = MusicUtils.getLocalVideoData(files.get(i).getPath());
                        // Files that give no metadata or a zero duration are left out.
                        if (musicInfoBean != null && musicInfoBean.getDuration() != 0L) {
                            scannedList.add(musicInfoBean);
                        }
                    }
                }

                // The result is posted only while rvMusic is still bound; unbinding sets it to
                // null.
                if (rvMusic != null) {
                    mHanlder.post(new Runnable() {
                        @Override
                        public void run() {
                            // The shared list is changed only here on the main thread, then passed
                            // to setNewData as the same instance.
                            musicInfoBeanList.clear();
                            musicInfoBeanList.addAll(scannedList);
                            transformAdapter.setNewData(musicInfoBeanList);
                            hideLoadingDialog();
                            // The button text is cleared when clips exist and reads "upload video"
                            // when the list is empty.
                            if (musicInfoBeanList.size() > 0) {
                                tvUpload.setText("");
                            } else {
                                tvUpload.setText("上传视频");
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 执行提取音频
     *
     * @param musicInfoBean
     */
    private void extractText(MusicInfoBean musicInfoBean) {
        try {
            // The limit is 30 × 60 × 1000 = 1,800,000 ms, which is 30 minutes.
            if (musicInfoBean.getDuration() > 30 * 60 * 1000) {
                showToast("音频时长不得超过30分钟，请自行分段裁剪再上传");
                return;
            }

            String useJson = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(useJson)) {
                LoginBean loginBean = JSON.parseObject(useJson, LoginBean.class);
                // Compares seconds with seconds: the sum of the three time fields against the
                // duration divided by 1000. Example: 100 + 0 + 20 = 120 s, and a 150,000 ms clip
                // needs 150 s, so the VIP dialog is shown. With no stored user info, this check is
                // skipped.
                if (loginBean.getData().getVideoTime() + loginBean.getData().getFlowVideoTime() + loginBean.getData().getFreeVideoTime() < musicInfoBean.getDuration() / 1000) {
                    WarnDialog warnDialog = new WarnDialog(mActivity);
                    warnDialog.setListener(new WarnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Opens the VIP screen with a "from" extra naming this source.
                            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_音频提取");
                        }
                    });
                    warnDialog.show();
                    warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                    warnDialog.setTvSignin("去开通");
                    return;
                }
            }

            showLoadingDialog("正在提取文案...");

            // Integer division truncates, so a 59,900 ms clip is reported as 59 seconds.
            audioLenth = (int) (musicInfoBean.getDuration() / 1000);
            LogUtils.log("audioLenth" + audioLenth);
            runFFmpegRxJava(musicInfoBean.getmPath());

        } catch (Exception e) {
            showToast("获取视频失败，请重试！");
            hideLoadingDialog();
        }
    }

    /**
     * 执行命令
     */
    private void runFFmpegRxJava(String filePath) {
        // Above Android 9, the output goes to the app's external cache directory; otherwise it
        // goes under Config.AUDIO_PATH. The name is a random 5-character string with a .wav
        // extension.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            fileName = getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".wav";
        } else {
            fileName = Config.AUDIO_PATH + "/" + StringUtils.getStringRandom(5) + ".wav";
        }
        // Produces 16-bit PCM, mono, 16 kHz WAV. Each argument is its own array element, so a path
        // with a space or a percent sign stays one argument.
        String[] commands = {"ffmpeg", "-i", filePath, "-acodec", "pcm_s16le", "-f", "s16le", "-ac", "1", "-ar", "16000", "-f", "wav", fileName};
        LogUtils.e("fileName---" + fileName);
        //开始执行命令
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(VideoTransformActivity.this);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands).subscribe(myRxFFmpegSubscriber);
    }

    /**
     * Sends the WAV at fileName and its length in seconds with the user token; a 200 status moves
     * on to refreshing the user's info.
     */
    private void uploadAudio() {
        HttpEngine.uploadAudio(AlterUsetInfoUtils.getToken(), fileName, audioLenth, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("提交中...");
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.i("onNext-" + JSON.toJSONString(baseResponse));
                hideLoadingDialog();
                if (baseResponse.getStatusCode() == 200) {
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()));
                } else {
                    // Shows the server's own message for any non-200 status.
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
                showToast("提交失败，请重试！");
            }

            @Override
            public void onComplete() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Static and weakly referencing the activity, so a running conversion does not keep the
     * activity alive; every callback does nothing once the activity is gone.
     */
    public static class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<VideoTransformActivity> mWeakReference;

        public MyRxFFmpegSubscriber(VideoTransformActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            VideoTransformActivity activity = mWeakReference.get();
            if (activity != null) {
                // Conversion finished, so the upload starts from the activity.
                activity.uploadAudio();
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            VideoTransformActivity activity = mWeakReference.get();
            LogUtils.i("rx onProgress" + progress);
        }

        @Override
        public void onCancel() {
            VideoTransformActivity activity = mWeakReference.get();
        }

        @Override
        public void onError(String message) {
            VideoTransformActivity activity = mWeakReference.get();
            LogUtils.i("rx onError" + message);
            if (activity != null) {
                // A failed conversion only hides the loading dialog; the user sees no message.
                activity.hideLoadingDialog();
            }
        }
    }

    /**
     * Fetches the user's record after an upload. On status 200 it opens a view intent, stores the
     * response JSON under "userInfo", broadcasts a refresh action and closes the screen. Other
     * statuses and errors are only logged, and the screen stays open.
     */
    private void getConsumerInfo(String userId) {
        HttpEngine.getConsumerInfo(userId, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse result) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(result));
                if (result.getStatusCode() == 200) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://extractormain/inform?informId=1")));
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(result));
                    sendBroadcast(new Intent("message_type_refresh_userinfo"));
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
}
