/*
 * Uploads the new-photo auto-dismiss setting for one frame and keeps a local copy of that frame's
 * settings current. saveNewPhoto wraps the timing and flag in nested Settings objects and hands
 * them to uploadSettings. uploadSettings sends them for the frame's serial on the IO scheduler. A
 * successful response replaces framesSettings through updateSettings, and a failure is only
 * printed.
 */
package com.galbetra.loop.mobile.android.screens.frames.newphotos

import android.util.Log
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsApiRequestCreator
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.newphotos.model.AutoDismiss
import com.galbetra.loop.mobile.android.screens.frames.newphotos.model.NewPhoto
import com.galbetra.loop.mobile.android.screens.frames.newphotos.model.Settings
import com.galbetra.loop.mobile.android.screens.frames.newphotos.model.SettingsX
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NewPhotosInteractor(
    private val framesDataProvider: LoopRepository.FramesDataProvider,
    private var framesSettings: FrameSettingsStorage,
    private val apiRequestCreator: FrameSettingsApiRequestCreator
) : NewPhotosContracts.Interactor {
    /**
     * Rebuilds the storage from the same frame plus the server response, so later uploads still
     * use that frame's serial.
     */
    private fun updateSettings(apiEntity: FrameSettingsApiEntity) {
        framesSettings = FrameSettingsStorage.from(framesSettings.frame, apiEntity)
        Log.d("api_result", framesSettings.frame.toString())
    }

    private fun uploadSettings(settings: Settings) {
        // Each call subscribes immediately and returns nothing, so the caller does not learn the
        // outcome.
        framesDataProvider.uploadFrameSettings(framesSettings.frame.serial, settings)
            .subscribeOn(Schedulers.io())
            .doOnSuccess(::updateSettings)
            .subscribeBy(
                onError = ::printStackTrace,
                onSuccess = { logD("Frame settings upload result: $it") }
            )
    }

    override fun saveNewPhoto(timing: Int, enabled: Boolean) {
        // Only the auto-dismiss part is filled in; e.g. picking "2 hours" sends value 7,200,000
        // with enabled true.
        val settings = Settings(SettingsX(NewPhoto(AutoDismiss(enabled = enabled, value = timing))))
        uploadSettings(settings)
    }
}
