/*
 * Shows a vertically paged list of local videos, passed in through the launching Intent, and plays
 * the one on screen. One VideoView is inflated once and moved into the item holder of whichever
 * page the PagerLayoutManager reports. Playback loops until the page is released. The text button
 * opens a dialog with two options. The fast option converts the video's audio to a WAV file with
 * FFmpeg, uploads it, refreshes the stored user info and finishes with RESULT_OK. The exact option
 * opens VideoExtractActivity and passes its OK result back the same way.
 */
package com.ralraro.extractor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.adapter.LittleVideoAdapter;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the page listener in initVideoImgsDatas, so page callbacks from
 * PagerLayoutManager are what start and stop playback.
 */
public class VideoPlayActivity extends BaseActivity implements PagerLayoutManager.OnPageChangedListener {

    @BindView(R.id.rv_video)
    RecyclerView mRvLittleVideo;

    @BindView(R.id.fl_content)
    FrameLayout contentFrame;

    private PagerLayoutManager mPagerLayoutManager;
    private LittleVideoAdapter mLittleVideoAdapter;

    /**
     * Replaced in initData by the list taken from the "video_list" extra; the adapter is given
     * this list in initVideoImgsDatas.
     */
    List<VideoInfo> videoList = new ArrayList<>();

    /**
     * Container inflated from view_video that holds the player and play icon. It starts in
     * contentFrame and is later moved into the current item's fl_content_item. A View can have
     * only one parent, so it must be detached before each move.
     */
    private View videoView;
    private VideoView videoPlayer;

    private ImageView videoFirst;
    private ImageView videoplayPlayicon;
    ExtractSelectDialog extractSelectDialog;
    /**
     * Starts as the "position" extra and is the page scrolled to first; startPlay overwrites it
     * with every page it tries to play.
     */
    private int intPosition;
    int videoLenth;
    private int discernType;

    /**
     * Index of the page whose item is playing; it picks the video for the extract dialog and is
     * returned in the result Intent.
     */
    private int mCurrentPosition;
    /**
     * Last page released while it was current, or -1 right after the first page starts.
     * onPageSelected uses it to tell a duplicate selection apart from a return to a stopped page.
     */
    private int mLastStopPosition;
    LoginBean userInfo;

    /**
     * Keeps userInfo in step with the stored user JSON when a login or refresh broadcast arrives.
     * If the extract dialog is open, it is redrawn with the new data. Parse errors are swallowed,
     * so the old userInfo stays.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("message_type_refresh_userinfo") || intent.getAction().equals("message_type_login")) {
                try {
                    String json_userInfo = AlterUsetInfoUtils.getUserInfo();
                    if (!TextUtils.isEmpty(json_userInfo)) {
                        userInfo = com.alibaba.fastjson.JSON.parseObject(json_userInfo, LoginBean.class);
                        if (extractSelectDialog != null && extractSelectDialog.isShowing()) {
                            extractSelectDialog.updateUi(userInfo);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    @Override
    protected void initData() {
        // Needs to run before initVideoImgsDatas, which hands this list and start index to the
        // adapter and layout manager.
        videoList = (List<VideoInfo>) getIntent().getSerializableExtra("video_list");
        intPosition = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        immersionBar.fitsSystemWindows(true).fullScreen(false).statusBarColor(R.color.color_1b1b1b).statusBarDarkFont(false).init();
        initVideoView();
        initVideoImgsDatas();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registReciver();
    }

    @Override
    protected void getDatas() {
        String json_userInfo = AlterUsetInfoUtils.getUserInfo();
        if (!TextUtils.isEmpty(json_userInfo)) {
            userInfo = com.alibaba.fastjson.JSON.parseObject(json_userInfo, LoginBean.class);
        }
    }

    @OnClick({R.id.tv_text, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_text:
                // The dialog gets the local path of the current page's item. Playback is paused
                // while the dialog is open.
                showExtractSelectDialog(mLittleVideoAdapter.getData().get(mCurrentPosition).getVideoLocalPath());
                pause();
                MobclickAgent.onEvent(MyApplication.context, "no_watermark", "视频详情_文案提取");
                MobclickAgent.onEvent(MyApplication.context, "video_segment", "点击视频浏览");
                MobclickAgent.onEvent(MyApplication.context, "video_segment", "视频播放_字幕提取");
                break;
        }
    }

    @Override
    public void onPageInitComplete() {
        // Assigns mCurrentPosition and starts the page scrolled to in initVideoImgsDatas. For
        // example, with position extra 3, item 3 plays and mCurrentPosition becomes 3.
        startPlay(mCurrentPosition = intPosition, mLittleVideoAdapter.getData().get(mCurrentPosition).getVideoLocalPath());
        // With -1 here, a later onPageSelected for the same page fails the mLastStopPosition check
        // and is ignored, so the player is not restarted.
        mLastStopPosition = -1;
        MobclickAgent.onEvent(MyApplication.context, "no_watermark", "视频详情_浏览量");
    }

    @Override
    public void onPageRelease(int position, boolean isNext) {

        // Only a release of the playing page stops the player; releases of other pages are
        // ignored.
        if (mCurrentPosition == position) {
            mLastStopPosition = position;
            stopPlay();
            // The holder is null once the item has been recycled off screen. In that case only the
            // thumbnail restore is skipped.
            BaseViewHolder holder = (BaseViewHolder) mRvLittleVideo.findViewHolderForLayoutPosition(mCurrentPosition);
            if (holder != null) {
                ImageView imageView = holder.getView(R.id.iv_thumb_item);
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position, boolean isBottom) {
        // Example: page 2 plays and a second selection of 2 arrives while mLastStopPosition is -1,
        // so it returns. If page 2 was released first (mLastStopPosition = 2), selecting it again
        // restarts playback.
        if (mCurrentPosition == position && mLastStopPosition != position) {
            return;
        }
        startPlay(position, mLittleVideoAdapter.getData().get(position).getVideoLocalPath());
        mCurrentPosition = position;
        MobclickAgent.onEvent(MyApplication.context, "no_watermark", "视频详情_浏览量");
    }

    private void initVideoView() {
        getLayoutInflater();
        // Inflated with no parent so it can be added to and removed from different FrameLayouts
        // later.
        videoView = LayoutInflater.from(this).inflate(R.layout.view_video, null);
        videoPlayer = videoView.findViewById(R.id.video_view);
        videoplayPlayicon = videoView.findViewById(R.id.videoplay_playicon);
        // Index 0 puts the player under contentFrame's other children.
        contentFrame.addView(videoView, 0);
        // Toggles play and pause on each touch event it receives and shows the play icon while
        // paused. Returning false leaves the event unconsumed, so the view's own touch handling
        // still runs.
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        videoplayPlayicon.animate().alpha(1f);
                    } else {
                        videoPlayer.start();
                        videoplayPlayicon.animate().alpha(0f);
                    }
                }
                return false;
            }
        });
        videoplayPlayicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        videoplayPlayicon.animate().alpha(1f);
                    } else {
                        videoPlayer.start();
                        videoplayPlayicon.animate().alpha(0f);
                    }
                }
            }
        });
    }

    /**
     * 设置数据集
     */
    public void initVideoImgsDatas() {
        // Vertical paging layout. Its page callbacks arrive in onPageInitComplete, onPageSelected
        // and onPageRelease.
        mPagerLayoutManager = new PagerLayoutManager(this);
        mPagerLayoutManager.setOnPageChangedListener(this);
        mPagerLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRvLittleVideo.setLayoutManager(mPagerLayoutManager);
        mLittleVideoAdapter = new LittleVideoAdapter();
        mLittleVideoAdapter.setNewData(videoList);
        mRvLittleVideo.setAdapter(mLittleVideoAdapter);
        // Scrolls to the starting item without animation; the layout manager then reports the
        // initial page so playback can start there.
        mPagerLayoutManager.scrollToPosition(intPosition);
    }

    /**
     * 播放视频
     */
    private void startPlay(int position, String videoUrl) {
        //如果索引数据不合法
        if (position < 0 || position >= mLittleVideoAdapter.getData().size()) {
            return;
        }
        // Updated before the holder check, so it changes even when nothing ends up playing.
        this.intPosition = position;
        BaseViewHolder holder = (BaseViewHolder) mRvLittleVideo.findViewHolderForLayoutPosition(position);
        // The player is detached from any FrameLayout parent before the holder lookup. If the
        // holder is null (the item is not laid out), the method returns with the player attached
        // nowhere.
        ViewParent videoViewTop = videoView.getParent();
        if (videoViewTop instanceof FrameLayout) {
            ((FrameLayout) videoViewTop).removeView(videoView);
        }
        if (holder == null) {
            return;
        }

        // Hides the play icon because the new video starts on its own once it is prepared.
        videoplayPlayicon.animate().alpha(0f);
        FrameLayout vp = (FrameLayout) holder.getView(R.id.fl_content_item);
        videoFirst = holder.getView(R.id.iv_thumb_item);
        // Index 0 puts the player under the item's thumbnail. That thumbnail is faded out in
        // onPrepared and faded back in by stopPlay.
        vp.addView(videoView, 0);
        setVideoPath(videoUrl);
    }

    private void setVideoPath(final String videoUrl) {
        if (videoPlayer != null) {
            videoPlayer.setVideoPath(videoUrl);
            // Once prepared, the thumbnail fades out and the video's size is read from its
            // metadata to choose a layout, and then playback starts.
            videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (videoFirst != null) {
                        videoFirst.animate().alpha(0f);
                    }
                    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                    metadataRetriever.setDataSource(videoUrl);
                    String width = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH); //宽
                    String height = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT); // 高
                    try {
                        metadataRetriever.release();
                    } catch (Exception e) {
                    }
                    // Missing metadata gives 0 for both sizes, so the landscape branch is skipped
                    // and the layout stays as it is.
                    float videoWidth = TextUtils.isEmpty(width) ? 0 : Float.parseFloat(width);
                    float videoHeight = TextUtils.isEmpty(height) ? 0 : Float.parseFloat(height);
                    // Example: 1920x1080 is wider than high, so the player fills the parent's
                    // width with wrapped height. 720x1280 keeps the current layout params.
                    if (videoWidth > videoHeight) {
                        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        videoPlayer.setLayoutParams(layoutParams);
                    }
                    mediaPlayer.start();
                }
            });
            // Restarts the same player on completion, so each video loops until its page is
            // released.
            videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            // Any playback error closes the whole activity after a toast. Returning false means
            // the error is not marked as handled.
            videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.log("videoPlayer onError");
                    showToast("该视频无法播放");
                    finish();
                    return false;
                }
            });
        }

    }

    /**
     * 停止播放
     */
    private void stopPlay() {
        // The player is released first, then detached from the item, and the thumbnail fades back
        // in to cover the empty slot.
        videoRelease();
        ViewParent videoViewTop = videoView.getParent();
        if (videoViewTop instanceof FrameLayout) {
            ((FrameLayout) videoViewTop).removeView(videoView);
        }
        if (videoFirst != null) {
            videoFirst.animate().alpha(1f);
        }
    }

    private void videoRelease() {
        if (videoPlayer != null) {
            videoPlayer.stopPlayback();
            // Clearing these stops a late prepared callback from an old source from starting
            // playback, and stops looping after the release.
            videoPlayer.setOnCompletionListener(null);
            videoPlayer.setOnPreparedListener(null);
        }
    }

    private void showExtractSelectDialog(String realPath) {
        // The dialog is created once and reused. Its listener is replaced on every call so the
        // callbacks use the realPath passed this time.
        if (extractSelectDialog == null) {
            extractSelectDialog = new ExtractSelectDialog(mActivity);
        }
        extractSelectDialog.setListener(new ExtractSelectDialog.OnSelectListener() {
            @Override
            public void onFast(int lenth) {
                videoLenth = lenth;
                try {
                    // The 1800 limit matches the toast's 30 minutes, so lenth is treated as
                    // seconds; 1801 is rejected here.
                    if (lenth > 1800) {
                        showToast("视频时长不得超过30分钟，请自行分段裁剪再上传");
                        return;
                    }
                    String json_userInfo = AlterUsetInfoUtils.getUserInfo();
                    if (!TextUtils.isEmpty(json_userInfo)) {
                        LoginBean bean = com.alibaba.fastjson.JSON.parseObject(json_userInfo, LoginBean.class);
                        // The allowance is the sum of three time values from the stored user data.
                        // Example: 600 + 0 + 300 = 900, so a 1000-second video opens the upgrade
                        // prompt.
                        long maxLenth = bean.getData().getVideoTime() + bean.getData().getFlowVideoTime() + bean.getData().getFreeVideoTime();
                        if (maxLenth < lenth) {
                            final WarnDialog dialog = new WarnDialog(mActivity);
                            dialog.setListener(new WarnDialog.OnClickListener() {
                                @Override
                                public void onClick() {
                                    MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_时长不足引导");
                                    // The prompt sends non-VIP users (isVip 0) to VipHighActivity
                                    // and all others to VipActivity, both tagged with the same
                                    // "from" source.
                                    if (bean.getData().getIsVip() == 0) {
                                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_本地视频提取");
                                    } else {
                                        ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_本地视频提取");
                                    }
                                }
                            });
                            dialog.show();
                            dialog.setTvContent("剩余时长不足，升级会员可解除限制");
                            dialog.setTvSignin("立即前往");
                            return;
                        }
                    }
                    // This point is reached only when the video is within 1800 seconds and either
                    // no user JSON is stored or the allowance covers it.
                    extractSelectDialog.dismiss();
                    discernType = 0;
                    String tip = lenth <= 1800 ? "视频上传中，预计约1-2分钟内完成，请勿关闭软件" : "视频上传中，预计约3-5分钟内完成，请勿关闭软件";
                    showLoadingDialog(tip);
                    // Conversion and upload run asynchronously. The loading dialog is hidden later
                    // by the FFmpeg error callback or by the upload callbacks.
                    runFFmpegRxJava(realPath);
                } catch (Exception e) {
                    showToast("获取视频失败，请重试！");
                    hideLoadingDialog();
                }
                // Logged after the try block, so it fires on the success path and after a caught
                // exception, but not after the early returns.
                MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_识别说话内容");
            }

            @Override
            public void onExact(int lenth) {
                videoLenth = lenth;
                // When FileSizeUtil reports more than 500 for this path with argument 3, only a
                // single-button dialog is shown and nothing else happens.
                double fileSize = FileSizeUtil.getFileOrFilesSize(realPath, 3);
                if (fileSize > 500) {
                    new CommonSingleBtnDialog(mActivity).show();
                    return;
                }
                String json_userInfo = AlterUsetInfoUtils.getUserInfo();
                if (!TextUtils.isEmpty(json_userInfo)) {
                    LoginBean bean = com.alibaba.fastjson.JSON.parseObject(json_userInfo, LoginBean.class);
                    // Same allowance check and upgrade prompt as onFast, but there is no
                    // 1800-second cap here.
                    long maxLenth = bean.getData().getVideoTime() + bean.getData().getFlowVideoTime() + bean.getData().getFreeVideoTime();
                    if (maxLenth < lenth) {
                        final WarnDialog dialog = new WarnDialog(mActivity);
                        dialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_时长不足引导");
                                if (bean.getData().getIsVip() == 0) {
                                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_本地视频提取");
                                } else {
                                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_本地视频提取");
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
                intent.putExtra("Url", realPath);
                intent.putExtra("from", "videoplay");
                // Request code 14 is matched in onActivityResult, which passes an OK result
                // straight back to this activity's caller.
                startActivityForResult(intent, 14);
                MobclickAgent.onEvent(MyApplication.context, "home_page", "视频转文字_识别画面文字");
            }

            @Override
            public void onBuy() {
                // Reads the userInfo field set by getDatas, the broadcast receiver or
                // getConsumerInfo, not a fresh parse.
                if (userInfo.getData().getIsVip() == 0) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_本地视频提取");
                } else {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipActivity.class, "from", "充值成功来源_本地视频提取");
                }
            }
        });
        // With no stored user JSON, or when parsing fails, the login screen opens instead of the
        // dialog.
        try {
            String json_userInfo = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(json_userInfo)) {
                LoginBean bean = com.alibaba.fastjson.JSON.parseObject(json_userInfo, LoginBean.class);
                // show() runs before setVideoInfo, so the dialog is already showing when it gets
                // the path and user data.
                extractSelectDialog.show();
                extractSelectDialog.setVideoInfo(realPath, bean);
            } else {
                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
            }
        } catch (Exception e) {
            ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
        }
    }

    private String fileName;
    private void runFFmpegRxJava(String originPath) {
        // Above API 28 the WAV goes to the app's external cache directory; older versions use
        // Config.AUDIO_PATH. The name is a 5-character random string plus ".wav".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            fileName = getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".wav";
        } else {
            fileName = Config.AUDIO_PATH + "/" + StringUtils.getStringRandom(5) + ".wav";
        }
        // Asks for mono (-ac 1) 16 kHz (-ar 16000) 16-bit little-endian PCM audio written to
        // fileName. String.format finds no format specifiers, so the text passes through
        // unchanged. After splitting on spaces, index 2 is the "videoUrl" placeholder.
        String commands = "ffmpeg -i videoUrl -acodec pcm_s16le -f s16le -ac 1 -ar 16000 -f wav " + fileName;
        String[] command = String.format(commands, originPath, fileName).split(" ");
        // the input path is set after splitting so that spaces in it are kept
        command[2] = originPath;
        LogUtils.e("fileName---" + fileName);
        // Kept so uploadAudio can link the server's reply message to this source video.
        spVideoPath = originPath;

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(command)
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        // Reads the fileName field when FFmpeg finishes. Another conversion
                        // started before then would have changed it.
                        uploadAudio(fileName, true);
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(String message) {
                        LogUtils.e("onError-" + message);
                        hideLoadingDialog();
                        showToast("获取视频失败，请重试！");
                    }
                });
    }

    /**
     * Source path of the video whose audio is being uploaded; it becomes the stored value in
     * uploadAudio.
     */
    String spVideoPath;

    private void uploadAudio(String fileName, boolean needStartVideoUpload) {
        // The duration sent with the upload is the videoLenth stored by the dialog callback.
        HttpEngine.uploadAudio(AlterUsetInfoUtils.getToken(), fileName, videoLenth, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse bean) {
                LogUtils.i("onNext-" + com.alibaba.fastjson.JSON.toJSONString(bean));
                // Only status code 200 counts as success. Any other code hides the loading dialog
                // and shows the server's message.
                if (bean.getStatusCode() == 200) {
                    if (needStartVideoUpload) {
                        LogUtils.log(bean.getMessage() + "bean.getMessage()" + spVideoPath);
                        // Stores the source path under "video_check_path" plus the server message,
                        // so it can later be looked up by that message.
                        SPUtil.put(mActivity, "video_check_path" + bean.getMessage(), spVideoPath);
                    }
                    // Waits 3000 ms with the loading dialog still shown, then hides it and
                    // refreshes the user info, which finishes the activity on success.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();
                            getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), true);
                        }
                    }, 3000);
                } else {
                    hideLoadingDialog();
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network failure hides the loading dialog with no toast, and the user stays on
                // this screen.
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getConsumerInfo(String id, boolean need) {
        HttpEngine.getConsumerInfo(id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse bean) {
                LogUtils.i("更新用户信息++" + com.alibaba.fastjson.JSON.toJSONString(bean));
                // On any status other than 200 nothing happens; the loading dialog was already
                // hidden by uploadAudio.
                if (bean.getStatusCode() == 200) {
                    if (need) {
                        SPUtil.put(MyApplication.context, "isCreate", true);
                    }
                    // Round-trips the response through JSON to turn it into a LoginBean. The same
                    // JSON text is saved as the stored "userInfo".
                    userInfo = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(bean), LoginBean.class);
                    SPUtil.put(MyApplication.context, "userInfo", com.alibaba.fastjson.JSON.toJSONString(bean));
                    // This activity's own receiver also gets this action, so any other registered
                    // screens refresh from the stored data too.
                    sendBroadcast(new Intent("message_type_refresh_userinfo"));
                    Intent intent = new Intent();
                    // Returns the current page index to the caller before finishing.
                    intent.putExtra("position", mCurrentPosition);
                    LogUtils.log("mCurrentPosition" + mCurrentPosition);
                    setResult(RESULT_OK, intent);
                    showLongToast("视频已上传识别，稍后可在【字幕管理】中查看结果");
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
    protected void onResume() {
        super.onResume();
        // Resumes the current video after the activity returns, for example after pause() was
        // called when the extract dialog opened.
        play();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registReciver in initView.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Starts playback only if it is stopped. The play icon is shown while paused and hidden while
     * playing, and pause() below does the reverse.
     */
    private void play() {
        if (videoPlayer != null && !videoPlayer.isPlaying()) {
            videoplayPlayicon.animate().alpha(0f);
            videoPlayer.start();
        }
    }

    private void pause() {
        if (videoPlayer != null && videoPlayer.isPlaying()) {
            videoplayPlayicon.animate().alpha(1f);
            videoPlayer.pause();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request started by onExact (code 14) is passed on; other results are ignored.
        if (requestCode == 14 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("position", mCurrentPosition);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Listens for the two actions the receiver handles: a user-info refresh and a login.
     */
    private void registReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("message_type_refresh_userinfo");
        intentFilter.addAction("message_type_login");
        registerReceiver(broadcastReceiver, intentFilter);
    }
}
