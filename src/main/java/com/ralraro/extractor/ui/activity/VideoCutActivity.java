/*
 * Lets the user pick a time range of a video and export that range's audio with FFmpeg. The video
 * path comes from the launching intent. Once the player is prepared, the activity loops playback,
 * fills a strip of FRAMES thumbnails on a worker thread and treats the whole video as selected.
 * Dragging the ThumbnailView borders recomputes startTime and endTime in milliseconds, and a
 * scroll-state change seeks playback to the new start. Confirming asks for MP3 or MP4 and runs an
 * FFmpeg command through a subscriber that holds a weak reference to the activity. On success the
 * activity returns the output path as its result.
 */
package com.ralraro.extractor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.ThumbnailView;
import com.ralraro.extractor.view.dialog.TransformDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.lang.ref.WeakReference;

public class VideoCutActivity extends BaseActivity {


    /**
     * Number of thumbnail slots in the strip and of frames sampled from the video;
     * initThumbContainer and setImgThumb both use it, so their child indexes line up.
     */
    private final int FRAMES = 15;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.videoedit_thumbview_container)
    LinearLayout videoeditThumbviewContainer;
    @BindView(R.id.videoedit_thumbnailView)
    ThumbnailView videoeditThumbnailView;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.tv_time)
    TextView tvTime;

    /**
     * Path of the source video, read from the "videoUrl" intent extra; used for playback, for
     * frame extraction and as the FFmpeg input.
     */
    private String videoUrl;
    private int videoWidth;
    private int videoHeight;
    /**
     * Length in milliseconds from MediaPlayer.getDuration(); it stays 0 until the player is
     * prepared.
     */
    private int videoDuration;
    /**
     * Selected range in milliseconds; endTime is set to the full duration when the player is
     * prepared, and changeTime rewrites both.
     */
    private int startTime = 0;
    private int endTime;
    private int frameTime;
    /**
     * Holds the width of one thumbnail slot; it is built on the first call of initThumbContainer
     * and reused after that.
     */
    private ViewGroup.LayoutParams layoutParams;
    private MyRxFFmpegSubscriber myRxFFmpegSubscriber;
    /**
     * Set when an export starts and cleared if it fails or is cancelled. play() checks it, so looping and the play
     * button cannot restart playback during an export.
     */
    boolean isEditing;
    /**
     * Output path of the current export; eidtSucc reads it to scan the file and to return it to
     * the caller.
     */
    String fileName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut;
    }

    @Override
    protected void initData() {
        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    @Override
    protected void initView() {
        videoView.setVideoPath(videoUrl);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                videoDuration = mp.getDuration();
                // Landscape videos get full width with wrap-content height; other videos keep the
                // layout's own size.
                if (videoWidth > videoHeight) {
                    ViewGroup.LayoutParams params = videoView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoView.setLayoutParams(params);
                }

                // The selected state of ivState stands for "playing"; onViewClicked toggles
                // playback on it.
                ivState.setSelected(true);

                play();
                // setTvTime takes seconds, so the millisecond duration is divided by 1000.
                setTvTime(0, videoDuration / 1000);
                startTime = 0;
                endTime = videoDuration;
                // The slots must exist before setImgThumb runs, because its posted tasks fetch
                // them by index.
                initThumbContainer();
                setImgThumb();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts playback at the end so the preview loops; play() refuses while an
                // export runs.
                play();
            }
        });
        videoeditThumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float distanceX, float distanceY) {
                changeTime();
            }

            @Override
            public void onScrollStateChange() {
                changeVideoPlay();
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.tv_comfirm, R.id.iv_state})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_state:
                // Selected means playing, so a tap pauses; otherwise the tap resumes playback.
                if (ivState.isSelected()) {
                    ivState.setSelected(false);
                    pause();

                } else {
                    ivState.setSelected(true);
                    play();
                }
                break;
            case R.id.tv_comfirm:
                // The dialog offers two formats; each choice starts an export and logs an
                // analytics event labelled with that format.
                TransformDialog dialog = new TransformDialog(mActivity);
                dialog.setClickListener(new TransformDialog.OnClickListener() {
                    @Override
                    public void onMp3() {
                        transformMp3();
                        MobclickAgent.onEvent(mActivity, "video_audio", "导出格式_MP3");

                    }

                    @Override
                    public void onMp4() {
                        transformMp4();
                        MobclickAgent.onEvent(mActivity, "video_audio", "导出格式_MP4");

                    }
                });
                dialog.show();
                break;
        }
    }

    private void play() {
        // The isEditing check stops loop restarts and taps from resuming playback during an
        // export; the null check covers calls after the views are unbound.
        if (videoView != null && !videoView.isPlaying() && !isEditing) {
            videoView.start();

        }
    }

    private void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * 改变起始 结束时间
     */
    private void changeTime() {
        // The border offsets are divided by the view width minus 17dp on each side, which gives
        // fractions of the duration. For example, a 1000px view with 17dp = 51px leaves 898px; a
        // right offset of 449px is 0.5, so a 60000 ms video gives endTime = 30000.
        float i = videoeditThumbnailView.getLeftInterval();
        float all = videoeditThumbnailView.getWidth() - 2 * UIUtils.dp2Px(17);

        float v = i / all;
        startTime = (int) (videoDuration * v);
        float l = videoeditThumbnailView.getRightInterval();
        float l1 = l / all;
        endTime = (int) (videoDuration * l1);
        // The label shows whole seconds, truncated.
        setTvTime(startTime / 1000, endTime / 1000);
        LogUtils.log("left" + i + "=====" + (v));
        LogUtils.log("right" + l + "=====" + (l1));

    }

    /**
     * 视频播放到当前选中位置
     */
    private void changeVideoPlay() {
        if (videoView != null) {
            videoView.seekTo(startTime);
        }

    }


    /**
     * Gives the ThumbnailView a minimum border gap worth three seconds of video. Pixels per second
     * = 1000 / duration × width; a 900px container and a 60000 ms video give 15px per second, so
     * the minimum gap is 45px.
     */
    private void initThumbContainer() {
        float parWidth = (float) videoeditThumbviewContainer.getWidth();
        int pxWidth = (int) (1000f / videoDuration * parWidth);
        LogUtils.log("pxWidth" + pxWidth + "==" + videoeditThumbviewContainer.getWidth());
        videoeditThumbnailView.setMinInterval(pxWidth * 3);
        if (layoutParams == null) {
            // Integer division, so a 900px container gives 60px per slot; any remainder is left
            // empty.
            int width = videoeditThumbviewContainer.getWidth() / FRAMES;
            layoutParams = new ViewGroup.LayoutParams(width
                    , ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Clearing first keeps exactly FRAMES children if the player is prepared again.
        videoeditThumbviewContainer.removeAllViews();
        for (int i = 0; i < FRAMES; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(layoutParams);
            // A grey placeholder shows until the frame for this slot arrives.
            imageView.setBackgroundColor(Color.parseColor("#666666"));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            videoeditThumbviewContainer.addView(imageView);
        }

    }

    /**
     * Takes whole seconds, and the parameters shadow the millisecond fields; a negative span shows
     * as 0.
     */
    private void setTvTime(int startTime, int endTime) {

        int totalSecond = (endTime - startTime);
        LogUtils.log("endTime:" + endTime + "==startTime" + startTime + "==totalSecond" + totalSecond);
        if (tvTime != null) {
            tvTime.setText("已选取：" + (totalSecond < 0 ? 0 : totalSecond) + "s");
        } else {
            LogUtils.log("endTime:===null");
        }
    }

    /**
     * 设置视频 缩略图
     */
    Handler mHandler = new Handler();

    private void setImgThumb() {
        // Frame extraction runs off the main thread, and each bitmap is handed back through
        // mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(videoUrl);
                // Spacing in milliseconds between sampled frames; it stays 1 if the duration
                // metadata cannot be parsed, and then every frame comes from the first 15 ms.
                long step = 1;
                try {
                     step = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / FRAMES;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < FRAMES; i++) {
                    // getFrameAtTime takes microseconds, hence the factor of 1000. A 60000 ms
                    // video gives a step of 4000 ms, so frames come from 0, 4, … 56 seconds;
                    // CLOSEST_SYNC returns the nearest sync frame, so an image may come from a
                    // nearby time.
                    Bitmap bitmapByUri = mmr.getFrameAtTime(i * step * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // Copied to an effectively final local so the posted Runnable can capture it.
                    int finalI = i;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = (ImageView) videoeditThumbviewContainer.getChildAt(finalI);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(bitmapByUri);
                        }
                    });
                }
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Sends FFmpeg results back to the activity through a weak reference, so a running export does
     * not keep a closed activity alive; once the activity is collected, each callback does
     * nothing.
     */
    public static class MyRxFFmpegSubscriber extends RxFFmpegSubscriber {
        private WeakReference<VideoCutActivity> mWeakReference;

        public MyRxFFmpegSubscriber(VideoCutActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }


        @Override
        public void onFinish() {
            VideoCutActivity activity = mWeakReference.get();
            if (activity != null) {
                // On success isEditing is not cleared, because eidtSucc finishes the activity.
                activity.eidtSucc();
            }
        }

        @Override
        public void onProgress(int progress, long progressTime) {
        }

        @Override
        public void onCancel() {
            VideoCutActivity activity = mWeakReference.get();
            if (activity != null) {
                // Clearing the flag lets play() resume playback again.
                activity.isEditing = false;
                activity.hideLoadingDialog();
            }
        }

        @Override
        public void onError(String message) {
            VideoCutActivity activity = mWeakReference.get();
            if (activity != null) {
                activity.isEditing = false;
                activity.hideLoadingDialog();
                activity.showToast("出错了 onError：" + message);
            }
        }
    }

    /**
     * 开始转换
     */
    private void transformMp4() {
        // Playback is paused and isEditing is set before the command starts, so the loop cannot
        // resume the video mid-export.
        pause();
        isEditing = true;
        showLoadingDialog("转换中...");
        // The name is the current time in milliseconds plus five random characters, under
        // Config.TRANSFORM_PATH.
        fileName = Config.TRANSFORM_PATH + "/" + System.currentTimeMillis() + StringUtils.getStringRandom(5) + ".mp4";
        LogUtils.log(fileName);
        runFFmpegRxJava(fileName, true);
    }

    /**
     * 开始转换
     */
    private void transformMp3() {
        pause();
        isEditing = true;
        showLoadingDialog("转换中...");
        fileName = Config.TRANSFORM_PATH + "/" + System.currentTimeMillis() + StringUtils.getStringRandom(5) + ".mp3";
        LogUtils.log(fileName);
        runFFmpegRxJava(fileName, false);
    }

    private void runFFmpegRxJava(String output, boolean isMp4) {
        // Both values are cut to whole seconds: a range of 12500 to 30000 ms starts at second 12
        // and lasts 17 seconds, so the half seconds are dropped.
        String start = StringUtils.convertSecondsToTime(startTime / 1000);
        String duration = StringUtils.convertSecondsToTime((endTime - startTime) / 1000);
        LogUtils.log("startTime" + startTime + "start" + start + "====" + duration);
        // The MP4 command drops the video stream (-vn) and copies the audio stream unchanged into
        // an .mp4 file, with -y allowing an overwrite; the MP3 command also drops video and writes
        // the audio as MP3. Placing -ss after -i makes FFmpeg read from the start and discard
        // output before that point.
        String[] commands = isMp4 ? new String[]{"ffmpeg", "-y", "-i", videoUrl, "-ss", start, "-t", duration, "-vn", "-acodec", "copy", output} :
                new String[]{"ffmpeg", "-i", videoUrl, "-ss", start, "-t", duration, "-f", "mp3", "-vn", output};
        // Kept in a field and also passed to subscribe.
        myRxFFmpegSubscriber = new MyRxFFmpegSubscriber(this);
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(commands)
                .subscribe(myRxFFmpegSubscriber);
    }

    /**
     * 剪辑成功
     */
    private void eidtSucc() {
        // MediaScannerConnection adds the new file to the media index so other apps can see it;
        // the scan result is ignored.
        hideLoadingDialog();
        try {
            MediaScannerConnection.scanFile(this, new String[]{fileName}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });
            // The result and finish() run on the main thread, whatever thread onFinish arrives on;
            // the caller gets the file under the "path" extra with RESULT_OK.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("path", fileName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void getDatas() {
    }

}
