package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo

import android.content.Intent
import android.os.Bundle
import com.galbetra.loop.mobile.android.R
import com.galbetra.loop.mobile.android.screens.home.HomeActivity
import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

/**
 * Plays the intro video whose id arrives in the launching intent, then moves to the home screen.
 */
class ShowIntroVideoActivity : YouTubeBaseActivity() {

    /**
     * Stays null until the player initializes on a fresh start; restored players are not stored.
     */
    var mYouTubePlayer: YouTubePlayer? = null

    /**
     * Back does not return to the previous screen; it reopens home with the activities above it
     * cleared.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_video)
        // Throws if the activity is started without extras; the id itself may still be null.
        val extras = intent.extras!!
        val youtube_video_id = extras.getString(YOUTUBE_INTRO_VIDEO_ID)
        val youTubeVideoEventsListener= YouTubeVideoEventsListener(this)

        //Initialize YouTubePlayer
        val youTubePlayerView = findViewById<YouTubePlayerView>(R.id.intro_video_view)
        youTubePlayerView.initialize(YOUTUBE_API_KEY, object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(/*This is a reference to object that has both made a request and
                       is supposed to receive response callbacks.*/
                    provider: YouTubePlayer.Provider, /*This is an object that has been successfully initialized.
                       You can now safely invoke methods on this object. Note that it may
                       have also been restored from a previously saved state.*/player: YouTubePlayer?, /*A value indicating if YouTubePlayer is being restored from
                       a previous state or if this is the first time that the player
                       has been initialized.*/wasRestored: Boolean) {
                // Listener and cue are set only on a fresh player, so a restored player is not
                // cued again.
                if (!wasRestored) {
                    mYouTubePlayer = player
                    mYouTubePlayer?.setPlayerStateChangeListener(youTubeVideoEventsListener)
                    /* Start buffering */player?.cueVideo(youtube_video_id)
                }
            }
            // A failed start is ignored, leaving the screen open with no video and only back to
            // leave it.
            override fun onInitializationFailure(provider: YouTubePlayer.Provider,
                                                 errorReason : YouTubeInitializationResult) {
            }
        })
    }
}
