/*
 * A full-screen upgrade prompt built from an UpgradeBean.DataBean that arrives as the "data" entry
 * of the intent's "bundle" extra. initData reads that bean. initView fills the texts, starts a
 * background probe of the APK size and wires the two buttons. The start button installs an APK
 * already cached for this version; otherwise it asks for storage permission and then downloads
 * through FileDownloader into the cache "APK/" folder. The download listener writes the shared
 * progress field, reports the finished download through HttpEngine, and hands the file to
 * openAPKFile, which launches the system installer before the screen closes.
 */
package com.ralraro.extractor.bugly;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.UpgradeBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.ClickUtil;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.RxPermissionsUtils;
import com.ralraro.extractor.view.dialog.PermissionDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.List;

/*
 * 功能描述：版本升级弹窗
 */
public class UpgradeActivity extends BaseActivity {
    /**
     * ButterKnife assigns these fields through UpgradeActivity_ViewBinding, and its unbind sets
     * them back to null, so code that can run after unbind has to expect null views.
     */
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.tv_version)
    TextView version;
    @BindView(R.id.tv_size)
    TextView size;
    @BindView(R.id.tv_time)
    TextView time;
    @BindView(R.id.tv_content)
    TextView content;
    @BindView(R.id.tv_cancel)
    TextView cancel;
    @BindView(R.id.tv_start)
    TextView start;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress)
    TextView tvProgress;
    @BindView(R.id.lay_progress)
    LinearLayout layProgress;
    @BindView(R.id.lay_bottom)
    LinearLayout layBottom;
    /**
     * Stays null when the intent has no "bundle" extra; initView then skips filling the texts, and
     * the start click cannot begin a download.
     */
    private UpgradeBean.DataBean dataBean;
    /**
     * Percent from 0 to 100, written by the download listener and read only by setProgress.
     */
    private int progress;
    /**
     * Evaluated when the activity is constructed, so MyApplication.context must already be set by
     * then; it ends in "APK/", so videoName is appended with no separator.
     */
    private String fileHead = MyApplication.context.getCacheDir().getPath() + File.separator + "APK/";
    /**
     * Set in initView; whether fileHead plus this name exists decides between installing and
     * downloading.
     */
    private String videoName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upgrade;
    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("bundle");
            if (bundle != null) {
                // The bean must be stored under the key "data" inside the "bundle" extra, or it is
                // not found.
                dataBean = (UpgradeBean.DataBean) bundle.getSerializable("data");
            }
        }
    }

    @Override
    protected void initView() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);  //宽高全屏
        getWindow().setGravity(Gravity.CENTER);    //居中
        if (dataBean != null) {
            checkFileLenth(dataBean.getApkUrl());//下载前核算大小
            title.setText(dataBean.getTitle());
            // Appends the version name to the label's existing layout text instead of replacing
            // that text.
            version.setText(version.getText().toString()
                    + dataBean.getVersionName());
            // Release notes may use either the ASCII "|" or the full-width "｜" as line breaks; if
            // any ASCII bar is present, only ASCII bars are replaced, so "a|b" becomes "a\nb".
            content.setText(dataBean.getExplain().contains("|") ? dataBean.getExplain().replace("|", "\n") : dataBean.getExplain().replace("｜", "\n"));
            // For example, version name "2.1" gives the app name followed by "2.1.apk".
            videoName = getString(R.string.app_name) + dataBean.getVersionName() + ".apk";
            // An APK already cached for this version makes the button offer installation instead
            // of a download.
            if (FileUtils.isFileExist(fileHead + videoName)) {
                start.setText("立即安装");
            }
            if (dataBean != null && dataBean.getForce() == 1) {  //强制更新
                // With cancel hidden and the back key ignored, the user cannot dismiss the prompt
                // without updating.
                cancel.setVisibility(View.GONE);
                start.setBackgroundResource(R.drawable.shape_fe8708_bott_c10);
            }
        }

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.context, "main_record", "升级弹窗_立即更新");
                // The file is checked again at click time, because a download may have finished
                // after initView ran.
                if (FileUtils.isFileExist(fileHead + videoName)) {
                    installProcess();
                } else {
                    if (dataBean != null) {
                        // A download first needs storage permission, which openPermission requests
                        // before any transfer starts.
                        openPermission(dataBean.getApkUrl());
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(MyApplication.context, "main_record", "升级弹窗_下次再说");
                finish();
            }
        });
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key returns false without calling super, so the default back handling never
            // runs and the window stays open.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty BaseActivity hook; this screen loads nothing more once initData has run.
     */
    @Override
    protected void getDatas() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When an activity started for result with code 10086 returns RESULT_OK, installation is
        // attempted again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10086:
                    installProcess();
                    break;
            }
        }
    }

    /**
     * Launches the installer with the install-permission check on, then closes this screen whether
     * or not an installer could be started.
     */
    private void installProcess() {
        openAPKFile(mActivity, fileHead + videoName, true);
        finish();
    }

    private void openPermission(final String url) {
        // The callback branches on the result: granted leads to the download, denied with a
        // rationale shows a dialog that requests again, and any other denial can lead to a
        // settings prompt.
        RxPermissionsUtils.permiss(mActivity, RxPermissionsUtils.PERMISSIONS_STORAGE,
                permission -> {
                    LogUtils.i("requestEach--" + permission);
                    if (permission.granted) {
                        //开始下载
                        if (!ClickUtil.isClick()) {
                            return;
                        }
                        // The bottom buttons are swapped for the progress row before the download
                        // starts, so they cannot be pressed again while it runs.
                        layBottom.setVisibility(View.GONE);
                        layProgress.setVisibility(View.VISIBLE);
                        saveVideoFile(url);

                    } else if (permission.shouldShowRequestPermissionRationale) {
                        //拒绝权限申请，弹窗再次申请权限
                        PermissionDialog permissionDialog = new PermissionDialog(mActivity);
                        permissionDialog.setListener(new PermissionDialog.OnClickListener() {
                            @Override
                            public void onPermission() {
                                // Confirming the dialog repeats the entire permission request with
                                // the same URL.
                                openPermission(url);
                            }

                            @Override
                            public void onNo() {

                            }
                        });
                        if (!permissionDialog.isShowing()) permissionDialog.show();
                    } else {
                        //拒绝权限申请且不再提醒，引导到设置页申请权限
                        if (RxPermissionsUtils.lacksPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (ClickUtil.isClick()) {
                                WarnDialog warnDialog = new WarnDialog(mActivity);
                                warnDialog.show();
                                warnDialog.setTvContent("该权限未授权，请前往设置页设置");
                                warnDialog.setTvSignin("设置");
                                warnDialog.setListener(() -> RxPermissionsUtils.setPermission());
                            }
                        }
                    }
                });
    }

    private void saveVideoFile(String url) {
        // setForceReDownload(true) makes FileDownloader fetch the file again even if the target
        // path already exists.
        FileDownloader.setup(this);
        FileDownloader.getImpl().create(url)
                .setPath(fileHead + videoName)
                .setForceReDownload(true)
                .setListener(fileDownloadListener).start();
    }

    /**
     * Each download started by saveVideoFile shares this listener, and its callbacks update the
     * views directly.
     */
    FileDownloadListener fileDownloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFar, int total) {
            LogUtils.i("pending");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFar, int total) {
            // Float division keeps the fraction: soFar 512 and total 2048 give 0.25, so 25. A
            // total of 0 gives NaN or Infinity, which the int cast turns into 0 or
            // Integer.MAX_VALUE.
            int currentProgress = (int) (soFar / (float) total * 100);
            LogUtils.i("下载进度回调1" + soFar + " --" + total + "  下载进度-" + currentProgress);
            progress = currentProgress;
            setProgress();
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            LogUtils.i("完成下载+" + task.getPath());
            // Forced to 100 because the last progress callback may have reported less.
            progress = 100;
            if (dataBean != null) {
                getBuglyDown(dataBean.getId());
            }
            // start is null once the binding has been unbound, so this check covers a completion
            // that arrives after the views were released.
            if (start != null) {
                start.setText("立即安装");
            }
            setProgress();
            // Installing also finishes the activity, so the progress row is visible only briefly.
            installProcess();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFar, int total) {
            LogUtils.i("暂停");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // Clears FileDownloader's task data and unbinds its service, then brings the buttons
            // back labelled "重新下载" so that the next click downloads from scratch; the catch covers
            // views that are already null.
            try {
                LogUtils.i("下载出错" + e.toString());
                FileDownloader.getImpl().clearAllTaskData();
                FileDownloader.getImpl().unBindService();
                layBottom.setVisibility(View.VISIBLE);
                layProgress.setVisibility(View.GONE);
                start.setText("重新下载");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            // Called when a task with the same settings is already queued or running.
            LogUtils.i("已存在相同下载");
        }
    };

    /**
     * 获取文件大小
     */
    private void checkFileLenth(String imgUrl) {
        // The request runs on a worker thread, because network access on the main thread throws
        // NetworkOnMainThreadException; the label is updated back on the UI thread.
        new Thread(() -> {
            URL mUrl = null;
            try {
                mUrl = new URL(imgUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                LogUtils.log("rao printStackTrace：" + e.toString());
                return;
            }
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) mUrl.openConnection();
                // getContentLength implicitly connects and returns -1 when the server sends no
                // length, which formetFileSize prints as "-1.00B".
                int fileLenth = httpURLConnection.getContentLength();
                httpURLConnection.disconnect();
                LogUtils.log("rao" + " 文件大小为：" + fileLenth + "btye");
                runOnUiThread(() -> {
                    // The formatted size is appended to the label's existing text.
                    size.setText(size.getText().toString()+formetFileSize(fileLenth));
                });
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.log("rao" + " IOException：" + e.toString());
            }
        }).start();
    }


    /**
     * Picks the largest unit below the next 1024 step and uses two decimals: 1536 gives "1.50KB",
     * 5242880 gives "5.00MB", 500 gives "500.00B", and 0 gives "0B".
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    private void setProgress() {
        // Writes the same value to the percent text and to the bar.
        tvProgress.setText(progress + "%");
        progressBar.setProgress(progress);
    }

    /**
     * 打开APK文件进行安装，8.0以上会检查未知来源应用安装权限
     */
    public void openAPKFile(Context context, String path, boolean isCheckInstallPermission) {
        if (path != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(path);
                //判断版本是否在7.0以上
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    if (isCheckInstallPermission) {
                        // On Android 8.0 and later, a missing unknown-sources permission is only
                        // logged; the call repeats with the check off, so the same installer
                        // intent is still sent.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.getPackageManager().canRequestPackageInstalls()) {
                            //没有未知来源应用安装权限
                            LogUtils.log("!hasInstallPermission");
                            openAPKFile(mActivity, path, false);
                            return;
                        }
                    }
                } else {
                    // Below Android 7.0, a plain file URI is enough, and FLAG_ACTIVITY_NEW_TASK
                    // lets the intent start from any context.
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The intent starts only if some activity can handle it, which avoids
                // ActivityNotFoundException; any other failure is caught and logged.
                List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
                if (list.size() > 0) {
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                LogUtils.log("e.printStackTrace()" + e.toString());
            }
        }
    }

    /**
     * Reports the finished download by bean id; every observer callback is empty, so the response
     * and any error are ignored.
     */
    private void getBuglyDown(int id) {
        HttpEngine.getBuglyDown(id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
