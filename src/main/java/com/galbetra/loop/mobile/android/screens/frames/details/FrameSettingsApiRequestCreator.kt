package com.galbetra.loop.mobile.android.screens.frames.details

import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.Enable

class FrameSettingsApiRequestCreator {
    /**
     * The caller fills in a fresh FrameSettingsModel; its fields are then grouped into brightness,
     * transition and ambient-light entities plus the time zone and, when set, the shuffle flag.
     */
    fun createApiRequest(onSettingsModel: FrameSettingsModel.() -> Unit): FrameSettingsRequestContent {
        FrameSettingsModel().apply {
            onSettingsModel(this)
        }.apply {
            return FrameSettingsRequestContent(
                FrameSettingsRequestContent.ScreenBrightnessRequestEntity(
                    screenBrightnessMode,
                    screenBrightnessValue
                ),
                FrameSettingsRequestContent.PhotoTransitionRequestEntity(
                    photoTransitionEnabled,
                    photoTransitionTiming
                ),
                FrameSettingsRequestContent.AmbientLightRequestEntity(
                    ambientLightEnable,
                    ambientLightValue
                ),
                timeZone,
                shufflePhotos = photoShuffleEnabled?.let { Enable(it) }
            )
        }
    }
}
