/*
 * Builds an ExoPlayer SimpleExoPlayer with default renderers, track selector and load control. The
 * URL constructor creates the player and prepares it with a media source for that URL at once. The
 * context-only constructor leaves the player unprepared, so the caller must prepare it before
 * playback. getMediaSource turns a URL into an extractor-based source read through a default data
 * source factory.
 */
package com.ralraro.extractor.ExoPlayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.lang.ref.SoftReference;

public class ExoPlayerManger {
    private SimpleExoPlayer player;

    public ExoPlayerManger(Context context, String url) {
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl());
        player.prepare(getMediaSource(new SoftReference<>(context), url));
    }

    public ExoPlayerManger(Context context) {
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl());
    }

    /**
     * Calls reference.get() twice, so the context must still be held for both the data source
     * factory and the user agent string.
     */
    public static ExtractorMediaSource getMediaSource(SoftReference<Context> reference, String url) {
        DefaultDataSourceFactory dataFactory = new DefaultDataSourceFactory(reference.get(),
                Util.getUserAgent(reference.get(), "MyApplication"), null);
        Uri uri = Uri.parse(url);
        ExtractorMediaSource.Factory mediaSourceFactory = new ExtractorMediaSource.Factory(dataFactory);
        return mediaSourceFactory.createMediaSource(uri);
    }

    /**
     * Returns the same player instance on every call and does not build a new one.
     */
    public SimpleExoPlayer create() {
        return player;
    }

}
