package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo

import android.content.Intent
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.google.android.youtube.player.YouTubePlayer

/**
 * Watches player state for the intro video and only acts when the video ends.
 */
class YouTubeVideoEventsListener(private val showIntroVideoActivity: ShowIntroVideoActivity) :
        YouTubePlayer.PlayerStateChangeListener {
    override fun onLoading() {
        /*  Called when the player is loading a video
* At this point, it's not ready to accept commands affecting playback such as play() or pause() */
    }

    override fun onLoaded(videoId: String?) {
//        Called when a video is done loading. Playback can be controlled now.
    }

    override fun onAdStarted() {
//        Called when the player starts displaying an ad. Playback can not be controlled in this state.
    }

    override fun onVideoStarted() {
//        Called when the player starts or resumes playing a video. After this method has been called, the player is in the PLAYING state.
    }

    /**
     * Clear-task plus new-task makes home the only activity in a new task, and finish closes this
     * screen.
     */
    override fun onVideoEnded() {
        // Called when the video reaches its end; go to the home screen.
        val  intent = Intent(Intent(showIntroVideoActivity, HomeActivity::class.java))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        showIntroVideoActivity.startActivity(intent)
        showIntroVideoActivity.finish()
    }

    /**
     * Playback errors are ignored, so the user stays on this screen.
     */
    override fun onError(reason: YouTubePlayer.ErrorReason?) {

    }
}
