/*
 * Plays a local video, lets the user pick a time range on a thumbnail strip and a crop rectangle
 * on an overlay, then cuts that range with FFmpeg and uploads the result for server-side
 * processing. The VideoView's prepared callback fills the size and duration fields, builds the
 * thumbnails, sizes the crop overlay and starts a 200 ms progress loop on the shared handler.
 * Pressing next runs cutSize, which either encodes the whole range in one pass and uploads it, or
 * splits ranges of three minutes or more into two halves encoded by two FFmpeg wrappers and
 * uploaded separately under one tptId. Two flags record which half was accepted, and once both are
 * set the user info is refreshed and the activity finishes with RESULT_OK.
 */
package com.ralraro.extractor.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mediacodec.VideoEncode;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.UploadResponse;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.rxhttp.FileUploadnew;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.FileSizeUtil;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.SPUtil;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.NoLineCutView;
import com.ralraro.extractor.view.ThumbnailView;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.CommonSingleBtnDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The loading dialog, toast and mActivity members used throughout are not declared here and come
 * from BaseActivity, whose initData and initView hooks this class fills in.
 */
public class VideoExtractActivity extends BaseActivity {

    @BindView(R.id.title_view)
    TitleView titleView;

    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.seekbar)
    SeekBar seekBar;
    @BindView(R.id.tv_current_time)
    TextView tvCurrentTime;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    /**
     * Range selector whose left and right intervals changeTime turns into startTime and endTime in
     * milliseconds.
     */
    @BindView(R.id.videoedit_thumbnailView)
    ThumbnailView videoeditThumbnailView;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.video_view)
    VideoView videoView;
    /**
     * Crop overlay; getCutArr returns left, top, right and bottom in overlay pixels, which every
     * encode method scales into video pixels.
     */
    @BindView(R.id.cutview)
    NoLineCutView cutView;
    /**
     * Holds FRAMES ImageViews added by initThumbContainer; setImgThumb later fills them by child
     * index, so the children must exist before bitmaps are posted.
     */
    @BindView(R.id.videoedit_thumbview_container)
    LinearLayout videoeditThumbviewContainer;

    /**
     * Set only in onPrepared; until then they are 0, and the crop math would give a zero-sized
     * crop.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Duration in milliseconds from the MediaPlayer, used to map thumbnail-strip pixels to time.
     */
    private int videoDuration;
    /**
     * Read from the "Url" extra and used directly as a file path for File, MediaMetadataRetriever
     * and the FFmpeg -i argument.
     */
    private String videoUrl;
    /**
     * Created during field initialisation on the main thread, so everything posted to it runs on
     * the UI thread; removeCallbacksAndMessages(null) on it also drops the delayed upload
     * follow-ups posted below.
     */
    private Handler handler = new Handler();
    /**
     * Reposts itself every 200 ms whether or not the video is playing, so it keeps running while
     * paused until the handler's callbacks are removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // onDestroy removes this callback before release sets videoView to null, which keeps
            // this dereference from running on a null view.
            if (videoView.isPlaying()) {
                // 更新播放进度的逻辑
                int currentPosition = videoView.getCurrentPosition();
                // 更新进度条和当前播放时间等UI
                seekBar.setProgress(currentPosition);
                // The seek bar max is the duration in milliseconds, so bar progress and player
                // position share one unit.
                tvCurrentTime.setText(time(videoView.getCurrentPosition()));
            }
            // 定时器逻辑，每200毫秒更新一次进度
            handler.postDelayed(this, 200);
        }
    };
    /**
     * Counts layout changes of the video view; only the first two (values 0 and 1) resize the crop
     * overlay.
     */
    int isFirstMeasure = 0;
    /**
     * Video view size captured when the overlay was first laid out; 0 means not yet measured,
     * which the reset button checks.
     */
    int cutviewW;
    int cutviewH;

    /**
     * One LayoutParams instance shared by all thumbnail cells and created only once.
     */
    private ViewGroup.LayoutParams layoutParams;
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;
    /**
     * Number of thumbnail cells, and the divisor for both the cell width and the spacing between
     * extracted frames.
     */
    private final int FRAMES = 15;
    /**
     * Selection bounds in milliseconds; onPrepared sets endTime to the full duration, so the
     * default selection is the whole video.
     */
    private int startTime = 0;
    private int endTime;

    LoginBean userInfo;
    /**
     * While true, play() does nothing, so the completion loop cannot restart playback during a
     * cut; FFmpeg completion clears it.
     */
    private boolean isEditing;
    /**
     * Path of the first output file, read later by eidtSucc.
     */
    String fileName;
    /**
     * Set by the section-upload callbacks, true for sort 1 and for any other sort respectively;
     * the user-info refresh fires only when both are true.
     */
    boolean isFirstSucc = false;
    boolean isSecondSucc = false;
    /**
     * Random 10-character value made once in initData and sent with both section uploads.
     */
    String tptId;
    /**
     * fileSize is the human-readable size; fileSizeNum is the number shown with an MB suffix and
     * compared against 100 by the next button.
     */
    String fileSize;
    double fileSizeNum;
    /**
     * "from" extra; the value "videoplay" changes what happens after the final user-info refresh.
     */
    String from;

    @Override
    protected void getDatas() {

    }

    @Override
    protected void initData() {
        if (getIntent() != null) {
            videoUrl = getIntent().getStringExtra("Url");
            from = getIntent().getStringExtra("from");
            LogUtils.log("videoUrl:" + videoUrl);

            // File.length() is 0 for a missing file, which formetFileSize turns into "0B".
            fileSize = formetFileSize(new File(videoUrl).length());

            fileSizeNum = FileSizeUtil.getFileOrFilesSize(videoUrl, 3);

        }
        LogUtils.log("fileSizeNum" + fileSizeNum);
        // Any failure reading or parsing the stored user info is swallowed, leaving userInfo null.
        try {
            String userInfo = AlterUsetInfoUtils.getUserInfo();
            if (!TextUtils.isEmpty(userInfo)) {
                this.userInfo = JSON.parseObject(userInfo, LoginBean.class);
            }
        } catch (Exception e) {

        }
        // Generated before any upload so both halves of a split extraction carry the same id.
        tptId = StringUtils.getStringRandom(10);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activtity_video_extract;
    }

    @Override
    protected void initView() {
        // The left title button closes the screen; the right one has no action.
        titleView.setOnTopBarClick(new TitleView.OnTopBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        initVieoView();

    }

    @OnClick({R.id.iv_play, R.id.tv_next, R.id.tv_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                // The selected state of the play icon marks the paused state: it is set when
                // pausing and cleared when resuming.
                if (videoView.isPlaying()) {
                    ivPlay.setSelected(true);
                    pause();
                } else {
                    ivPlay.setSelected(false);
                    play();
                }

                break;
            case R.id.tv_next:
                // Files of 100 or more show a confirm dialog with an estimate of fileSizeNum / 50
                // minutes, rounded; for example 230 gives 4.6, shown as 5.
                if (fileSizeNum >= 100) {
                    CommonSingleBtnDialog dialog = new CommonSingleBtnDialog(mActivity);
                    dialog.show();
                    dialog.setContent("本视频大小为" + fileSize + "，预计耗时约" + Math.round(fileSizeNum / 50) + "分钟，是否继续提取？");
                    dialog.setTvSignin("确定");
                    dialog.setListener(new CommonSingleBtnDialog.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Confirming the dialog is the only way large files reach cutSize; the
                            // return below keeps the cut from starting before that.
                            cutSize();
                            // The result is marked OK as soon as the cut starts, not when the
                            // upload finishes.
                            setResult(RESULT_OK);
                        }
                    });


                    return;
                }
                cutSize();
                setResult(RESULT_OK);
                break;
            case R.id.tv_reset:
                // A width of 0 means the overlay has not been measured yet, so there is nothing to
                // reset to.
                if (cutviewW == 0) {
                    return;
                }

                // Same arguments as the first layout pass; note the precedence: with a height of
                // 1000 and dp2Px(100) of 300, the third value is (1000 - 150) / 2 = 425.
                cutView.initParams(cutviewW, cutviewH, (cutviewH - UIUtils.dp2Px(100) / 2) / 2, cutviewW / 6);

                cutView.requestLayout();
                break;
        }
    }

    private void cutSize() {
        // Pausing and setting isEditing first stops the completion listener from restarting
        // playback while encoding.
        pause();
        isEditing = true;
        showLoadingDialog("视频上传中...1%");
        LogUtils.log("<200");

        // The output goes to the external cache directory under a random 5-character name.
        String file = getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".mp4";
        fileName = file;
        // The split threshold is 180000 ms: a 179 s selection is encoded in one pass, a 180 s
        // selection in two halves.
        if (endTime - startTime < 3 * 60 * 1000) {

            try {
                // This catch only covers exceptions thrown while setting up; encoding errors
                // arrive later in the subscriber's onError.
                runFFmpegRxJava(file, false);
            } catch (Exception e) {
                LogUtils.log("runFFmpegRxJava Exception" + e.toString());
            }
        } else {
            // Both halves start at the same time: the first through RxFFmpeg uploading as sort 1,
            // the second through EpEditor uploading as sort 3, so they can finish in either order.
            runFFmpegRxJava(file, true);
            cropVideo(getExternalCacheDir() + "/" + StringUtils.getStringRandom(5) + ".mp4");

        }
    }

    private void initVieoView() {
        // Size-dependent setup waits for onPrepared, since width, height and duration are unknown
        // until the player has loaded the file.
        videoView.setVideoPath(videoUrl);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                //当视频准备好后，才会播放视频
                LogUtils.log("onPrepared-----");
                videoWidth = mediaPlayer.getVideoWidth();
                videoHeight = mediaPlayer.getVideoHeight();
                videoDuration = mediaPlayer.getDuration();
                LogUtils.log("videoDuration" + (videoDuration / 1000));
                seekBar.setMax(mediaPlayer.getDuration());

                // Before any range is chosen the label reports the full duration in whole seconds.
                tvTime.setText("视频大小：" + fileSizeNum + "MB，已选取：" + videoDuration / 1000 + "秒");
                endTime = videoDuration;
                tvDuration.setText(time(mediaPlayer.getDuration()));
                // Width and height are read again from file metadata; empty values become 0, and 0
                // > 0 is false, so the layout is then left unchanged.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(videoUrl);// videoPath 本地视频的路径
                String sWidth = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String sHeight = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                float width = !TextUtils.isEmpty(sWidth) ? Float.parseFloat(sWidth) : 0;
                float height = !TextUtils.isEmpty(sHeight) ? Float.parseFloat(sHeight) : 0;
                // For landscape video the view is widened to the screen width less 20 dp, with
                // height -2, which is WRAP_CONTENT.
                if (width > height) {
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    layoutParams.height = -2;
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels - UIUtils.dp2Px(20);
                    videoView.setLayoutParams(layoutParams);
                }
                // Both need the container width and duration, and initThumbContainer must add the
                // cells before setImgThumb posts bitmaps into them by index.
                initThumbContainer();
                setImgThumb();
                // Sizes the crop overlay to match the video view, since the view's final size is
                // only known after layout.
                videoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only the first two layout passes reset the overlay; later passes just
                        // increment the counter and leave the overlay as it is.
                        if (isFirstMeasure <= 1) {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cutView.getLayoutParams();
                            layoutParams.height = videoView.getHeight();
                            layoutParams.width = videoView.getWidth();
                            layoutParams.gravity = Gravity.CENTER;
                            cutView.setLayoutParams(layoutParams);
                            cutView.initParams(videoView.getWidth(), videoView.getHeight(), (videoView.getHeight() - UIUtils.dp2Px(100) / 2) / 2, videoView.getWidth() / 6);
                            cutviewW = videoView.getWidth();
                            cutviewH = videoView.getHeight();
                        }
                        isFirstMeasure++;
                    }
                });
                play();
                // Clearing the handler first keeps a single progress loop running even if
                // onPrepared fires again.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(runnable, 0);

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarts playback for looping; play() skips this while a cut is in progress.
                play();  //循环播放
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Seeking is applied only while playing; when paused the bar stays where dragged
                // but the video does not move until the progress loop overwrites the bar during
                // playback.
                if (videoView.isPlaying()) {
                    videoView.seekTo(progress);
                }
            }
        });
        videoeditThumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float left, float right) {
                // Each border move recomputes startTime and endTime, and a change of scroll state
                // seeks the video to the new start.
                changeTime();
            }

            @Override
            public void onScrollStateChange() {
                changeVideoPlay();
            }
        });

    }

    //改变时间
    private void changeTime() {
        // Maps the strip's pixel intervals to milliseconds over a usable width of the view width
        // less 17 dp per side. Example: view 1000 px, 17 dp = 51 px gives 898 px; a left interval
        // of 89.8 px is 0.1, and with a 60000 ms video startTime is 6000.
        float left = videoeditThumbnailView.getLeftInterval();
        float width = videoeditThumbnailView.getWidth() - UIUtils.dp2Px(17) * 2;
        float l = left / width;

        startTime = (int) (videoDuration * l);
        float right = videoeditThumbnailView.getRightInterval();
        float r = right / width;

        endTime = (int) (videoDuration * r);
        // Seconds are truncated by integer division before display.
        setTvTime(startTime / 1000, endTime / 1000);

        LogUtils.log("left" + left + "=====" + l);
        LogUtils.log("right" + right + "=====" + r);
    }

    //改变视频播放位置
    private void changeVideoPlay() {
        if (videoView != null) {
            // Jumps to the start of the chosen range so the user sees where the cut begins.
            videoView.seekTo(startTime);
        }
    }

    private void setTvTime(int start, int end) {
        // A reversed selection would give a negative total, which the label clamps to 0.
        int totalTime = end - start;
        LogUtils.log("endTime:" + end + "==startTime" + start + "==totalSecond" + totalTime);
        if (tvTime != null) {
            tvTime.setText("视频大小：" + fileSizeNum + "MB，已选取：" + (totalTime < 0 ? 0 : totalTime) + "秒");
        }
    }

    /**
     * 初始化缩略图容器
     */
    private void initThumbContainer() {
        int SECOND = 1000;
        // 1秒
        int s = 1 * SECOND;
        // 1秒对应的像素宽度，最小选取间隔为3秒
        int eachInterVal = (int) (1.0f * s / videoDuration * videoeditThumbviewContainer.getWidth());
        int interval = eachInterVal;
        LogUtils.log("pxWidth" + interval + "==" + videoeditThumbviewContainer.getWidth());
        videoeditThumbnailView.setMinInterval(interval * 3);
        if (layoutParams == null) {
            // Each cell gets an equal share of the container width, for example 900 / 15 = 60 px.
            int width = videoeditThumbviewContainer.getWidth() / FRAMES;
            layoutParams = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        for (int i = 0; i < FRAMES; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            // Grey placeholder shown until the thumbnail for this cell arrives.
            imageView.setBackgroundColor(Color.parseColor("#666666"));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            videoeditThumbviewContainer.addView(imageView);
        }
    }


    /**
     * 设置缩略图
     */
    private void setImgThumb() {
        // Frames are decoded on a background thread and each bitmap is posted to the main-thread
        // handler for display.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(videoUrl);
                // If the duration metadata is missing or unparseable, the spacing stays 1 ms, so
                // all frames come from the first milliseconds of the file.
                long interval = 1;
                try {
                    interval = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever
                            .METADATA_KEY_DURATION)) / FRAMES;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < FRAMES; i++) {
                    // getFrameAtTime takes microseconds, hence the × 1000; with a 60000 ms video
                    // the spacing is 4000 ms and frame i is taken at i × 4000000 µs, snapped to
                    // the nearest sync frame.
                    final Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * interval * 1000,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // A per-iteration copy is needed because the posted Runnable can only capture
                    // an effectively final variable.
                    int finalI = i;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = (ImageView) videoeditThumbviewContainer.getChildAt(finalI);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void play() {
        // Guarded by isEditing so no path restarts playback while an extraction runs.
        if (videoView != null && !videoView.isPlaying() && !isEditing) {
            videoView.start();

        }
    }

    private void pause() {

        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();

            }
        }

    }

    private void release() {
        //释放
        if (videoView != null) {
            pause();
            videoView.stopPlayback();
            // Nulling the view is why other methods check videoView for null before use.
            videoView = null;
        }

    }

    /**
     * Formats a millisecond length as elapsed time; GMT+0 keeps the epoch-based Calendar from
     * shifting by the local zone. Under 60 s only seconds show, under 6 minutes minutes and
     * seconds, otherwise hours too; 75000 gives 1 min 15 s and 400000 gives 0 h 6 min 40 s. H is
     * hour of day, so lengths of 24 hours or more wrap.
     */
    protected String time(long millionSeconds) {
        SimpleDateFormat simpleDateFormat;
        if (millionSeconds < 60 * 1000) {
            simpleDateFormat = new SimpleDateFormat("s秒");
        } else if (millionSeconds < 6 * 60 * 1000) {
            simpleDateFormat = new SimpleDateFormat("m分s秒");
        } else {
            simpleDateFormat = new SimpleDateFormat("H小时m分s秒");
        }
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millionSeconds);
        return simpleDateFormat.format(calendar.getTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing handler callbacks before release stops the progress loop and cancels any
        // pending delayed user-info refresh.
        handler.removeCallbacksAndMessages(null);
        release();

    }

    /**
     * Crops the whole video with a MediaCodec-based encoder instead of FFmpeg, using the overlay
     * rectangle for both output size and texture coordinates.
     */
    public void cutVideo(String fileName) {
        //使用 MediaCodec方式裁剪
        VideoEncode videoEncode = new VideoEncode();
        videoEncode.setEncoderListener(new VideoEncode.OnEncoderListener() {
            @Override
            public void onStart() {
                LogUtils.log("onStart");

            }

            @Override
            public void onStop() {
                LogUtils.log("onStop");
                // On stop the encoder is released and the dialog hidden before the output is
                // handed to the media scanner.
                videoEncode.release();
                hideLoadingDialog();
                MediaScannerConnection.scanFile(VideoExtractActivity.this,
                        new String[]{fileName}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });

            }

            @Override
            public void onProgress(int progress) {
                LogUtils.log("onProgress = " + progress);


            }
        });


        float[] cutArr = cutView.getCutArr();
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];

        int rectWidth = cutView.getRectWidth();
        int rectHeight = cutView.getRectHeight();
        // The crop is a fraction of the overlay rectangle; for left 200, right 800 and a 1000 px
        // rectangle it is 0.6, which on 1920 px video gives 1152 px.
        float cutWidth = right / rectWidth - left / rectWidth;
        float cutHeight = bottom / rectHeight - top / rectHeight;
        int cutWidth2 = (int) (videoWidth * cutWidth);
        int cutHeight2 = (int) (videoHeight * cutHeight);
        // Odd sizes are reduced by one, for example 1153 to 1152, because H.264 encoders commonly
        // require even dimensions.
        if (cutWidth2 % 2 != 0) {
            cutWidth2 -= 1;
        }
        if (cutHeight2 % 2 != 0) {
            cutHeight2 -= 1;
        }

        // Edges are normalised to the overlay's own size, with the vertical axis flipped so 0 is
        // the bottom edge.
        float left0 = 1.0f * left / cutView.getWidth();
        float top0 = 1.0f - 1.0f * top / cutView.getHeight();
        float right0 = 1.0f * right / cutView.getWidth();
        float bottom0 = 1.0f - 1.0f * bottom / cutView.getHeight();

        // Four corner pairs in order: right-bottom, left-bottom, right-top, left-top.
        float[] floats = {right0, bottom0, left0, bottom0, right0, top0, left0, top0};

        // Start and end are passed in microseconds; the long literal keeps videoDuration × 1000
        // from overflowing int for videos over about 35 minutes.
        videoEncode.init(videoUrl, fileName, 0, videoDuration * 1000L,
                cutWidth2, cutHeight2, floats);
    }

    /**
     * Holds the activity weakly so a running command does not keep a destroyed activity in memory;
     * each callback does nothing once the reference is cleared.
     */
    public static class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<VideoExtractActivity> mWeakReference;

        public MyRxFFmpegSubscriber(VideoExtractActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            VideoExtractActivity activity = mWeakReference.get();
            LogUtils.log("rx onFinish");
            if (activity != null) {
                // On success it hands off to eidtSucc, which uploads the output as the first
                // section.
                activity.eidtSucc();
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
            LogUtils.log("rx onProgress" + progress);

        }

        @Override
        public void onCancel() {
            VideoExtractActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.hideLoadingDialog();

            }
        }


        @Override
        public void onError(String message) {
            LogUtils.log("rx onError" + message);
            VideoExtractActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.hideLoadingDialog();
                activity.showToast("出错了 onError：" + message);
            }

        }
    }

    /**
     * Builds and runs the FFmpeg crop command. The crop size is the overlay fraction times the
     * video size, and the offset is the left/top fraction times the video size; for instance left
     * 0.25 on 1920 px video gives an x offset of 480.
     */
    private void runFFmpegRxJava(String fileName, boolean isSectin) {
        float[] cutArr = cutView.getCutArr();
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];

        int rectWidth = cutView.getRectWidth();
        int rectHeight = cutView.getRectHeight();
        float value1 = left / rectWidth;
        float value2 = top / rectHeight;
        float cutWidth = right / rectWidth - value1;
        float cutHeight = bottom / rectHeight - value2;
        int cutWidth2 = (int) (videoWidth * cutWidth);
        int cutHeight2 = (int) (videoHeight * cutHeight);
        // Start is truncated to whole seconds, so a startTime of 6900 ms begins the cut at 6 s.
        String start = StringUtils.convertSecondsToTime(startTime / 1000);
        String duration;
        if (isSectin) {
            // In split mode only the first half is encoded; a 200000 ms selection gives 100000 /
            // 1000 = 100 s.
            duration = StringUtils.convertSecondsToTime((((endTime - startTime) / 2) / 1000));

        } else {
            duration = StringUtils.convertSecondsToTime(((endTime - startTime) / 1000));

        }

        LogUtils.log("duration" + duration);

        // This joined string is only logged; the array below is what actually runs.
        String command = "ffmpeg -y -i " + videoUrl + " -ss " + start + " -t " + duration + " -strict -2 -vf crop=" + cutWidth2 + ":" + cutHeight2 + ":" + ((int) (value1 * videoWidth)) + ":" + ((int) (value2 * videoHeight)) + " -preset veryfast -crf 30 " + fileName;

        // The arguments are passed as an array, so a video or output path that contains a space
        // stays one argument.
        String[] commands = {"ffmpeg", "-y", "-i", videoUrl, "-ss", start, "-t", duration, "-strict", "-2", "-vf", "crop=" + cutWidth2 + ":" + cutHeight2 + ":" + ((int) (value1 * videoWidth)) + ":" + ((int) (value2 * videoHeight)), "-preset", "veryfast", "-crf", "30", fileName};

        LogUtils.log("rx cmd:" + command);

        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands).subscribe(new ResourceSubscriber<RxFFmpegProgress>() {
                    @Override
                    public void onNext(RxFFmpegProgress rxFFmpegProgress) {

                        LogUtils.log("rx onProgress" + rxFFmpegProgress.progress);
                        // Reported progress is capped at 99 for display; values of 0 and 1 leave
                        // the earlier "1%" text in place.
                        if (rxFFmpegProgress.progress > 99) {
                            showLoadingDialog("视频上传中..." + "99" + "%");
                        } else if (rxFFmpegProgress.progress > 1) {
                            showLoadingDialog("视频上传中..." + rxFFmpegProgress.progress + "%");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                        showToast("出错了 onError：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.log("rx onComplete");
                        MediaScannerConnection.scanFile(VideoExtractActivity.this,
                                new String[]{fileName}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        // Stops after the media scan if the user has already left the screen, so
                        // no upload starts then.
                        if (isFinishing()) return;
                        isEditing = false;
                        if (isSectin) {
                            // The upload length matches the -t value passed to FFmpeg for this
                            // output.
                            uploadVideoSectionHttp(fileName, 1, (((endTime - startTime) / 2) / 1000));


                        } else
                            uploadRxHttp(fileName, ((endTime - startTime) / 1000));

                    }
                });

    }

    // 剪辑选取时长的后半段
    private void cropVideo(String fileName) {
        // Encodes the second half of the selection through EpEditor. The first half's seconds are
        // subtracted from the total so the two lengths add up: with startTime 10000 and endTime
        // 215000 the total is 205 s, the first half 102 s, so this half starts at 112 s and lasts
        // 103 s.
        float[] cutArr = cutView.getCutArr();
        float left = cutArr[0];
        float top = cutArr[1];
        float right = cutArr[2];
        float bottom = cutArr[3];

        int rectWidth = cutView.getRectWidth();
        int rectHeight = cutView.getRectHeight();
        float value1 = left / rectWidth;
        float value2 = top / rectHeight;
        float cutWidth = right / rectWidth - value1;
        float cutHeight = bottom / rectHeight - value2;
        int cutWidth2 = (int) (videoWidth * cutWidth);
        int cutHeight2 = (int) (videoHeight * cutHeight);
        int totalDuration = endTime - startTime;
        int pastDuration = (((endTime - startTime) / 2) / 1000);
        int lastDuration = totalDuration / 1000 - pastDuration;
        int duration = lastDuration;
        String start = StringUtils.convertSecondsToTime((startTime + (endTime - startTime) / 2) / 1000);

        String trimtime = StringUtils.convertSecondsToTime(duration);
        LogUtils.log("duration" + trimtime + "====" + (((endTime - startTime) / 2)) + "==" + lastDuration);

        // Unlike the RxFFmpeg call, EpEditor receives a single string without the leading ffmpeg
        // word.
        String command = "-y -i " + videoUrl + " -ss " + start + " -t " + trimtime + " -strict -2 -vf crop=" + cutWidth2 + ":" + cutHeight2 + ":" + ((int) (value1 * videoWidth)) + ":" + ((int) (value2 * videoHeight)) + " -preset veryfast -crf 30 " + fileName;
        LogUtils.log("execCmd:" + command);
        EpEditor.execCmd(command, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                LogUtils.log("onSuccess");
                MediaScannerConnection.scanFile(VideoExtractActivity.this,
                        new String[]{fileName}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                // The upload is started through runOnUiThread so its dialog and flag updates
                // happen on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Sort 3 is not 1, so acceptance of this upload sets isSecondSucc.
                        uploadVideoSection(fileName, 3, lastDuration);

                    }
                });

            }

            @Override
            public void onFailure() {
                LogUtils.log("onFailure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        showToast("出错了 onFailure");
                    }
                });

            }

            @Override
            public void onProgress(float v) {
                LogUtils.log("EpEditor onProgress:" + v);

            }
        });
    }

    /**
     * Invoked from MyRxFFmpegSubscriber.onFinish and uploads fileName as the first section, length
     * half the selection in seconds.
     */
    private void eidtSucc() {
        try {
            MediaScannerConnection.scanFile(this,
                    new String[]{fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
            // Skips the upload when the activity is already finishing.
            if (isFinishing()) return;
            isEditing = false;
            uploadVideoSection(fileName, 1, ((endTime - startTime) / 2 / 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the screen started with request code 11 returns OK, this screen passes the OK
        // result on and closes.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            LogUtils.log("Constans.RESULT_CODE_TO_SUBMIT");

            setResult(RESULT_OK);
            finish();

        }
    }

    /**
     * Uses binary thresholds of 1024 and keeps two decimals: 1536 gives "1.50KB" and 5242880 gives
     * "5.00MB"; exactly 0 returns "0B" before formatting.
     */
    public String formetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS == 0) {
            return "0B";
        }
        if (fileS < 1024) {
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

    //videoLength和  tptId
    private void uploadVideoSection(String fileName, int sort, int time) {

        LogUtils.log("uploadVideo start");
        // Uploads one section through HttpEngine with the token, path, length in seconds, sort and
        // the shared tptId.
        HttpEngine.uploadVideo(AlterUsetInfoUtils.getToken(), fileName, time, sort, tptId, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.log("uploadVideo end");
                // The temporary output is deleted as soon as any response arrives.
                new File(fileName).delete();
                // A flag is set only when the server accepts its half. The temp file is already
                // deleted whatever the status.
                if (baseResponse.getStatusCode() == 200) {
                    if (sort == 1) {
                        isFirstSucc = true;
                        LogUtils.log("isFirstSucc = true");

                    } else {
                        isSecondSucc = true;
                        LogUtils.log("isSecondSucc = true");

                    }
                    if (sort == 1)
                        SPUtil.put(mActivity, "video_check_path" + baseResponse.getMessage(), videoUrl);
                    // The flags are shared with uploadVideoSectionHttp, so whichever half is
                    // accepted last triggers the refresh after a 3 s delay on the handler.
                    if (isFirstSucc && isSecondSucc) {
                        LogUtils.log("isFirstSucc && isSecondSucc");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);

                            }
                        }, 3000);

                    }
                } else {
                    // A rejected section hides the dialog even if the other half is still running.
                    hideLoadingDialog();
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                // Network errors only hide the dialog; the flags keep their values.
                hideLoadingDialog();

            }

            @Override
            public void onComplete() {

            }

        });
    }

    private void uploadVideo(String fileName, int time) {
        LogUtils.log("uploadVideo start");
        // Single-file upload without a section id; the dialog is shown when the request
        // subscribes.
        HttpEngine.uploadVideo(AlterUsetInfoUtils.getToken(), fileName, time, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("字幕识别中，请勿关闭软件");

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.log("uploadVideo end");
                new File(fileName).delete();
                if (baseResponse.getStatusCode() == 200) {
                    // Stores the server message as a key suffix mapped to the source video path
                    // before refreshing user info.
                    SPUtil.put(mActivity, "video_check_path" + baseResponse.getMessage(), videoUrl);
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);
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

            }
        });
    }

    /**
     * 通过id 获取用户信息
     */
    private void getConsumerInfo(String id, boolean isNeedLoad) {
        // On status 200 it stores the response as the user info, then after 2 s hides the dialog,
        // shows a notice or opens the next screen, sets RESULT_OK, broadcasts an extract refresh
        // and finishes.
        HttpEngine.getConsumerInfo(id, new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse mo) {
                LogUtils.i("更新用户信息++" + JSON.toJSONString(mo));
                if (mo.getStatusCode() == 200) {

                    // Serialising and reparsing converts the generic response into a LoginBean.
                    userInfo = JSON.parseObject(JSON.toJSONString(mo), LoginBean.class);
                    SPUtil.put(MyApplication.context, "userInfo", JSON.toJSONString(mo));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoadingDialog();

                            // Coming from video playback a toast is shown; otherwise an
                            // ACTION_VIEW intent for the fixed scheme URI is started.
                            if (!TextUtils.isEmpty(from) && from.equals("videoplay")) {
                                showLongToast("视频已上传识别，稍后可在【字幕管理】中查看结果");

                            } else
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://extractormain/inform?informId=1")));


                            setResult(RESULT_OK);
                            sendBroadcast(new Intent("message_type_refresh_extract"));
                            finish();
                        }
                    }, 2000);


                } else {
                    hideLoadingDialog();
                }
                // The user-info refresh broadcast is sent for every response, including non-200
                // ones.
                sendBroadcast(new Intent("message_type_refresh_userinfo"));
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("onError-" + e.getMessage());
                hideLoadingDialog();

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Variant upload carrying language, begin and finish times and an extra string; unlike
     * uploadVideo it leaves the file in place.
     */
    private void uploadVideoPlus(String fileName, int Language, String beginTime, String finishTime, String addtitonal) {
        LogUtils.log("uploadVideo start");
        HttpEngine.uploadVideoPlus(AlterUsetInfoUtils.getToken(), fileName, Language, beginTime, finishTime, addtitonal, new Observer<BaseResponse>() {

            @Override
            public void onSubscribe(Disposable d) {
                showLoadingDialog("字幕识别中，请勿关闭软件");

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                LogUtils.log("uploadVideo end");
                if (baseResponse.getStatusCode() == 200) {
                    SPUtil.put(mActivity, "video_check_path" + baseResponse.getMessage(), videoUrl);
                    getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);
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

            }
        });
    }

    /**
     * Posts the file as multipart form field "file" with type video/mp4 through a new
     * OkHttpClient; the callbacks run on OkHttp's background thread, not the main thread.
     */
    private void uploadVideoPlus2(String path, int Language, String beginTime, String finishTime, String addtitonal) {

        LogUtils.log("uploadVideoPlus2");

        File file = new File(path);
        // 创建OkHttpClient对象
        OkHttpClient client = new OkHttpClient();

        // 创建 RequestBody 来包含文件内容
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("video/mp4"), file))
                .build();
        // 创建请求对象
        Request request = new Request.Builder()
                .url(com.ralraro.extractor.Config.url("http://upload.example:8081/baiduAPIPlus?token=YOUR_TOKEN&videoLenth=1479&begin=00:00&end=00:24:39&crop=1660:167:112:865"))
                .post(requestBody)
                .build();

        // 发送请求并处理响应
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.log("client onFailure" + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx response throws out of the callback, so the user-info refresh is
                // skipped.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);

                }

                // 处理成功的响应
                LogUtils.log("response.isSuccessful");

                getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);
            }
        });

    }

    /**
     * Whole-selection upload on a background thread through FileUploadnew; the URL carries the
     * token and the length in seconds.
     */
    private void uploadRxHttp(String filePath, int time) {
        showLoadingDialog("字幕识别中...0%");

        new Thread(
                () -> {

                    String url = "baiduAPI?token=" + AlterUsetInfoUtils.getToken() + "&videoLenth=" + time;
                    File file = new File(filePath); // 文件路径
                    String encodedFilename = null;
                    try {
                        // UTF-8 is always supported by the Java platform, so this catch is not
                        // reached in practice.
                        encodedFilename = URLEncoder.encode(file.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    FileUploadnew.uploadFile(file, url, encodedFilename, new FileUploadnew.ProgressListener() {
                        @Override
                        public void onProgress(long bytesRead, long contentLength) {
                            // Percentage of bytes sent; 512 KB of 2048 KB gives 25, and only
                            // values below 100 update the dialog.
                            int i = (int) (1.0f * bytesRead / contentLength * 100);
                            LogUtils.log("Progress: " + i + "%");


                            runOnUiThread(() -> {
                                if (i < 100) {

                                    showLoadingDialog("字幕识别中..." + i + "%");
                                }
                            });
                        }

                        @Override
                        public void onSucc(UploadResponse result) {
                            runOnUiThread(() -> {
                                // Success deletes the temporary output, stores the message-to-path
                                // mapping and refreshes user info, all on the main thread.
                                new File(filePath).delete();
                                SPUtil.put(mActivity, "video_check_path" + result.getMsg(), videoUrl);
                                getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);
                            });
                        }

                        @Override
                        public void onFail() {
                            LogUtils.log("onFail");

                            runOnUiThread(() -> {
                                // Failure only hides the dialog; the temporary file stays.
                                hideLoadingDialog();
                            });
                        }
                    });

                }
        ).start();

    }

    /**
     * Section version of uploadRxHttp: same progress handling, but the URL adds sort and tptId,
     * and success updates the shared flags instead of refreshing directly.
     */
    private void uploadVideoSectionHttp(String filePath, int sort, int time) {
        showLoadingDialog("字幕识别中...0%");

        new Thread(
                () -> {

                    String url = "baiduAPIOL?token=" + AlterUsetInfoUtils.getToken() + "&videoLenth=" + time + "&sort=" + sort + "&tptId=" + tptId;
                    File file = new File(filePath); // 文件路径

                    String encodedFilename = null;
                    try {
                        encodedFilename = URLEncoder.encode(file.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                    FileUploadnew.uploadFile(file, url, encodedFilename, new FileUploadnew.ProgressListener() {
                        @Override
                        public void onProgress(long bytesRead, long contentLength) {
                            int i = (int) (1.0f * bytesRead / contentLength * 100);
                            LogUtils.log("Progress: " + i + "%");


                            runOnUiThread(() -> {
                                if (i < 100) {

                                    showLoadingDialog("字幕识别中..." + i + "%");
                                }
                            });
                        }

                        @Override
                        public void onSucc(UploadResponse result) {
                            runOnUiThread(() -> {
                                new File(filePath).delete();
                                // Any upload that reaches onSucc counts as accepted here; no
                                // status code is checked on this path.
                                if (sort == 1) {
                                    isFirstSucc = true;
                                    LogUtils.log("isFirstSucc = true");

                                } else {
                                    isSecondSucc = true;
                                    LogUtils.log("isSecondSucc = true");

                                }

                                // As in uploadVideoSection, only the first section records the
                                // message-to-path mapping.
                                if (sort == 1)
                                    SPUtil.put(mActivity, "video_check_path" + result.getMsg(), videoUrl);
                                // The refresh waits for both halves and is posted with a 3 s delay
                                // on the handler, so onDestroy cancels it.
                                if (isFirstSucc && isSecondSucc) {
                                    LogUtils.log("isFirstSucc && isSecondSucc");
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getConsumerInfo(String.valueOf(AlterUsetInfoUtils.getId()), false);
                                        }
                                    }, 3000);
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            LogUtils.log("onFail");


                            runOnUiThread(() -> {
                                // A failed section hides the dialog and leaves its flag unset, so
                                // the refresh never fires for this extraction.
                                hideLoadingDialog();

                            });
                        }
                    });

                }
        ).start();

    }
}
