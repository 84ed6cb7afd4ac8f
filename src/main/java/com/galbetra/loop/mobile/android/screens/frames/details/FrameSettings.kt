package com.galbetra.loop.mobile.android.screens.frames.details

/**
 * Groups two frame setting contracts, brightness and photo transition. Each exposes its current
 * values read-only and changes them only through its save methods.
 */
interface FrameSettings {
    interface Brightness {
        val brightnessMode: Int

        val brightnessLevel: Double

        fun saveBrightnessLevel(value: Double)
    }

    interface PhotoTransition {
        val photoTransitionTiming: Int

        val isPhotoTransitionEnabled: Boolean

        val isPhotoShuffleEnabled: Boolean

        fun savePhotoTransitionEnabled(value: Boolean)

        /**
         * Timing is saved in seconds, while photoTransitionTiming is exposed as a plain Int.
         */
        fun savePhotoTransitionTiming(seconds: Int)

        fun savePhotoShuffleEnabled(value: Boolean)
    }
}
