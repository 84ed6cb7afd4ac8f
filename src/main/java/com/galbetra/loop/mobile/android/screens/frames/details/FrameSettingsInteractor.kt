/*
 * Gives the frame details screen its current settings and sends single-setting changes to the
 * server. The read-only properties all read from the framesSettings snapshot or the Bluetooth
 * controller. Each save call builds request content with one field set, uploads it on the io
 * scheduler, and on success replaces framesSettings with storage built from the server's reply.
 * The getters therefore show a new value only after the upload succeeds. On failure the error is
 * printed and the old snapshot stays.
 */
package com.galbetra.loop.mobile.android.screens.frames.details

import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.repository.model.domain.Frame
import com.galbetra.loop.mobile.android.setup.bluetooth.BluetoothStateController
import io.reactivex.Single
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * framesSettings is swapped for a new object after each successful upload rather than changed in
 * place, so code holding the earlier reference keeps the old values.
 */
class FrameSettingsInteractor(private val framesDataProvider: LoopRepository.FramesDataProvider,
                              var framesSettings: FrameSettingsStorage,
                              private val apiRequestCreator: FrameSettingsApiRequestCreator,
                              private val bluetoothStateController: BluetoothStateController
) : FrameSettingsContracts.Interactor, FrameSettings.Brightness,
    FrameSettings.PhotoTransition {

    override val frameName: String
        get() = framesSettings.frame.name

    override val brightnessLevel: Double
        get() = framesSettings.screenBrightnessValue

    override val brightnessMode: Int
        get() = framesSettings.screenBrightnessMode

    override val isBluetoothEnable: Boolean
        get() = bluetoothStateController.isEnabled

    override val photoTransitionTiming: Int
        get() = framesSettings.photoTransitionTiming
    override val isPhotoShuffleEnabled: Boolean
        get() = framesSettings.photoShuffleEnabled
    /**
     * The stored value is an Int, and any non-zero number counts as enabled, so 2 reads as true.
     */
    override val isPhotoTransitionEnabled: Boolean
        get() = framesSettings.photoTransitionEnabled.toBoolean()

    /**
     * The result is not stored in framesSettings here; it pairs the given frame with the
     * downloaded settings and leaves storing it to the caller.
     */
    override fun downloadFrameSettings(frame: Frame): Single<FrameSettingsStorage> {
        return framesDataProvider
                .downloadFrameSettings(frame.serial)
                .map { FrameSettingsStorage.from(frame, it) }
    }

    override fun saveBrightnessLevel(brightnessLevel: Double) {
        uploadSettings(apiRequestCreator.createApiRequest {
            screenBrightnessValue = brightnessLevel
        })
    }

    override fun savePhotoShuffleEnabled(enabled: Boolean) {
        uploadSettings(apiRequestCreator.createApiRequest {
            photoShuffleEnabled = enabled
        })
    }

    override fun savePhotoTransitionEnabled(enabled: Boolean) {
        uploadSettings(apiRequestCreator.createApiRequest {
            // The request field is an integer, so true is sent as 1 and false as 0.
            photoTransitionEnabled = enabled.toInt()
        })
    }

    override fun savePhotoTransitionTiming(timing: Int) {
        uploadSettings(apiRequestCreator.createApiRequest {
            photoTransitionTiming = timing
        })
    }

    /**
     * Returns at once and gives the caller no handle on the upload; its outcome shows only through
     * updateSettings and the log.
     */
    private fun uploadSettings(content: FrameSettingsRequestContent) {
        framesDataProvider
                .uploadFrameSettings(framesSettings.frame.serial, content)
                .subscribeOn(Schedulers.io())
                .doOnSuccess(::updateSettings)
                .subscribeBy(
                        onError = { it.printStackTrace() },
                        onSuccess = { logD("Frame settings upload result: $it") }
                )
    }

    private fun updateSettings(newSettings: FrameSettingsApiEntity) {
        // The frame is carried over from the current snapshot, because the reply holds only
        // settings.
        framesSettings = FrameSettingsStorage.from(framesSettings.frame, newSettings)
    }
}

internal fun Int.toBoolean() = this != 0

internal fun Boolean.toInt() = if (this) 1 else 0
