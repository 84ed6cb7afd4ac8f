// Stand-in for the YouTube Android Player API (com.google.android.youtube.player, a standalone jar
// served by no registry): plain classes whose calls succeed; no video is streamed.
// YouTubePlayerView is a plain FrameLayout, inflatable from layouts. initialize() gives its player
// at once; cueVideo() loads the video (onLoading, onLoaded), and a tap on the view plays the cued
// video through (onVideoStarted, onVideoEnded), standing in for the user watching it.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        setOnClickListener(v -> player.playCued());
        listener.onInitializationSuccess(this, player, false);
    }

    private static final class Player implements YouTubePlayer {
        private PlayerStateChangeListener listener;
        private String cuedVideoId;

        @Override
        public void cueVideo(String videoId) {
            cuedVideoId = videoId;
            if (listener != null) {
                listener.onLoading();
                listener.onLoaded(videoId);
            }
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            this.listener = listener;
        }

        void playCued() {
            if (cuedVideoId == null || listener == null) return;
            listener.onVideoStarted();
            listener.onVideoEnded();
        }
    }
}
