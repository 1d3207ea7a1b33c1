/*
 * Adapts ExoPlayer's player event callbacks to a narrower OnVideoListener that gets only three
 * events: loading changes, player state changes and playback errors. Each forwarding callback
 * checks for a listener first, so events that arrive before setVideoListener is called, or after
 * it is set to null, are dropped. The other callbacks have empty bodies. Only one listener is
 * held, and setting a new one replaces the old one.
 */
package com.ralraro.extractor.ExoPlayer;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public class VideoPlayerEventListener implements Player.EventListener {

    private OnVideoListener listener;

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean b) {
        if(null != listener) {
            listener.onVideoLoadingChanged(b);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean b, int i) {
        if(null != listener) {
            listener.onVideoPlayerStateChanged(b, i);
        }
    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean b) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if(null != listener) {
            listener.onVideoPlayerError(e);
        }
    }

    @Override
    public void onPositionDiscontinuity(int i) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    public void setVideoListener(OnVideoListener listener) {
        this.listener = listener;
    }

    public interface OnVideoListener {
        void onVideoLoadingChanged(boolean isLoading);
        void onVideoPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onVideoPlayerError(ExoPlaybackException e);
    }
}
