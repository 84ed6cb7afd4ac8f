// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, served by no registry): plain classes
// whose calls succeed; no media is decoded or played.
// The player keeps its state (play-when-ready, prepared source, position) as a real one would
// before any media arrives.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {
    private boolean playWhenReady;
    private MediaSource mediaSource;
    private long position;
    private int windowIndex;
    private boolean released;

    SimpleExoPlayer() {
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            position = 0;
            windowIndex = 0;
        }
    }

    @Override
    public long getCurrentPosition() {
        return position;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public void release() {
        released = true;
        mediaSource = null;
    }
}
