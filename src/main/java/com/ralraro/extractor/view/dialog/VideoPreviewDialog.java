/*
 * Shows a full-screen dialog that plays one video through a SimpleExoPlayer built in onCreate and
 * bound to the PlayerView. The caller shows the dialog first, then passes a URL to setPlayUrl.
 * setPlayUrl prepares the media and raises autoPlayPending, so the event listener starts playback
 * once loading begins. The play icon toggles playback through startPlay, and the state callback
 * fades the icon out while playing and back in when paused or finished. The back button and onStop
 * both release the player.
 */
package com.ralraro.extractor.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.ralraro.extractor.ExoPlayer.ExoPlayerManger;
import com.ralraro.extractor.ExoPlayer.VideoPlayerEventListener;
import com.ralraro.extractor.R;
import com.ralraro.extractor.utils.LogUtils;

import java.lang.ref.SoftReference;

public class VideoPreviewDialog extends Dialog {
    /**
     * Held so onCreate can build the player and setPlayUrl can build the media source with the
     * same context.
     */
    private Context mContext;
    private PlayerView videoPlay;
    private ImageView videoplayBack;
    private ImageView videoplayPlayicon;
    private SimpleExoPlayer player;
    /**
     * Raised by setPlayUrl and cleared by the first loading callback, so auto-start happens once
     * per prepared URL rather than on every later load.
     */
    private boolean autoPlayPending;

    public VideoPreviewDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_preview);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        videoplayBack = findViewById(R.id.videoplay_back);
        videoplayPlayicon = findViewById(R.id.videoplay_playicon);
        videoPlay = findViewById(R.id.videoplay_player);

        // Back closes the dialog and releases the player.
        videoplayBack.setOnClickListener(view -> {
            dismiss();
            videoDestroy();
        });

        // The player exists only from here on, so setPlayUrl must not be called before the dialog
        // has been shown and onCreate has run; startPlay and playViewRelease check for null,
        // setPlayUrl does not.
        player = new ExoPlayerManger(mContext,"").create();
        player.addListener(getEventListener());
        player.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
                LogUtils.i("onVideoSizeChanged: width--"+width+"--height:"+height);
            }

            @Override
            public void onRenderedFirstFrame() {

            }
        });
        videoPlay.setPlayer(player);
        videoPlay.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);

        // Acts as a toggle: only a player that wants to play and is READY counts as playing and
        // gets paused; paused, buffering and ended states all go to startPlay(true).
        videoplayPlayicon.setOnClickListener(view -> {
            if (player.getPlayWhenReady()&& player.getPlaybackState() == Player.STATE_READY){
                startPlay(false);
            }else {
                startPlay(true);
            }
        });
    }

    @Override
    protected void onStop() {
        // Stopping the dialog, as dismiss does, frees the player's decoders and surface.
        videoDestroy();
    }

    public void setPlayUrl(String url){
        autoPlayPending = true;
        player.prepare(ExoPlayerManger.getMediaSource(new SoftReference<Context>(mContext), url));
    }

    public void videoStop(){
        startPlay(false);
    }

    public void videoStart(){
        startPlay(true);
    }

    public void videoDestroy(){
        playViewRelease();
    }

    /**
     * In the ENDED state isPlay is ignored: the player rewinds to 0 and resumes only if
     * playWhenReady is still set. Otherwise the flag is applied directly, e.g. true on a paused
     * READY player resumes it.
     */
    private void startPlay(boolean isPlay){
        if (player != null){
            if (player.getPlaybackState() == Player.STATE_ENDED){
                player.seekTo(0);
            }else {
                player.setPlayWhenReady(isPlay);
            }
        }
    }

    private void playViewRelease(){
        if (player != null){
            player.release();
        }
    }

    /**
     * Bridges player events to the UI: the loading event handles auto-start and state changes
     * drive the play icon.
     */
    private VideoPlayerEventListener getEventListener(){
        VideoPlayerEventListener eventListener = new VideoPlayerEventListener();
        eventListener.setVideoListener(new VideoPlayerEventListener.OnVideoListener() {
            @Override
            public void onVideoLoadingChanged(boolean isLoading) {
                LogUtils.i("onLoadCompleted: --" + isLoading);
                // Playback is requested when the source first starts loading after setPlayUrl, so
                // the video plays without a tap.
                if (isLoading && autoPlayPending){
                    autoPlayPending = false;
                    player.setPlayWhenReady(true);
                }
            }

            @Override
            public void onVideoPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LogUtils.i("onPlayerStateChanged: --"+playWhenReady);
                LogUtils.i("onPlayerStateChanged: --"+playbackState);

                // READY fades the icon to 0 when playing and to 1 when paused; ENDED always shows
                // it; IDLE and BUFFERING leave it unchanged.
                switch (playbackState) {
                    case Player.STATE_READY:
                        float alpha = playWhenReady ? 0f : 1f;
                        videoplayPlayicon.animate().alpha(alpha);
                        break;
                    case Player.STATE_ENDED:
                        videoplayPlayicon.animate().alpha(1f);
                        break;
                }
            }

            @Override
            public void onVideoPlayerError(ExoPlaybackException error) {
                LogUtils.i("视频onVideoPlayerError："+error.getMessage());
            }
        });
        return eventListener;
    }
}
