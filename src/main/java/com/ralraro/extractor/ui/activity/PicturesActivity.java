/*
 * Shows a list of image paths, passed in the launching intent as a serializable list, as
 * horizontally paged items and tracks which page is current so the text button can send that one
 * path to RecognizePhotoActivity. A second flow takes a local video path through
 * ExtractSelectDialog: after checking the user's remaining time quota it either converts the audio
 * to a WAV file with FFmpeg and uploads it, or hands the path to VideoExtractActivity. A
 * successful upload refreshes the stored user info, broadcasts the refresh and closes with
 * RESULT_OK. A receiver registered in initView and removed in onDestroy keeps the cached LoginBean
 * and an open dialog current.
 */
package com.ralraro.extractor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.PicturesAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.FileSizeUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.view.dialog.CommonSingleBtnDialog;
import com.ralraro.extractor.view.dialog.ExtractSelectDialog;
import com.ralraro.extractor.view.dialog.WarnDialog;
import com.ralraro.extractor.widget.PagerLayoutManager;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PicturesActivity extends BaseActivity implements PagerLayoutManager.OnPageChangedListener {

    @BindView(R.id.rv_video)
    RecyclerView mRvLittleVideo;
    private PicturesAdapter picturesAdapter;
    private PagerLayoutManager mPagerLayoutManager;
    /**
     * Index of the page on screen; reset to 0 when paging starts and read by the text button to
     * pick which path to send.
     */
    private int mCurrentPosition;
    /**
     * Last page released while it was current, or -1 after initialization; lets onPageSelected
     * tell a real return to a page from a repeated selection of the same page.
     */
    private int mLastStopPosition;
    private ImageView videoplayPlayicon;
    /**
     * Video path of the last FFmpeg run, kept so a successful upload can store it under a key
     * built from the server message.
     */
    String spVideoPath;
    private String fileName;
    private int discernType;
    /**
     * Image paths shown by the pager; initData replaces this list with the intent's list, which is
     * null if the data_list extra is missing.
     */
    List<String> videoList=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initData() {
             // The cast is unchecked, so the caller must put a List of String under data_list.
             videoList= (List<String>) getIntent().getSerializableExtra("data_list");
    }

    @Override
    protected void initView() {
        immersionBar.fitsSystemWindows(true).fullScreen(false).statusBarColor(R.color.color_1b1b1b).statusBarDarkFont(false).init();
        // initDatas hands videoList to the adapter, so the list must already be loaded by this
        // point.
        initDatas();
        registReciver();
    }

    @Override
    protected void getDatas() {
        // Parses the cached user JSON into the shared userInfo field; when nothing is stored, the
        // field keeps its previous value, which may be null.
        String userInfo = AlterUsetInfoUtils.getUserInfo();
        if (!TextUtils.isEmpty(userInfo)) {
            this.userInfo = JSON.parseObject(userInfo, LoginBean.class);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_text:
                // Wraps the image on screen in a list because RecognizePhotoActivity reads a list
                // under path; onActivityResult reacts only to request code 14, so this launch's
                // result does not close the activity.
                List<String> videoPath=new ArrayList<>();
                videoPath.add(videoList.get(mCurrentPosition));
                Intent intent = new Intent(mActivity, RecognizePhotoActivity.class);
                intent.putExtra("path", (Serializable) videoPath);
                startActivityForResult(intent,3);
                MobclickAgent.onEvent(MyApplication.context, "no_watermark", "图片详情_文案提取");
                break;
        }
    }

    @Override
    public void onPageInitComplete() {
        // Paging starts on the first item, and -1 marks that no page has been released yet.
        mCurrentPosition = 0;
        mLastStopPosition = -1;
        MobclickAgent.onEvent(MyApplication.context, "no_watermark", "图片详情_浏览量");
    }

    @Override
    public void onPageRelease(int position, boolean isNext) {
        // Remembers that the current page left the screen, so selecting it again counts as a new
        // view.
        if (mCurrentPosition == position){
            mLastStopPosition = position;
        }
    }

    @Override
    public void onPageSelected(final int position, boolean isNext) {
        // Skips a repeated callback for the page already shown unless it was released in between.
        // Example: with current 2 and last stop 2, selecting 2 again passes and logs a view; at
        // start, with current 0 and last stop -1, selecting 0 returns, so onPageInitComplete logs
        // the first view.
        if (mCurrentPosition == position && mLastStopPosition != position) {
            return;
        }
        mCurrentPosition = position;
        MobclickAgent.onEvent(MyApplication.context, "no_watermark", "图片详情_浏览量");
    }

    private void initDatas() {
        mPagerLayoutManager = new PagerLayoutManager(PicturesActivity.this);
        mPagerLayoutManager.setOnPageChangedListener(this);
        mPagerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvLittleVideo.setLayoutManager(mPagerLayoutManager);
        picturesAdapter = new PicturesAdapter();
        mRvLittleVideo.setAdapter(picturesAdapter);
        picturesAdapter.setNewData(videoList);
    }

    ExtractSelectDialog extractSelectDialog;
    /**
     * Video length most recently reported by the dialog, in seconds since 1800 is the 30-minute
     * cap; it is sent with the audio upload.
     */
    int videoLenth;

    /**
     * Reuses one dialog instance, but installs a fresh listener on every call so the callbacks
     * capture the current realPath.
     */
    private void showExtractSelectDialog(final String realPath) {
        if (extractSelectDialog == null) {
            extractSelectDialog = new ExtractSelectDialog(mActivity);
        }
        extractSelectDialog.setListener(new ExtractSelectDialog.OnSelectListener() {
            @Override
            public void onFast(int videoLenth) {
                PicturesActivity.this.videoLenth = videoLenth;
                try {
                    // 1800 seconds is 30 minutes; longer videos are refused before any quota
                    // check.
                    if (videoLenth > 1800) {
                        showToast("视频时长不得超过30分钟，请自行分段裁剪再上传");
                        return;
                    }
                    String userInfo = AlterUsetInfoUtils.getUserInfo();
                    if (!TextUtils.isEmpty(userInfo)) {
                        final LoginBean userInfoBean = JSON.parseObject(userInfo, LoginBean.class);
                        int dispatchedVideoTime = userInfoBean.getData().getVideoTime();
                        int uploadVideoTime = userInfoBean.getData().getFlowVideoTime();
                        int freeVideoTime = userInfoBean.getData().getFreeVideoTime();
                        // Quota is the sum of three time balances. For example, 600 + 300 + 60 =
                        // 960 is too little for a 1000-second video, so the warning shows and
                        // nothing is extracted.
                        int allTime = dispatchedVideoTime + uploadVideoTime + freeVideoTime;
                        if (allTime < videoLenth) {
                            final WarnDialog dialog = new WarnDialog(mActivity);
                            dialog.setListener(new WarnDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_时长不足引导");
                                    // Users with isVip 0 go to VipHighActivity, and everyone else
                                    // goes to VipActivity.
                                    if (userInfoBean.getData().getIsVip() == 0) {
                                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_本地视频提取");
                                    } else
                                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_本地视频提取");
                                }
                            });
                            dialog.show();
                            dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                            dialog.setTvSignin("立即前往");
                            return;
                        }
                    }
                    // With no stored user info, the quota check is skipped and extraction goes
                    // ahead.
                    extractSelectDialog.dismiss();
                    PicturesActivity.this.discernType = 0;
                    PicturesActivity.this.showLoadingDialog("正在提取文案...");
                    runFFmpegRxJava(realPath);
                } catch (Exception e) {
                    PicturesActivity.this.showToast("获取视频失败，请重试！");
                    hideLoadingDialog();
                }
                MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_识别说话内容");
            }

            @Override
            public void onExact(int videoLenth) {
                PicturesActivity.this.videoLenth = videoLenth;
                // size in MB
                double fileOrFilesSize = FileSizeUtil.getFileOrFilesSize(realPath, 3);
                // Files larger than 200 MB stop here with a single-button dialog.
                if (fileOrFilesSize > 200) {
                    new CommonSingleBtnDialog(PicturesActivity.this.mActivity).show();
                    return;
                }
                // Applies the same quota rule as onFast but without the 30-minute cap, and parse
                // exceptions here are not caught.
                final LoginBean userInfoBean;
                String userInfo = AlterUsetInfoUtils.getUserInfo();
                if (!TextUtils.isEmpty(userInfo)) {
                    userInfoBean = JSON.parseObject(userInfo, LoginBean.class);
                    int dispatchedVideoTime = userInfoBean.getData().getVideoTime();
                    int uploadVideoTime = userInfoBean.getData().getFlowVideoTime();
                    int freeVideoTime = userInfoBean.getData().getFreeVideoTime();
                    int allTime = dispatchedVideoTime + uploadVideoTime + freeVideoTime;
                    if (allTime < videoLenth) {
                        final WarnDialog dialog = new WarnDialog(mActivity);
                        dialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_时长不足引导");
                                if (userInfoBean.getData().getIsVip() == 0) {
                                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_本地视频提取");
                                } else
                                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_本地视频提取");
                            }
                        });
                        dialog.show();
                        dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                        dialog.setTvSignin("立即前往");
                        return;
                    }
                }
                // The result comes back under request code 14, which onActivityResult turns into
                // RESULT_OK and finish.
                Intent intent = new Intent(mActivity, VideoExtractActivity.class);
                intent.putExtra("Url", realPath);
                startActivityForResult(intent, 14);
                MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_识别画面文字");
            }

            @Override
            public void onBuy() {
                // Reads the userInfo field filled by getDatas or the receiver, rather than parsing
                // the stored JSON again.
                if (userInfo.getData().getIsVip() == 0) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_本地视频提取");
                } else
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_本地视频提取");
            }
        });
        // The dialog is shown only when user info is stored; with none, or if parsing throws, the
        // login screen opens instead.
        try {
            String consumerInfoBeanStr = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(consumerInfoBeanStr)) {
                LoginBean bean = JSON.parseObject(consumerInfoBeanStr, LoginBean.class);
                extractSelectDialog.show();
                extractSelectDialog.setVideoInfo(realPath, bean);
            } else {
                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
            }
        } catch (Exception e) {
            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
        }

    }

    private void runFFmpegRxJava(String videoPath) {
        // Above Android 9 (API 28) the WAV goes to the app's external cache, and otherwise under
        // Config.AUDIO_PATH; a 5-character random name keeps separate runs apart.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            fileName = getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".wav";
        } else {
            fileName = Config.AUDIO_PATH + "/" + StringUtils.getStringRandom(5) + ".wav";
        }
        // The format string has no placeholders, so its arguments are ignored; videoUrl is only a
        // token that gets overwritten after splitting.
        String cmd = String.format("ffmpeg -i videoUrl -acodec pcm_s16le -f s16le -ac 1 -ar 16000 -f wav " + fileName, videoPath, fileName);
        String[] commond = cmd.split(" ");
        // Index 2 is the token after -i; inserting the path after the split keeps spaces in it
        // from breaking it into several arguments.
        commond[2] = videoPath;
        LogUtils.e("fileName---" + fileName);
        spVideoPath = videoPath;
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commond)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        boolean isVideo = true;
                        uploadAudio(fileName, isVideo);
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(String message) {

                    }
                });
    }

    private void uploadAudio(String file, final boolean isVideo) {
        // Sends the token, the WAV path and videoLenth; the observer shows its own loading text on
        // subscribe and hides it on next, error and complete.
        HttpEngine.uploadAudio(AlterUsetInfoUtils.getToken(), file, videoLenth, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("提交中...");

            }

            @Override
            public void onNext(BaseResponse bean) {
                LogUtils.i("onNext-" + JSON.toJSONString(bean));
                hideLoadingDialog();
                // On status 200, the server message becomes part of an SP key that maps to the
                // source video path, and then user info is reloaded; any other code shows the
                // message as a toast.
                if (bean.getStatusCode() == 200) {
                    if (isVideo) {
                        LogUtils.log(bean.getMessage() + "bean.getMessage()" + spVideoPath);
                        SPUtil.put(mActivity, "video_check_path" + bean.getMessage(), spVideoPath);
                    }
                    // The true flag makes getConsumerInfo set isCreate, and its success path
                    // finishes this activity with RESULT_OK.
                    getConsumerInfo(String.valueOf((AlterUsetInfoUtils.getId())), true);
                } else {
                    showToast(bean.getMessage());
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
     * Fetches the user record, stores it as JSON under userInfo, updates the field, broadcasts the
     * refresh and closes with RESULT_OK; a non-200 reply or an error leaves the activity open.
     */
    private void getConsumerInfo(String id, final boolean isFromUploadVideo) {
        HttpEngine.getConsumerInfo(id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse bean) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(bean));
                if (bean.getStatusCode() == 200) {
                    if (isFromUploadVideo) {
                        SPUtil.put(MyApplication.context, "isCreate", true);
                    }
                    // The whole response is re-serialized and parsed as a LoginBean, so the
                    // response shape must match that bean.
                    userInfo = JSON.parseObject(JSON.toJSONString(bean), LoginBean.class);
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(bean));
                    // This broadcast also reaches this activity's own receiver, which parses the
                    // stored JSON again.
                    sendBroadcast(new Intent("message_type_refresh_userinfo"));
                    setResult(RESULT_OK);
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

    LoginBean userInfo;
    /**
     * Handles user-info refresh and login broadcasts by parsing the stored JSON rather than
     * reading the intent, and pushes the new bean into the extract dialog only while it is
     * showing; parse errors are swallowed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_refresh_userinfo") || intent.getAction().equals("message_type_login")) {
                try {
                    String userInfo = AlterUsetInfoUtils.getUserInfo();
                    if (!TextUtils.isEmpty(userInfo)) {
                        PicturesActivity.this.userInfo = JSON.parseObject(userInfo, LoginBean.class);
                        if (extractSelectDialog != null && extractSelectDialog.isShowing())
                            extractSelectDialog.updateUi(PicturesActivity.this.userInfo);
                    }
                } catch (Exception e) {

                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReciver in initView; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the video extraction screen closes this activity; other
        // request codes are ignored.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    private void registReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("message_type_refresh_userinfo");
        filter.addAction("message_type_login");
        registerReceiver(broadcastReceiver, filter);
    }
}
