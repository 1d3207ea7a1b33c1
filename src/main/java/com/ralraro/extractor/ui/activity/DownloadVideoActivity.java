/*
 * Lets the user paste a video link, resolve it through HttpEngine into a downloadable video path,
 * and save that video locally, while a three-column grid lists saved videos. The analyse button
 * drives a chain of steps: login and empty-text checks, then the storage permission in
 * openPermission, the trial limit in getVideo, parsing in realDyUrl, and finally saveVideoFile,
 * which hands the URL to FileDownloader with the shared fileDownloadListener. If FileDownloader
 * reports an error, the URL, folder and file name kept in fields are retried through
 * DownloadUtils. Both success paths count a trial use for non-VIP users and put the new video
 * first in the grid. Tapping a grid item opens VideoPlayActivity.
 */
package com.ralraro.extractor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.DownloadVideoAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;
import com.ralraro.extractor.mvp.model.bean.WatemarkBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.thread.LocalVideoThread;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.ClipboardUitls;
import com.ralraro.extractor.utils.DownloadUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.utils.ToastUtil;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.PermissionTipDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.MyMediaScannerConnectionClient;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class DownloadVideoActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.tv_clear)
    ImageView tvClear;
    @BindView(R.id.edit_content)
    TextView editContent;
    @BindView(R.id.lay_tip)
    LinearLayout layTip;

    /**
     * Created in initView. It is filled by the background local scan and gets one item at index 0
     * after each successful save.
     */
    DownloadVideoAdapter downloadVideoAdapter;
    /**
     * These three fields are written together in saveVideoFile and read by the DownloadUtils retry
     * in the error callback, so the retry targets the same URL, folder and file name as the failed
     * attempt.
     */
    String videoDownloadUrl;
    String videoDownloadFloder;
    String videoDownloadFileName;

    /**
     * Set to true when the local scan reports back, even when it reports a null list.
     */
    boolean loadLocalCompelete;//本地视频加载完
    /**
     * Created on first use by showPermisssTipDialog and reused afterwards. The permission result
     * callback dismisses it.
     */
    PermissionTipDialog permissionTipDialog;
    /**
     * Shared by every FileDownloader task started in saveVideoFile. The loading dialog opened in
     * realDyUrl stays up until completed or the fallback's finish or error callback hides it.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.i("pending");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Computes the percentage in float before truncating. For example, 512 of 2048 bytes
            // gives 0.25 × 100, which logs 25.
            LogUtils.i("下载进度回调1" + soFarBytes + " --" + totalBytes + "  下载进度-" + (int) ((float) soFarBytes / totalBytes * 100f));

        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.i("完成下载+" + task.getPath());
            // A MyMediaScannerConnectionClient is built only on API 28 and below, using the saved
            // path and an mp4 MIME pattern.
            if (Build.VERSION.SDK_INT <= 28) {
                MyMediaScannerConnectionClient client = new MyMediaScannerConnectionClient(mActivity, task.getPath(), "*/mp4");
            }
            // Non-VIP users have each finished save reported to the server. TtyNumSubtract then
            // raises the local videoNum that getVideo checks.
            if (AlterUsetInfoUtils.getIsVip() == 0) {
                TtyNumSubtract();
            }
            ToastUtil.showShortToastCenter("视频已保存到手机相册");
            hideLoadingDialog();
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.setVideoLocalPath(task.getPath());
            videoInfo.setLastModified(System.currentTimeMillis());
            // The duration is read from the saved file itself. It is an empty string if
            // MediaPlayer cannot open the file.
            videoInfo.setVideoTotalDution(getVideoTotalDution(task.getPath()));
            hideLoadingDialog();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + task.getPath())));
            // Inserting at index 0 puts the newest video first. The tip layout is shown because
            // the list now has at least one item.
            downloadVideoAdapter.addData(0, videoInfo);
            layTip.setVisibility(View.VISIBLE);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            LogUtils.i("暂停");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            LogUtils.i("下载出错" + e.toString());
            // Task data is cleared and the service unbound before DownloadUtils retries the same
            // URL, folder and file name.
            FileDownloader.getImpl().clearAllTaskData();
            FileDownloader.getImpl().unBindService();
            DownloadUtils.getInstance().setUrl(videoDownloadUrl).setDirPath(videoDownloadFloder).setFileName(videoDownloadFileName).setOnDownloadListener(new DownloadUtils.OnDownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int totalSize, int downSize) {

                }

                @Override
                public void onFinish(File file) {
                    // Follows the same steps as completed: scanner client on API 28 and below,
                    // trial count for non-VIP users, and a new item at the head of the grid.
                    if (Build.VERSION.SDK_INT <= 28) {
                        MyMediaScannerConnectionClient client = new MyMediaScannerConnectionClient(mActivity, file.getAbsolutePath(), "*/mp4");
                    }
                    ToastUtil.showShortToastCenter("视频已保存到手机相册");
                    if (AlterUsetInfoUtils.getIsVip() == 0) {
                        TtyNumSubtract();
                    }
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setVideoLocalPath(file.getAbsolutePath());
                    videoInfo.setLastModified(System.currentTimeMillis());
                    videoInfo.setVideoTotalDution(getVideoTotalDution(file.getAbsolutePath()));
                    hideLoadingDialog();
                    downloadVideoAdapter.addData(0, videoInfo);
                    layTip.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String err) {
                    // Only this fallback failure hides the loading dialog and asks the user to
                    // save again. The first error just starts the retry.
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_video;
    }

    @Override
    protected void initData() {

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
        downloadVideoAdapter = new DownloadVideoAdapter(mActivity);
        // Three columns per row. Change animations are turned off on the next line so that item
        // updates redraw in place without a cross-fade.
        recycleview.setLayoutManager(new GridLayoutManager(mActivity, 3));
        ((SimpleItemAnimator) recycleview.getItemAnimator()).setSupportsChangeAnimations(false);
        recycleview.setAdapter(downloadVideoAdapter);
        downloadVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, VideoPlayActivity.class);
                // The whole adapter list is passed, cast to Serializable, along with the tapped
                // index, so the player can page through every saved video.
                intent.putExtra("video_list", (Serializable) downloadVideoAdapter.getData());
                intent.putExtra("position", position);
                // Request code 19 is matched again in onActivityResult.
                startActivityForResult(intent, 19);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the player returns RESULT_OK for request 19, this screen passes RESULT_OK on to its
        // own caller and closes.
        if (requestCode == 19 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void getDatas() {
        getLocalVideoInfos();
    }

    @OnClick({R.id.tv_clear, R.id.tv_paste, R.id.tv_analysis})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clear://清除文本框按钮
                MobclickAgent.onEvent(MyApplication.context,"no_watermark","视频无水印解析_删除");
                // An empty field returns early, so the clear button stays as it is.
                if (TextUtils.isEmpty(editContent.getText().toString())) {
                    return;
                } else {
                    editContent.setText("");
                    tvClear.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_paste://粘贴按钮
                MobclickAgent.onEvent(MyApplication.context,"no_watermark","视频无水印解析_粘贴");
                // An empty clipboard shows a toast and leaves the text field and clear button
                // unchanged.
                String copy = ClipboardUitls.getCopy();
                if (TextUtils.isEmpty(copy)) {
                    showToast("链接不能为空");
                    return;
                }
                tvClear.setVisibility(View.VISIBLE);
                editContent.setText(copy);
                break;
            case R.id.tv_analysis://解析并下载无水印视频
                MobclickAgent.onEvent(MyApplication.context,"no_watermark","视频无水印解析_视频解析");
                // Without a token the user goes to LoginActivity and nothing is parsed. The link
                // check and permission request come only after login.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
                    return;
                }
                if (TextUtils.isEmpty(editContent.getText().toString())) {
                    showToast("请粘贴链接");
                    return;
                }
                // Parsing continues in getVideo only after the permission callback grants
                // WRITE_EXTERNAL_STORAGE.
                openPermission(RxPermissionsUtils.PERMISSIONS_STORAGE);
                break;
        }
    }

    private void showPermisssTipDialog(String msg) {
        if (permissionTipDialog == null) {
            permissionTipDialog = new PermissionTipDialog(mActivity);
        }
        // The tip text is set after show() on the single reused dialog, so each call replaces the
        // previous message.
        permissionTipDialog.show();
        permissionTipDialog.setTvTip(msg);
    }

    @SuppressLint("CheckResult")
    private void openPermission(String[] permissions) {
        // The explanation dialog appears only while the write permission is missing. The request
        // below runs either way.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showPermisssTipDialog("储存权限使用说明:\n用于选择照片、视频，保存照片、视频等场景");
        }
        RxPermissionsUtils.permiss(mActivity, permissions, permission -> {
            // The callback runs for each requested permission. It first closes the explanation
            // dialog if it is still showing.
            if (permissionTipDialog != null && permissionTipDialog.isShowing()) {
                permissionTipDialog.dismiss();
            }
            LogUtils.i("权限申请requestEach--" + permission);
            if (permission.granted) {// 用户已经同意该权限
                // Only a grant for WRITE_EXTERNAL_STORAGE starts getVideo, so grants for any other
                // permission in the array do not trigger a second parse.
                if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getVideo();
                }
            } else if (permission.shouldShowRequestPermissionRationale) {
                // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                showToast("该权限未授权，请前往设置页设置！");
                // Both denial cases show the same toast and call setPermission. Only the comments
                // tell them apart.
                RxPermissionsUtils.setPermission();
            } else {
                showToast("该权限未授权，请前往设置页设置！");
                // 用户拒绝了该权限，并且选中『不再询问』
                RxPermissionsUtils.setPermission();
            }
        });
    }

    private void getVideo() {
        LoginBean userInfo = UserManager.getInstance().getUserInfo();
        // For example, a non-VIP user whose videoNum has reached 3 gets the upgrade dialog instead
        // of a parse. VIP users skip this check.
        if (userInfo.getData().getIsVip() == 0 && userInfo.getData().getVideoNum() >= 3) {
            LogUtils.log("getEditVideoNum" + userInfo.getData().getVideoNum());
            WarnDialog warnDialog = new WarnDialog(mActivity);
            warnDialog.setListener(new WarnDialog.OnClickListener() {
                @Override
                public void onClick() {
                    // isVip is read again when the button is tapped: 0 leads to VipHighActivity,
                    // any other value to VipActivity, and both receive the same "from" extra.
                    if (userInfo.getData().getIsVip() == 0) {
                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_视频无印解析");
                    } else {
                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_视频无印解析");
                    }
                }
            });
            warnDialog.show();
            warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
            warnDialog.setTvSignin("去开通");
            return;
        }
        // The link is read from the text field at this point, after the permission grant.
        realDyUrl(editContent.getText().toString());
    }


    private void realDyUrl(String actualDyUrl) {
        // onSubscribe opens the loading dialog. Every failing branch hides it, but a non-empty
        // videoPath leaves it open for the download callbacks.
        HttpEngine.realDyUrl2(actualDyUrl, new Observer<WatemarkBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.i("视频解析onSubscribe-" + actualDyUrl);
                showLoadingDialog("解析中...");
            }

            @Override
            public void onNext(WatemarkBean watemarkBean) {
                LogUtils.i("视频解析onNext-" + JSON.toJSONString(watemarkBean));
                // A status of 200 with an empty videoPath still counts as a bad link. Any other
                // status shows the server's message.
                if (watemarkBean.getStatus() == 200) {
                    if (!TextUtils.isEmpty(watemarkBean.getData().getVideoPath())) {
                        saveVideoFile(watemarkBean.getData().getVideoPath());
                    } else {
                        hideLoadingDialog();
                        showToast("请输入正确的视频地址");
                    }

                } else {
                    hideLoadingDialog();
                    showToast(watemarkBean.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.i("onError-" + e.getMessage());
                hideLoadingDialog();
                // The dialog is hidden for every error, but a toast appears only when the message
                // is exactly "timeout".
                if ("timeout".equals(e.getMessage())) {
                    showToast("连接超时");
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void saveVideoFile(String videoDownloadUrl) {
        // When ClickUtil.isClick() returns false, nothing is downloaded and the fields keep their
        // previous values.
        if (!ClickUtil.isClick()) {
            return;
        }
        // The file name is the current millisecond count plus ".mp4", so each save gets a new name
        // in Config.PATH_VIDEOFILE.
        videoDownloadFileName = System.currentTimeMillis() + ".mp4";
        videoDownloadFloder = Config.PATH_VIDEOFILE;
        String videoPath = videoDownloadFloder + File.separator + videoDownloadFileName;
        this.videoDownloadUrl = videoDownloadUrl;
        // setup runs before every getImpl here, including after the error path has unbound the
        // service. Forced re-download makes FileDownloader fetch again instead of reusing an
        // existing task result for that URL and path.
        FileDownloader.setup(mActivity);
        FileDownloader.getImpl().create(videoDownloadUrl)
                .setPath(videoPath)
                .setForceReDownload(true)
                .setListener(fileDownloadListener).start();
    }

    public void getLocalVideoInfos() {
        LocalVideoThread localVideoInfoThread = new LocalVideoThread(mActivity);
        localVideoInfoThread.setLocalVideoInfoCompeletListener(new LocalVideoThread.LocalVideoInfoCompeletListener() {
            @Override
            public void onComeleted(List<VideoInfo> videoInfoList) {
                // The flag is set before the null check, so a null list still marks loading as
                // finished but leaves the grid untouched.
                loadLocalCompelete = true;
                if (videoInfoList == null) {
                    return;
                }
                // The update is skipped once the activity is finishing. Otherwise it is posted
                // with runOnUiThread so the adapter and views change on the main thread.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            downloadVideoAdapter.setNewData(videoInfoList);
                            // The tip layout follows the list: visible when at least one video was
                            // found, gone when the list is empty.
                            if (videoInfoList.size() > 0) {
                                layTip.setVisibility(View.VISIBLE);
                            } else {
                                layTip.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        localVideoInfoThread.start();
    }


    /**
     * Returns the duration of the file at videoPath as clock text, or an empty string if preparing
     * or formatting throws.
     */
    public String getVideoTotalDution(String videoPath) {
        MediaPlayer mediaPlayer = null;
        String videoTime = "";
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
            long duration = mediaPlayer.getDuration(); //获取文件总时长，单位是毫秒
            SimpleDateFormat sdf;
            // The format depends on the length. 125000 ms is under 3600 s and prints "02:05",
            // while 3725000 ms prints "01:02:05".
            if (((duration / 1000) >= 3600)) {
                sdf = new SimpleDateFormat("HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("mm:ss");
            }
            // GMT with no offset makes the millisecond count format as elapsed time rather than as
            // a local time of day.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            videoTime = sdf.format(duration);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (Throwable e) {
            return "";
        } finally {
            mediaPlayer.release();
        }
        return videoTime;
    }

    public void TtyNumSubtract() {
        // Despite the name, a 200 response raises the cached videoNum by one and saves the user
        // info back as JSON. Three such saves take a fresh non-VIP user to the limit checked in
        // getVideo.
        HttpEngine.editLocalVideoNum("editVideoNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

                //减少一次试用次数
                LogUtils.log("试用次数减一：" + JSON.toJSONString(baseResponse));
                if (baseResponse.getStatusCode() == 200) {
                    LoginBean userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.getData().setVideoNum(userInfo.getData().getVideoNum() + 1);
                    LogUtils.log("setEditVideoNum：" + userInfo.getData().getVideoNum());
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(userInfo));
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed report is only logged, so the local count stays unchanged.
                LogUtils.e("onError-" + e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Inserts a new image row into MediaStore and writes the bitmap into it at compress quality
     * 100 in the given format.
     */
    public void addBitmapToAlbum(Context context, @NonNull Bitmap bitmap, String displayName, String mimeType, Bitmap.CompressFormat format) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        // On Android Q and later the location is given as RELATIVE_PATH under DCIM. Older versions
        // need an absolute DATA path built from external storage, DCIM and displayName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + displayName);
        }
        // A null insert URI skips writing. An IOException while opening or compressing is printed
        // and the row stays.
        Uri insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (insertUri != null) {
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri)) {
                if (outputStream != null) {
                    bitmap.compress(format, 100, outputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a MediaStore video row with the given name and MIME type under DCIM, using the same
     * version split as addBitmapToAlbum.
     */
    public void addVideoToAlbum(Context context, String displayName, String mimeType) {
        ContentValues values = new ContentValues();
        // The ImageColumns constants are inherited from MediaColumns, so they name the same
        // columns in the video table.
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        } else {
            values.put(MediaStore.Images.ImageColumns.DATA, Environment.getExternalStorageDirectory().getPath() + "/" + Environment.DIRECTORY_DCIM + "/" + displayName);
        }
        // Unlike addBitmapToAlbum, the row is inserted into the Video collection.
        Uri insertUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (insertUri != null) {
            // the stream is only opened and closed again; nothing is written
            try (OutputStream outputStream = context.getContentResolver().openOutputStream(insertUri)) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
