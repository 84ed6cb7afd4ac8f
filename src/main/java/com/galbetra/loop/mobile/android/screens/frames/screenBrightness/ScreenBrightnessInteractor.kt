package com.galbetra.loop.mobile.android.screens.frames.screenBrightness

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.percentToDouble
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Each save sends one upload carrying a single changed field; the reply replaces the kept
 * settings.
 */
class ScreenBrightnessInteractor(
        private val framesDataProvider: LoopRepository.FramesDataProvider,
        private var framesSettings: FrameSettingsStorage,
        private val apiRequestCreator: FrameSettingsApiRequestCreator
) : ScreenBrightnessContracts.Interactor {

    /**
     * Keeps the same frame and rebuilds the stored settings from the server's reply, so later
     * uploads start from that state.
     */
    private fun updateSettings(apiSettings: FrameSettingsApiEntity) {
        this.framesSettings = FrameSettingsStorage.from(framesSettings.frame, apiSettings)
    }

    /**
     * Runs on the single scheduler, one upload at a time in call order, so the last level set is
     * the last one sent; it is not kept or disposed, so an upload runs to the end even after the
     * screen closes. Errors are only printed, and the stored settings stay unchanged.
     */
    private fun uploadSettings(requestContent: FrameSettingsRequestContent) {
        Single.fromCallable { framesDataProvider.uploadFrameSettings(framesSettings.frame.serial, requestContent).blockingGet() }
                .subscribeOn(Schedulers.single())
                .doOnSuccess(this::updateSettings)
                .subscribeBy(
                        onError = ::printStackTrace,
                        onSuccess = { logD("Frame settings upload result: $it") }
                )
    }

    override fun saveBrightnessLevel(brightness: Int) {
        uploadSettings(
                apiRequestCreator.createApiRequest { screenBrightnessValue = brightness.percentToDouble() }
        )
    }

    override fun saveAutoDimmingProperty(ambientLightEnable: Boolean) {
        uploadSettings(
                apiRequestCreator.createApiRequest { this.ambientLightEnable = ambientLightEnable }
        )
    }
}
