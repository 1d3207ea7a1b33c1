/*
 * Previews a local video whose path arrives in the launching intent and lets the user split it
 * into pieces, either by a fixed length or into a fixed number of equal parts. When the player is
 * prepared it stores the duration in milliseconds and picks the piece length and piece count from
 * it. On start, the user must be logged in, and a non-VIP user must still have trial uses left.
 * Pieces are then cut one at a time with ffmpeg stream copy, each completion starting the next.
 * The resulting VideoInfo entries collect in videoList, which is handed to LongVideoSuccActivity
 * after the last piece.
 */
package com.ralraro.extractor.ui.activity;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.ralraro.extractor.Config;
import com.ralraro.extractor.MyApplication;
import com.ralraro.extractor.R;
import com.ralraro.extractor.base.BaseActivity;
import com.ralraro.extractor.mvp.model.bean.LoginBean;
import com.ralraro.extractor.mvp.model.bean.VideoInfo;
import com.ralraro.extractor.mvp.model.net.HttpEngine;
import com.ralraro.extractor.mvp.model.net.base.BaseResponse;
import com.ralraro.extractor.user.UserManager;
import com.ralraro.extractor.utils.ActivityUtils;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;
import com.ralraro.extractor.utils.FileUtils;
import com.ralraro.extractor.utils.LogUtils;
import com.ralraro.extractor.utils.StringUtils;
import com.ralraro.extractor.utils.UIUtils;
import com.ralraro.extractor.view.TitleView;
import com.ralraro.extractor.view.dialog.WarnDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegProgress;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subscribers.ResourceSubscriber;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class LongVideoCutActivity extends BaseActivity {

    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.title_view)
    TitleView titleView;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.iv_time_cut)
    ImageView ivTimeCut;
    @BindView(R.id.tv_time_cut1)
    TextView tvTimeCut1;
    @BindView(R.id.tv_time_cut2)
    TextView tvTimeCut2;


    @BindView(R.id.iv_count_cut)
    ImageView ivCountCut;
    @BindView(R.id.tv_count_cut1)
    TextView tvCountCut1;
    @BindView(R.id.tv_count_cut2)
    TextView tvCountCut2;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    /**
     * Selected mode: 0 cuts by fixed length (typeTime), 1 cuts into typeCount equal parts. It
     * keeps its default 0 until a mode is tapped, so a start without a selection cuts by length.
     */
    private int cutType;
    private String videoUrl;
    /**
     * Video length in milliseconds from MediaPlayer.getDuration(), set in onPrepared. Both cut
     * chains measure the pieces against it, and it stays 0 if start is tapped before preparation.
     */
    int duration;
    /**
     * Piece length in seconds for the by-length mode. It is multiplied by 1000 wherever it is
     * compared with the millisecond duration, and onPrepared replaces this default with 100, 200,
     * 300 or 400.
     */
    int typeTime = 100;
    int typeCount = 5;//分割个数
    /**
     * Flag that the by-length chains (runFFmpegRxJava and cropVideo) set on the piece that should
     * be the final one. Their completion handlers read it to decide between cutting another piece
     * and opening the result screen.
     */
    boolean isLast = false;
    /**
     * Pieces finished so far in the current run, in cut order. It is cleared before a run and
     * passed whole to the result screen.
     */
    List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Holds only the subscription of the piece currently being cut, because each new piece
     * overwrites it. onDestroy disposes it so a running ffmpeg job does not keep calling back into
     * a destroyed activity.
     */
    private Disposable ffmpegDisposable;

    @Override
    protected void getDatas() {

    }

    @Override
    protected void initData() {
        // 取得传入的视频地址
        if (getIntent() != null) {
            // Read once here and used as both the player source and the ffmpeg input. If the extra
            // is absent, videoUrl stays null.
            videoUrl = getIntent().getStringExtra("Url");
        }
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
        initVieoView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_long_video_cut;
    }


    @OnClick({R.id.video_view, R.id.lay_time_cut, R.id.lay_count_cut
            , R.id.tv_start})
    public void onViewClicked(View view) {
        // One handler serves the video surface, both mode rows and the start button, switching on
        // the clicked view's id.
        switch (view.getId()) {
            case R.id.video_view:
                // The play icon doubles as the paused state. When it is visible the video is
                // paused, so a tap hides it and resumes; otherwise the tap shows it and pauses.
                if (ivPlay.getVisibility() == View.VISIBLE) {
                    ivPlay.setVisibility(View.GONE);
                    play();
                } else {
                    ivPlay.setVisibility(View.VISIBLE);
                    pause();
                }
                break;
            case R.id.lay_time_cut:
                //时间分割
                cutType = 0;
                selectCutType();
                MobclickAgent.onEvent(MyApplication.context, "video_segment", "按时长分割");
                break;
            case R.id.lay_count_cut:
                //个数分割
                cutType = 1;
                selectCutType();
                MobclickAgent.onEvent(MyApplication.context, "video_segment", "按个数平均分割");
                break;
            case R.id.tv_start:
                // No stored token means the user is not logged in, so the login screen opens and
                // no cutting starts.
                if (TextUtils.isEmpty(AlterUsetInfoUtils.getToken())) {
                    ActivityUtils.startActivity(new WeakReference<Context>(mActivity), LoginActivity.class);
                } else {

                    LoginBean userInfo = UserManager.getInstance().getUserInfo();

                    // Trial gate: a non-VIP account whose stored split count is already 3 or more
                    // gets the upgrade dialog instead of a run. VIP accounts skip this check
                    // entirely.
                    if (userInfo.getData().getIsVip() == 0 && userInfo.getData().getFengeNum() >= 3) {
                        WarnDialog warnDialog = new WarnDialog(mActivity);
                        warnDialog.setListener(new WarnDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                ActivityUtils.startActivity(new WeakReference<Context>(mActivity), VipHighActivity.class, "from", "充值成功来源_长视频分割");
                            }
                        });
                        warnDialog.show();
                        warnDialog.setTvContent("您的试用次数已用完，请前往开通VIP会员，可无限使用哦~");
                        warnDialog.setTvSignin("去开通");
                    } else {
                        pause();
                        showLoadingDialog("分割中...");
                        // Makes sure the output folder exists before ffmpeg tries to write the
                        // first piece into it.
                        FileUtils.createOrExistsDir(Config.ROOT_PATH);
                        // Clearing here keeps pieces from an earlier run from showing up in this
                        // run's result list.
                        videoList.clear();
                        // Both chains start at order 0 and call themselves from their completion
                        // handler, so only one ffmpeg job runs at a time.
                        if (cutType == 0) {
                            runFFmpegRxJava(videoUrl, duration, 0);
                        } else {//个数
                            runFFmpegRxJava2(videoUrl, duration, 0);
                        }
                        MobclickAgent.onEvent(MyApplication.context, "video_segment", "开始分割");
                        MobclickAgent.onEvent(MyApplication.context, "video_segment", "选择视频_" + tvDuration.getText().toString());
                    }
                }
                break;
        }
    }

    private void initVieoView() {
        // 设置播放文件
        videoView.setVideoPath(videoUrl);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration is in milliseconds, so the thresholds below compare against minutes
                // times 60000. For example, 45 minutes is 2,700,000 ms, which fails the 30-minute
                // test and passes the 60-minute one, giving 200 s pieces or 10 parts.
                duration = mp.getDuration();
                LogUtils.log("onPrepared-----" + duration);
                tvDuration.setText(time(duration));
                if (duration <= 30 * 60 * 1000) {
                    typeTime = 100;
                    typeCount = 5;
                } else if (duration <= 60 * 60 * 1000) {
                    typeTime = 200;
                    typeCount = 10;
                } else if (duration <= 120 * 60 * 1000) {
                    typeTime = 300;
                    typeCount = 20;
                } else if (duration <= 120 * 60 * 1000) {
                    typeTime = 300;
                    typeCount = 20;
                } else  {
                    typeTime = 400;
                    typeCount = 30;
                }
                tvCountCut2.setText(typeCount + "个");
                tvTimeCut2.setText(typeTime + "秒");
                // Reads the frame size from the file's metadata to decide the preview layout.
                // Missing width or height values fall back to 0 below.
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(videoUrl);
                String widthStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                String heightStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                releaseRetriever(retr);
                float width = 0;
                if (!TextUtils.isEmpty(widthStr)) {
                    width = Float.parseFloat(widthStr);
                }
                float height = 0;
                if (!TextUtils.isEmpty(heightStr)) {
                    height = Float.parseFloat(heightStr);
                }
                // Only a landscape frame, wider than tall, stretches the view to the screen width
                // minus a 20 dp margin. Square, portrait or unknown sizes keep the layout file's
                // size.
                if (width > height) {
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels - UIUtils.dp2Px(20);
                    videoView.setLayoutParams(layoutParams);
                }
                play();
            }
        });

        // Restarting on completion makes the preview loop until the user pauses it or a cut
        // begins.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play();
            }
        });
    }

    /**
     * The null checks matter because release() clears videoView in onDestroy, and later calls to
     * play or pause then do nothing.
     */
    private void play() {
        if (videoView != null) {
            if (!videoView.isPlaying()) {
                videoView.start();
            }
        }
    }

    private void pause() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    /**
     * Stops playback and drops the view reference. It is called after super.onDestroy(), and it is
     * why play and pause test for null.
     */
    private void release() {
        if (videoView != null) {
            pause();
            videoView.stopPlayback();
            videoView = null;
        }
    }

    /**
     * Any exception from release() is logged and swallowed, so a failing retriever cleanup never
     * interrupts preparation or a piece's completion.
     */
    private void releaseRetriever(MediaMetadataRetriever retr) {
        try {
            retr.release();
        } catch (Exception e) {
            LogUtils.log("release:" + e.getMessage());
        }
    }


    /**
     * Formats a millisecond length as a human-readable duration, choosing fewer fields for shorter
     * lengths. For example, 3,725,000 ms falls in the last branch and gives 1 hour, 2 minutes and
     * 5 seconds in that pattern.
     */
    protected String time(long time) {
        SimpleDateFormat ft;
        if (time < 60000) {
            ft = new SimpleDateFormat("s秒");
        } else if (time < 3600000) {
            ft = new SimpleDateFormat("m分s秒");
        } else {
            ft = new SimpleDateFormat("H小时m分s秒");
        }
        // The time zone is set to GMT+0 so that the date formed from the raw millisecond count
        // shows the elapsed hours, minutes and seconds. A local offset would shift the hour.
        ft.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return ft.format(cal.getTime());
    }

    /**
     * Highlights the chosen mode's row in the accent color and greys out the other row. It only
     * changes appearance; cutType itself is set by the click handler.
     */
    private void selectCutType() {
        if (cutType == 0) {
            ivTimeCut.setImageResource(R.drawable.ic_long_video_cut_checked);
            tvTimeCut1.setTextColor(getResources().getColor(R.color.color_FF4F69, null));
            tvTimeCut2.setTextColor(getResources().getColor(R.color.color_FF4F69, null));
            ivCountCut.setImageResource(R.drawable.ic_long_video_cut_nocheck);
            tvCountCut1.setTextColor(getResources().getColor(R.color.color_333333, null));
            tvCountCut2.setTextColor(getResources().getColor(R.color.color_333333, null));
        } else {
            ivTimeCut.setImageResource(R.drawable.ic_long_video_cut_nocheck);
            tvTimeCut1.setTextColor(getResources().getColor(R.color.color_333333, null));
            tvTimeCut2.setTextColor(getResources().getColor(R.color.color_333333, null));
            ivCountCut.setImageResource(R.drawable.ic_long_video_cut_checked);
            tvCountCut1.setTextColor(getResources().getColor(R.color.color_FF4F69, null));
            tvCountCut2.setTextColor(getResources().getColor(R.color.color_FF4F69, null));
        }
    }

    /**
     * Disposing here stops the pending callback chain, so no further piece starts and the result
     * screen is not opened after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ffmpegDisposable != null) {
            ffmpegDisposable.dispose();
        }
        release();
    }

    /**
     * Cuts piece number order by fixed length and recurses from onComplete until isLast is set.
     * For example, a 250,000 ms video with 100 s pieces gives starts at 0, 100 and 200 s, and the
     * third piece is shortened to 50 s and marked last.
     */
    private void runFFmpegRxJava(String videoUrl, int totalDuration, int order) {
        LogUtils.log("runFFmpegRxJava order:" + order);
        String fileName = Config.ROOT_PATH + "/" + System.currentTimeMillis() + StringUtils.getStringRandom(5) + ".mp4";
        // Start and length are computed in milliseconds, then divided by 1000 for ffmpeg, so any
        // fraction of a second is dropped.
        int trimStart = order * typeTime * 1000;
        int trimEnd = typeTime * 1000;
        // If this piece would reach or pass the end, its length is cut to what remains and it
        // becomes the last one.
        if (trimStart + trimEnd >= totalDuration) {
            trimEnd = totalDuration - trimStart;
            //防止结束时间比实际还长，这样截不出来
            isLast = true;
        }

        // If less than 1800 ms would remain after this piece, the chain stops here. For example,
        // with a total of 201,000 ms and 100 s pieces, order 1 leaves 1,000 ms, so that tail is
        // not written as a piece of its own.
        if ((totalDuration - (order + 1) * typeTime * 1000) < 1800) {//防止最后一个视频时长太短
            isLast = true;
        }
        // This joined string is only logged; the array on the next lines is what is actually run.
        String cmd = "ffmpeg -y -i " + videoUrl + " -ss " + StringUtils.convertSecondsToTime(trimStart / 1000) + " -t " + StringUtils.convertSecondsToTime(trimEnd / 1000) + " -c copy " + fileName;
        LogUtils.log("cmd:" + cmd);
        // The arguments are passed as separate entries, so videoUrl and fileName may contain
        // spaces.
        String[] cmds = new String[]{"ffmpeg", "-y", "-i", videoUrl, "-ss", StringUtils.convertSecondsToTime(trimStart / 1000), "-t", StringUtils.convertSecondsToTime(trimEnd / 1000), "-c", "copy", fileName};
        // With -c copy, ffmpeg copies the streams without re-encoding.
        ffmpegDisposable = RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmds)
                .subscribeWith(new ResourceSubscriber<RxFFmpegProgress>() {

                    @Override
                    public void onNext(RxFFmpegProgress progress) {
                        LogUtils.log("onNext:" + progress.progress);
                    }

                    @Override
                    public void onError(Throwable t) {

                        // No further piece is started and the success screen is not opened.
                        LogUtils.log("onError:" + order + t.getMessage());
                        hideLoadingDialog();
                        showToast("分割失败");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.log("onComplete:" + order);

                        //插入到存储中
                        MediaScannerConnection.scanFile(LongVideoCutActivity.this, new String[]{fileName}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        // The stored length comes from the written file's own metadata, not from
                        // trimEnd, so the list shows what was actually produced.
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(fileName);
                        long duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        releaseRetriever(retr);
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setVideoLocalPath(fileName);
                        // Pieces of an hour or more show hours; others show minutes and seconds.
                        // For example, 100,000 ms becomes 01:40.
                        SimpleDateFormat formatter = new SimpleDateFormat(duration / 1000 >= 3600 ? "HH:mm:ss" : "mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                        String videoTotalDution = formatter.format(duration);
                        videoInfo.setVideoTotalDution(videoTotalDution);
                        videoList.add(videoInfo);
                        // The next piece is started only from here, after this one is on disk,
                        // which keeps the jobs strictly sequential.
                        if (!isLast) {
                            runFFmpegRxJava(videoUrl, totalDuration, order + 1);
                        } else {
                            // Only non-VIP users use up a trial. The server is told once per run,
                            // from the final piece's completion.
                            if (AlterUsetInfoUtils.getIsVip() == 0) {
                                TtyNumSubtract();
                            }
                            Intent intent = new Intent(mActivity, LongVideoSuccActivity.class);
                            intent.putExtra("data", (Serializable) videoList);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
    }


    /**
     * Same fixed-length chain as runFFmpegRxJava, run through EpEditor with a single command
     * string. It lacks the short-tail check, so the chain ends only when a piece reaches the end
     * of the video.
     */
    private void cropVideo(String videoUrl, int totalDuration, int order) {
        LogUtils.log("runFFmpegRxJava order:" + order);
        String fileName = Config.ROOT_PATH + "/" + System.currentTimeMillis() + StringUtils.getStringRandom(5) + ".mp4";
        int trimStart = order * typeTime * 1000;
        int trimEnd = typeTime * 1000;
        if (trimStart + trimEnd >= totalDuration) {
            trimEnd = totalDuration - trimStart;
            //防止结束时间比实际还长，这样截不出来
            isLast = true;
        }
        // Unlike the array form, the arguments here are one space-joined string without the
        // leading "ffmpeg".
        String cmd = "-y -i " + videoUrl + " -ss " + StringUtils.convertSecondsToTime(trimStart / 1000) + " -t " + StringUtils.convertSecondsToTime(trimEnd / 1000) + " -c copy " + fileName;
        LogUtils.log("cmd:" + cmd);
        EpEditor.execCmd(cmd, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {
                LogUtils.log("onComplete:" + order);

                //插入到存储中
                MediaScannerConnection.scanFile(LongVideoCutActivity.this, new String[]{fileName}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(fileName);
                long duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                releaseRetriever(retr);
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setVideoLocalPath(fileName);
                SimpleDateFormat formatter = new SimpleDateFormat(duration / 1000 >= 3600 ? "HH:mm:ss" : "mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String videoTotalDution = formatter.format(duration);
                videoInfo.setVideoTotalDution(videoTotalDution);
                videoList.add(videoInfo);
                // The next piece is posted to the main thread rather than started directly inside
                // the editor callback.
                if (!isLast) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cropVideo(videoUrl, totalDuration, order + 1);
                        }
                    });
                } else {
                    if (AlterUsetInfoUtils.getIsVip() == 0) {
                        TtyNumSubtract();
                    }
                    Intent intent = new Intent(mActivity, LongVideoSuccActivity.class);
                    intent.putExtra("data", (Serializable) videoList);
                    startActivity(intent);
                    finish();
                }


            }

            // Only logs; no further piece is started and the result screen is not opened.
            @Override
            public void onFailure() {
                LogUtils.log("onFailure");
            }

            @Override
            public void onProgress(float progress) {
                LogUtils.log("EpEditor onProgress:" + progress);
            }
        });
    }

    /**
     * Cuts piece number order of typeCount equal parts and recurses until the last index. For
     * example, 2,700,000 ms with 10 parts gives 270,000 ms parts, so piece 3 starts at 810 s and
     * lasts 270 s.
     */
    private void runFFmpegRxJava2(String videoUrl, int totalDuration, int order) {
        LogUtils.log("runFFmpegRxJava order:" + order + "==" + totalDuration);
        String fileName = Config.ROOT_PATH + "/" + System.currentTimeMillis() + StringUtils.getStringRandom(5) + ".mp4";
        // Integer division drops the remainder milliseconds, so the final part ends slightly
        // before the true end of the video.
        int splitTime = totalDuration / typeCount;
        String cmd = "ffmpeg -y -i " + videoUrl + " -ss " + StringUtils.convertSecondsToTime(order * splitTime / 1000) + " -t " + StringUtils.convertSecondsToTime(splitTime / 1000) + " -c copy " + fileName;
        LogUtils.log("cmd:" + cmd);
        String[] cmds = new String[]{"ffmpeg", "-y", "-i", videoUrl, "-ss", StringUtils.convertSecondsToTime(order * splitTime / 1000), "-t", StringUtils.convertSecondsToTime(splitTime / 1000), "-c", "copy", fileName};
        ffmpegDisposable = RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmds)
                .subscribeWith(new ResourceSubscriber<RxFFmpegProgress>() {

                    @Override
                    public void onNext(RxFFmpegProgress progress) {
                        LogUtils.log("onNext:" + progress.progress);
                    }

                    @Override
                    public void onError(Throwable t) {

                        LogUtils.log("onError:" + order + t.getMessage());
                        hideLoadingDialog();
                        showToast("分割失败");
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.log("onComplete:" + order);

                        //插入到存储中
                        MediaScannerConnection.scanFile(LongVideoCutActivity.this, new String[]{fileName}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {

                                    }
                                });
                        MediaMetadataRetriever retr = new MediaMetadataRetriever();
                        retr.setDataSource(fileName);
                        long duration = Long.parseLong(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        releaseRetriever(retr);
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setVideoLocalPath(fileName);
                        SimpleDateFormat formatter = new SimpleDateFormat(duration / 1000 >= 3600 ? "HH:mm:ss" : "mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                        String videoTotalDution = formatter.format(duration);
                        videoInfo.setVideoTotalDution(videoTotalDution);
                        videoList.add(videoInfo);
                        // The chain stops after index typeCount - 1, giving exactly typeCount
                        // successful pieces. The recursive call passes the activity's duration
                        // field, which holds the same value that was passed in at the start.
                        if (order < typeCount - 1) {
                            runFFmpegRxJava2(videoUrl, LongVideoCutActivity.this.duration, order + 1);
                        } else {
                            if (AlterUsetInfoUtils.getIsVip() == 0) {
                                TtyNumSubtract();
                            }
                            Intent intent = new Intent(mActivity, LongVideoSuccActivity.class);
                            intent.putExtra("data", (Serializable) videoList);
                            startActivity(intent);
                            finish();
                        }

                    }
                });
    }

    //次数-1
    public void TtyNumSubtract() {
        // Reports one used split to the server. Only on status 200 does it raise the locally
        // cached split count by 1 and save it, which is the count the trial gate in onViewClicked
        // reads against its limit of 3. A failure is only logged, so the local count stays
        // unchanged.
        HttpEngine.editLocalVideoNum("editFengeNum", AlterUsetInfoUtils.getToken(), new Observer<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse response) {
                LogUtils.e("试用次数减一：" + JSON.toJSONString(response));
                if (response.getStatusCode() == 200) {
                    LoginBean userInfo = UserManager.getInstance().getUserInfo();
                    userInfo.getData().setFengeNum(userInfo.getData().getFengeNum() + 1);
                    UserManager.getInstance().setUserInfo(JSON.toJSONString(userInfo));
                }
            }

            @Override
            public void onError(Throwable t) {
                LogUtils.e("onError-" + t.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
