/*
 * Mutable holder for a frame's settings in which every field is nullable and starts as null.
 * Nothing in the class sets these values.
 */
package com.galbetra.loop.mobile.android.screens.frames.details

class FrameSettingsModel {

    var analyticsEnabled: Boolean? = null

    var captionsTextSize: Int? = null

    var captionsEnabled: Int? = null

    var timeZone: String? = null

    /**
     * Held as an Int rather than a Boolean, like captionsEnabled and powerSavingsEnabled.
     */
    var photoTransitionEnabled: Int? = null

    var photoTransitionTiming: Int? = null

    var photoShuffleEnabled: Boolean? = null

    var ambientLightValue: Double? = null

    var ambientLightEnable: Boolean? = null

    var powerSavingsEnabled: Int? = null

    var powerSavingsWeekdayStart: Int? = null

    var powerSavingsWeekdayEnd: Int? = null

    var powerSavingsWeekendStart: Int? = null

    var powerSavingsWeekendEnd: Int? = null

    var screenBrightnessMode: Int? = null

    var screenBrightnessValue: Double? = null

    var debugMenu: Boolean? = null
}
