// Stand-in for ExoPlayer 2.11's com.google.android.exoplayer2.ExoPlayerFactory, which the served
// ExoPlayer 2.14.2 no longer has: builds the player with 2.14's SimpleExoPlayer.Builder. The old
// factory method takes no Context (2.14's DefaultRenderersFactory keeps its own private), so the
// player is built on the application context the app exposes as MyApplication.context.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.ralraro.extractor.MyApplication;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** A player with the given renderers, track selector and load control, on the calling thread's looper (else the main looper). */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(MyApplication.context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }
}
