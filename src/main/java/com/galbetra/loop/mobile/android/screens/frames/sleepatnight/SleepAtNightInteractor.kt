/*
 * Uploads a power-saving request for the current frame through the repository on an IO thread. On
 * success, it replaces the held FrameSettingsStorage with one built from the returned entity and
 * finishes the activity. On error, doOnError also finishes the activity, so the screen closes
 * after the upload whatever its outcome.
 */
package com.galbetra.loop.mobile.android.screens.frames.sleepatnight

import android.util.Log
import com.galbetra.loop.mobile.android.extensions.logD
import com.galbetra.loop.mobile.android.extensions.printStackTrace
import com.galbetra.loop.mobile.android.repository.LoopRepository
import com.galbetra.loop.mobile.android.repository.model.api.entities.FrameSettingsApiEntity
import com.galbetra.loop.mobile.android.screens.frames.details.FrameSettingsStorage
import com.galbetra.loop.mobile.android.screens.frames.sleepatnight.model.PowerSavingApiRequest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SleepAtNightInteractor(
    private val activity: SleepAtNightActivity,
    private val framesDataProvider: LoopRepository.FramesDataProvider,
    private var framesSettings: FrameSettingsStorage
) : SleepAtNightContracts.Interactor {
    override fun updatePowerSavingSettings(powerSavingApiRequest: PowerSavingApiRequest) {

        // The frame's serial number selects which frame receives the request.
        framesDataProvider.uploadFrameSettings(
            framesSettings.frame.serial,
            powerSavingApiRequest
        )
            .subscribeOn(Schedulers.io())
            .doOnSuccess { this.updateSettings(it) }
            .doOnError { activity.finish() }
            .subscribeBy(
                onError = { printStackTrace(it) },
                onSuccess = { logD("Frame settings upload result: $it") })
    }

    private fun updateSettings(entity: FrameSettingsApiEntity) {
        // Only this interactor's field is reassigned; the storage object the caller passed in
        // keeps its old values.
        framesSettings = FrameSettingsStorage.from(framesSettings.frame, entity)
        Log.d("api_result",framesSettings.frame.toString())
        activity.finish()
    }
}
