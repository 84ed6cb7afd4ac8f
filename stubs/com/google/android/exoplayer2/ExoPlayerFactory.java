// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, served by no registry): plain classes
// whose calls succeed; no media is decoded or played.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
