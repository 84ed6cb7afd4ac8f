package com.galbetra.loop.mobile.android.screens.frames.details

import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent

class FrameSettingsApiRequestCreator {
    /**
     * The caller fills in a fresh FrameSettingsModel; its fields are then grouped into brightness,
     * transition and ambient-light entities plus the time zone.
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
                timeZone
            )
        }
    }
}
