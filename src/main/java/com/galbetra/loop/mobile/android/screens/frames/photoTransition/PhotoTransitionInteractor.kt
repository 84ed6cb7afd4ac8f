/*
 * Turns photo transition saves into uploads to the frame whose serial is held in framesSettings.
 * Transition enable and timing values are built through apiRequestCreator into a
 * FrameSettingsRequestContent, while shuffle builds a ShuffleSettingsApiRequest itself. Both kinds
 * are sent on the io scheduler and nothing is returned to the caller. On success the returned
 * entity rebuilds framesSettings, and on error the stack trace is only printed.
 */
package com.galbetra.loop.mobile.android.screens.frames.photoTransition

import android.util.Log
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.repository.model.api.requests.FrameSettingsRequestContent
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.Enable
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.ShufflePhoto
import com.galbetra.loop.mobile.android.screens.frames.photoTransition.model.ShuffleSettingsApiRequest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PhotoTransitionInteractor(private val framesDataProvider: LoopRepository.FramesDataProvider,
                                private var framesSettings: FrameSettingsStorage,
                                private val apiRequestCreator: FrameSettingsApiRequestCreator) : PhotoTransitionContracts.Interactor {

    /**
     * The new storage keeps the same frame, so later uploads still use the same serial.
     */
    private fun updateSettings(entity: FrameSettingsApiEntity) {
        framesSettings = FrameSettingsStorage.from(framesSettings.frame, entity)
        Log.d("api_result", framesSettings.frame.toString())
    }

    private fun uploadSettings(content: FrameSettingsRequestContent) {
        // The subscription is not kept and nothing is returned, so the upload result only reaches
        // updateSettings and the log.
        framesDataProvider.uploadFrameSettings(framesSettings.frame.serial, content).subscribeOn(Schedulers.io())
                .doOnSuccess(this::updateSettings)
                .subscribeBy(onError = ::printStackTrace,
                        onSuccess = { logD("Frame settings upload result: $it") })
    }

    /**
     * Uses the same pipeline as uploadSettings, but sends a shuffle request in place of the
     * generated settings content.
     */
    private fun uploadShuffleSettings(request: ShuffleSettingsApiRequest) {
        framesDataProvider.uploadFrameSettings(framesSettings.frame.serial, request).subscribeOn(Schedulers.io())
                .doOnSuccess(this::updateSettings)
                .subscribeBy(onError = ::printStackTrace,
                        onSuccess = { logD("Frame settings upload result: $it") })
    }

    override fun savePhotoTransitionEnabled(enabled: Int) {
        val request = apiRequestCreator.createApiRequest {
            photoTransitionEnabled = enabled
        }

        uploadSettings(request)
    }


    /**
     * Both fields go in one request, so savePhotoTransitionTiming(10, 1) sets the timing and the
     * enable flag in a single upload.
     */
    override fun savePhotoTransitionTiming(timing: Int, enableFullScreen: Int) {

        uploadSettings(apiRequestCreator.createApiRequest {
            photoTransitionTiming = timing
            photoTransitionEnabled = enableFullScreen
        })

    }

    /**
     * The boolean is nested as ShufflePhoto(Enable(enabled)) before it is wrapped in the request.
     */
    override fun savePhotoShuffleEnabled(enabled: Boolean) {
        val shuffleSetting = ShufflePhoto(Enable(enabled))
        val request = ShuffleSettingsApiRequest(shuffleSetting)

        uploadShuffleSettings(request)
    }

}
