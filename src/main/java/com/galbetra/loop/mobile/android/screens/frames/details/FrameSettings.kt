package com.galbetra.loop.mobile.android.screens.frames.details

/**
 * Read and save access to per-frame display settings, grouped by settings section.
 */
interface FrameSettings {
    interface Brightness {
        fun getBrightnessMode(): Int

        fun getBrightnessLevel(): Double

        fun saveBrightnessLevel(value: Double)
    }

    interface PhotoTransition {
        /**
         * Timing is in seconds, matching the parameter of savePhotoTransitionTiming.
         */
        fun getPhotoTransitionTiming(): Int

        fun isPhotoTransitionEnabled(): Boolean

        fun isPhotoShuffleEnabled(): Boolean

        fun savePhotoTransitionEnabled(value: Boolean)

        fun savePhotoTransitionTiming(seconds: Int)

        fun savePhotoShuffleEnabled(value: Boolean)
    }
}
