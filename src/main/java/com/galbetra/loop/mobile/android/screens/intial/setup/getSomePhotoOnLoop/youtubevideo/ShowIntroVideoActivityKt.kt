/*
 * Holds constants read by the intro video screen.
 */
package com.galbetra.loop.mobile.android.screens.intial.setup.getSomePhotoOnLoop.youtubevideo

const val YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY"

/**
 * Intent extra key under which the video id to cue is read.
 */
const val YOUTUBE_INTRO_VIDEO_ID = "youtube_intro_video_id"
